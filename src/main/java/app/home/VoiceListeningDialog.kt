package app.home

import all.video.downloader.etm.videodownloader.R
import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.ProgressBar

/**
 * Shown while voice search listens: the words heard so far, the input level and the end button.
 */
class VoiceListeningDialog(context: Context) : Dialog(context) {
    init {
        // This must come before setContentView, because Android throws when a window feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_voice_listening)
    }

    /** Shows a level from 0 (quiet) to 4 (loud). */
    fun setVolumeLevel(level: Int) {
        findViewById<ProgressBar>(R.id.pbVolume).progress = level
    }
}
