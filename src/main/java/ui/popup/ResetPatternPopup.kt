/*
 * Focusable popup sized to its content. Building it looks up the tvResetPattern view and attaches
 * OpenPatternLockListener, which dismisses this popup after starting PatternLockActivity.
 */
package ui.popup

import all.video.downloader.etm.videodownloader.R
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

class ResetPatternPopup(contentView: View) : PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    val resetView by lazy { this.contentView.findViewById<View>(R.id.tvResetPattern) }

    init {
        resetView.setOnClickListener(OpenPatternLockListener(this))
    }
}
