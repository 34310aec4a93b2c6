package app.player.view

import all.video.downloader.etm.videodownloader.R
import android.view.View
import android.widget.ImageView
import com.synerix.android.player.view.PlayExtControlView

class LockScreenToggleListener(val controlView: PlayExtControlView) : View.OnClickListener {
    /**
     * Flips the lock button between VISIBLE and INVISIBLE. GONE also counts as not visible and
     * becomes VISIBLE.
     */
    override fun onClick(v: View) {
        val lockScreenButton = controlView.findViewById<ImageView>(R.id.ivLockScreen)
        if (lockScreenButton.visibility != View.VISIBLE) {
            lockScreenButton.visibility = View.VISIBLE
        } else {
            lockScreenButton.visibility = View.INVISIBLE
        }
        val handler = controlView.myHandler
        // Queues message 0 after 4000 ms in place of any queued before, so the hide counts from
        // the last click. With a null handler nothing is queued.
        handler?.removeMessages(0)
        handler?.sendEmptyMessageDelayed(0, 4000)
    }
}
