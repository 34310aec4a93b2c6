/*
 * Copies a dialog's text to the system clipboard when a dialog button is clicked, then shows a
 * short toast. The host dialog supplies the context for the clipboard service, the clip label and
 * the toast.
 */
package app.home.dialog

import all.video.downloader.etm.videodownloader.R
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import app.util.showSafely

class CopyTextListener(
    private val dialogHost: CompleteActionDialog,
    val text: String?
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val context = dialogHost.context
        val label = dialogHost.context.getString(R.string.app_name)
        // A null text still copies, as an empty clip, instead of skipping the copy.
        val cs = text ?: ""
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText(label, cs))

        dialogHost.context.also { ctx ->
            Toast.makeText(
                ctx,
                ctx.getString(R.string.copied_to_clipboard),
                Toast.LENGTH_SHORT
            ).showSafely()
        }
    }
}
