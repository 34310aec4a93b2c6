/*
 * Builds one ExoPlayer per activity in onCreate, attaches it to the player view and to the
 * extra-control and speed views, and releases it in onDestroy. The controller's visibility
 * callback drives the top bar and extra controls. The speed button swaps the controller for the
 * speed list, and onDismiss writes the chosen speed back onto the button.
 */
package com.synerix.android.player

import all.video.downloader.etm.videodownloader.R
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.player.error.PlaybackErrorMapper
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.synerix.android.player.view.ChangePlaySpeedView
import com.synerix.android.player.view.PlayExtControlView

/**
 * Plays the file or uri in the "path" extra. The subclass supplies the top bar; the top bar, the
 * speed button and the extra controls (mute, rotate, lock) show and hide with the controller, which
 * starts hidden.
 */
abstract class PlayerActivity : AppCompatActivity(), PlayerControlView.VisibilityListener,
    ChangePlaySpeedView.OnDismissListener {

    var player: SimpleExoPlayer? = null

    /**
     * Each view is found on first use, so none may be read before setContentView runs in onCreate.
     */
    val playerView: PlayerView by lazy { findViewById(R.id.playerView) }
    val extControlView: PlayExtControlView by lazy { findViewById(R.id.playExtControlView) }
    val speedView: ChangePlaySpeedView by lazy { findViewById(R.id.changePlaySpeedView) }
    val tvSpeed: TextView by lazy { findViewById(R.id.tvSpeed) }
    val llTopBar: LinearLayout by lazy { findViewById(R.id.llTopBar) }
    val flTopBar: FrameLayout by lazy { findViewById(R.id.flTopBar) }

    abstract fun getTopBarLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        // The subclass's top bar layout is inflated straight into flTopBar and attached there.
        layoutInflater.inflate(getTopBarLayoutId(), flTopBar, true)
        player = SimpleExoPlayer.Builder(this).build().also {
            // A missing extra becomes an empty uri rather than null, since fromUri needs a string.
            it.setMediaItem(MediaItem.fromUri(intent.getStringExtra("path") ?: ""))
            it.prepare()
            // Playback starts by itself once preparation finishes.
            it.playWhenReady = true
        }
        playerView.player = player
        playerView.setErrorMessageProvider(PlaybackErrorMapper(this))
        playerView.setControllerVisibilityListener(this)
        extControlView.playerView = playerView
        extControlView.activity = this
        speedView.playerView = playerView
        speedView.onDismissListener = this
        tvSpeed.setOnClickListener {
            // The controller stays off while the speed list is open, so taps reach the list.
            playerView.useController = false
            speedView.visibility = View.VISIBLE
        }
    }

    override fun onVisibilityChange(visibility: Int) {
        // The controller's visibility value is copied as is, so the top bar and extra controls are
        // shown and hidden together with it.
        llTopBar.visibility = visibility
        extControlView.visibility = visibility
    }

    override fun onDismiss() {
        // Shows the current speed with one decimal, so a speed of 1.5 gives "1.5x"; with no player
        // it falls back to 1.0.
        tvSpeed.text = String.format("%.1fx", player?.playbackParameters?.speed ?: 1f)
    }

    override fun onPause() {
        super.onPause()
        // Playback pauses whenever the activity leaves the foreground.
        player?.pause()
    }

    override fun onDestroy() {
        // The player is released before super.onDestroy and the field is cleared, so any later
        // null-safe use, such as onDismiss, finds no player.
        player?.release()
        player = null
        super.onDestroy()
    }
}
