/*
 * Closes the playback speed view on click: gives the player back its controller, hides the view
 * and notifies its dismiss listener when one is set.
 */
package app.player.view

import android.view.View
import com.synerix.android.player.view.ChangePlaySpeedView

class SpeedViewDismissListener(val speedView: ChangePlaySpeedView) : View.OnClickListener {
    override fun onClick(v: View) {
        speedView.playerView?.useController = true
        speedView.visibility = View.INVISIBLE
        speedView.onDismissListener?.onDismiss()
    }
}
