package app.home.dialog

import all.video.downloader.etm.videodownloader.R
import android.app.Dialog
import android.content.Context
import android.widget.TextView
import app.services.AppServices

/**
 * The download guide: how to save a video from a web page. Closing it marks the guide as shown.
 */
class WelcomeGuideDialog(context: Context) :
    Dialog(context, R.style.CustomDialog) {
    init {
        setContentView(R.layout.dialog_welcome_guide)

        findViewById<TextView>(R.id.tvGotIt).setOnClickListener {
            dismiss()
        }
        // Runs on every dismissal, including a back press that cancels the dialog, not only
        // through Got it.
        setOnDismissListener {
            AppServices.getWelcomeGuide().markShown()
        }
    }
}
