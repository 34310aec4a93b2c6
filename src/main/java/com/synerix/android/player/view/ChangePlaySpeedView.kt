/*
 * Offers five playback speeds as selectable rows. A tap on a row goes through onClick to
 * selectSpeed, which marks only that row as selected, applies the matching rate to the attached
 * player and shows it as text. It then hides the panel, sets the PlayerView's controller on again
 * and notifies onDismissListener. playerView and onDismissListener are set from outside and may
 * stay null, in which case the player call or the callback is skipped.
 */
package com.synerix.android.player.view

import all.video.downloader.etm.videodownloader.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.player.view.SpeedViewDismissListener
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.PlaybackParameters

class ChangePlaySpeedView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs), View.OnClickListener {

    interface OnDismissListener {
        fun onDismiss()
    }

    /**
     * Indices 0..4 match rows llSpeed1..llSpeed5, so index 1 (1.0x) is the row preselected in
     * init.
     */
    private val speeds = floatArrayOf(0.5f, 1.0f, 1.5f, 2.0f, 3.0f)

    var playerView: PlayerView? = null

    var onDismissListener: OnDismissListener? = null

    /**
     * An index outside 0..4 clears every row's selection and leaves the speed and label unchanged,
     * but still hides the view and fires onDismiss. For example, index 2 gives 1.5f, so the label
     * is formatted to one decimal as 1.5x and pitch stays at 1f.
     */
    fun selectSpeed(index: Int) {
        findViewById<LinearLayout>(R.id.llSpeed1).isSelected = index == 0
        findViewById<LinearLayout>(R.id.llSpeed2).isSelected = index == 1
        findViewById<LinearLayout>(R.id.llSpeed3).isSelected = index == 2
        findViewById<LinearLayout>(R.id.llSpeed4).isSelected = index == 3
        findViewById<LinearLayout>(R.id.llSpeed5).isSelected = index == 4
        val speed = speeds.getOrNull(index)
        if (speed != null) {
            playerView?.player?.setPlaybackParameters(PlaybackParameters(speed, 1f))
            findViewById<TextView>(R.id.tvCurrentSpeed).text = String.format("%.1fx", speed)
        }
        // This runs on every call whatever useController was before, including for an out-of-range
        // index.
        playerView?.useController = true
        visibility = View.INVISIBLE
        onDismissListener?.onDismiss()
    }

    init {
        // Inflating must come before the findViewById calls below, or they return null and throw.
        View.inflate(context, R.layout.change_play_speed_layout, this)
        setOnClickListener(
            SpeedViewDismissListener(
                this
            )
        )
        findViewById<LinearLayout>(R.id.llSpeed1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llSpeed2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llSpeed3).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llSpeed4).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llSpeed5).setOnClickListener(this)
        // Only the row state is preset here; the player's speed is left alone until a row is
        // tapped.
        findViewById<LinearLayout>(R.id.llSpeed2).isSelected = true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llSpeed1 -> {
                selectSpeed(0)
            }
            R.id.llSpeed2 -> {
                selectSpeed(1)
            }
            R.id.llSpeed3 -> {
                selectSpeed(2)
            }
            R.id.llSpeed4 -> {
                selectSpeed(3)
            }
            R.id.llSpeed5 -> {
                selectSpeed(4)
            }
            else -> {
            }
        }
    }
}
