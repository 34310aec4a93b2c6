/*
 * Click handler for the reset entry in ResetPatternPopup: it opens PatternLockActivity with an
 * action_mode extra from the clicked view's context, then dismisses the popup.
 */
package ui.popup

import android.content.Intent
import android.view.View
import free.video.downloader.converter.music.view.activity.PatternLockActivity

class OpenPatternLockListener(val popup: ResetPatternPopup) : View.OnClickListener {
    override fun onClick(v: View) {
        val context = v.context
        val intent = Intent(context, PatternLockActivity::class.java)
        // action mode used when coming from the reset-pattern entry
        intent.putExtra("action_mode", 52)
        context.startActivity(intent)
        popup.dismiss()
    }
}
