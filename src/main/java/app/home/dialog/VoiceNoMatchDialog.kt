package app.home.dialog

import all.video.downloader.etm.videodownloader.R
import android.app.Dialog
import android.content.Context
import android.view.Window

/**
 * Shown when voice search heard nothing it could use.
 */
class VoiceNoMatchDialog(context: Context) : Dialog(context) {
    init {
        // This must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_voice_no_match)
    }
}
