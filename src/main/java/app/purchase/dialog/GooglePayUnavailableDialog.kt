/*
 * Shows a custom-styled dialog from a fixed layout whose OK view only dismisses it.
 */
package app.purchase.dialog

import all.video.downloader.etm.videodownloader.R
import android.app.Dialog
import android.content.Context
import android.widget.TextView

class GooglePayUnavailableDialog(context: Context) :
    Dialog(context, R.style.CustomDialog) {
    init {
        setContentView(R.layout.dialog_google_pay_unavailable)

        findViewById<TextView>(R.id.tvOK).setOnClickListener {
            dismiss()
        }
    }
}
