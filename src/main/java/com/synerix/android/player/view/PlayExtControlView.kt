/*
 * Adds mute, rotate and lock buttons over a PlayerView and Activity that are supplied from
 * outside, and the buttons do nothing until those are set. Mute toggles a SimpleExoPlayer's volume
 * between 0 and 1 and swaps the icon, and rotate requests the orientation opposite to the current
 * configuration. Lock uses the PlayerView's useController flag as its state. While locked, the
 * other buttons are hidden, the overlay becomes clickable and a delayed message to ControlHandler
 * hides the lock button unless the controller is back on by then.
 */
package com.synerix.android.player.view

import all.video.downloader.etm.videodownloader.R
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.player.view.LockScreenToggleListener
import com.google.android.exoplayer2.ui.PlayerView
import java.lang.ref.WeakReference
import com.google.android.exoplayer2.SimpleExoPlayer

class PlayExtControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), View.OnClickListener {

    companion object {
        const val initialFlag = 0
    }

    var playerView: PlayerView? = null
    var activity: Activity? = null

    /**
     * Created in init and bound to this view; it only acts on messages whose what is 0.
     */
    var myHandler: ControlHandler? = null

    // Hides the lock button after a delay while the screen is locked.
    class ControlHandler(view: PlayExtControlView) : Handler() {

        /**
         * A weak reference, so a pending delayed message doesn't keep a detached view alive; once
         * the view is collected, get() returns null and the message does nothing.
         */
        private var viewRef: WeakReference<PlayExtControlView>? = null

        init {
            viewRef = WeakReference(view)
        }

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    // Clears any other queued hide requests.
                    removeMessages(msg.what)
                    viewRef?.get()?.let {
                        // The lock state is checked again when the message arrives, so if the
                        // screen was unlocked before the delay ran out, useController is true and
                        // the button stays shown.
                        if (it.playerView?.useController == false) {
                            it.findViewById<ImageView>(R.id.ivLockScreen).visibility = View.INVISIBLE
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    init {
        View.inflate(context, R.layout.player_ext_control_view, this)
        findViewById<ImageView>(R.id.ivMute).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivRotate).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivLockScreen).setOnClickListener(this)
        setOnClickListener(
            LockScreenToggleListener(
                this
            )
        )

        // A Handler built without a Looper binds to the current thread's looper, so this view must
        // be constructed on a thread that has one, such as the main thread.
        myHandler = ControlHandler(
            this
        )

        // setOnClickListener above makes the view clickable, so this resets it and the unlocked
        // overlay doesn't consume taps itself; the lock branch turns clicking back on.
        setClickable(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivMute -> {
                val player = playerView?.player
                // Volume is only reached through SimpleExoPlayer, so with any other Player the
                // button does nothing. Any nonzero volume counts as unmuted: 0.4 goes to 0, and
                // the next tap sets 1, not 0.4.
                if (player is SimpleExoPlayer) {
                    if (player.volume == 0f) {
                        player.setVolume(1f)
                        findViewById<ImageView>(R.id.ivMute).setImageResource(R.mipmap.ic_non_mute)
                    } else {
                        player.setVolume(0f)
                        findViewById<ImageView>(R.id.ivMute).setImageResource(R.mipmap.ic_mute)
                    }
                }
            }
            R.id.ivRotate -> {
                activity?.let {
                    // Decides from the current configuration rather than requestedOrientation, so
                    // any orientation other than landscape leads to a landscape request.
                    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    } else {
                        it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
                }
            }
            R.id.ivLockScreen -> {
                // True means unlocked, so this branch locks; a null playerView falls through to
                // the unlock branch.
                if (playerView?.useController == true) {
                    findViewById<ImageView>(R.id.ivRotate).setVisibility(View.INVISIBLE)
                    findViewById<ImageView>(R.id.ivMute).setVisibility(View.INVISIBLE)
                    findViewById<ImageView>(R.id.ivLockScreen).setImageResource(R.mipmap.ic_lock_screen)
                    playerView?.useController = false
                    playerView?.hideController()
                    visibility =
                        View.VISIBLE
                    setClickable(true)
                    // Lock button disappears 4000 ms after locking unless the screen has been
                    // unlocked by then; an earlier lock's hide is dropped so it can't fire early.
                    myHandler?.removeMessages(0)
                    myHandler?.sendEmptyMessageDelayed(
                        0,
                        4000
                    )
                } else {
                    // Unlocking leaves the pending message queued; the handler's useController
                    // check keeps it from hiding the button.
                    findViewById<ImageView>(R.id.ivRotate).setVisibility(View.VISIBLE)
                    findViewById<ImageView>(R.id.ivMute).setVisibility(View.VISIBLE)
                    findViewById<ImageView>(R.id.ivLockScreen).setImageResource(R.mipmap.ic_unlock_screen)
                    playerView?.useController = true
                    playerView?.showController()
                    setClickable(
                        false
                    )
                }
            }
            else -> {
            }
        }
    }
}
