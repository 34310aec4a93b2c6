package app.home.dialog

import all.video.downloader.etm.videodownloader.R
import android.app.AlertDialog
import android.content.Context
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import app.download.dao.DownloadTask
import app.download.renameTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The task dialog of a finished download: its name and source page, with a button that copies
 * the page link and one that renames its file.
 */
class CompleteActionDialog(context: Context, val task: DownloadTask) :
    AlertDialog(context, R.style.CustomDialog_Alert) {

    init {
        setTitle(task.fileName)
        setMessage(task.mediaUrl)
        setButton(BUTTON_POSITIVE, context.getString(R.string.downloads_copy_link), CopyTextListener(this, task.mediaUrl))
        // With a null listener this button does nothing beyond closing the dialog.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), ForwardingClickListener(null))
        setButton(BUTTON_NEUTRAL, context.getString(R.string.parse_rename)) { _, _ -> askForName() }
    }

    /**
     * Asks for the new name as the result sheet's rename does: the base name is offered, Done
     * stays disabled while the name is empty or only spaces, and the extension is added back.
     */
    private fun askForName() {
        val input = EditText(context).apply {
            setHint(R.string.parse_name_hint)
            // substringBeforeLast keeps the whole name when there is no dot: "clip.mp4" offers
            // "clip", and "clip" offers "clip".
            setText(task.fileName.substringBeforeLast("."))
            selectAll()
        }
        val dialog = Builder(context, R.style.CustomDialog_Alert)
            .setTitle(R.string.parse_rename)
            .setView(input)
            .setNegativeButton(R.string.parse_cancel, null)
            .setPositiveButton(R.string.parse_done) { _, _ ->
                var name = input.text.toString()
                // This is empty when the file name has no dot, and then no extension is added.
                val suffix = task.fileName.substringAfterLast(".", "")
                // A typed name that already ends in the extension isn't given it twice: "a.mp4"
                // stays as it is, and "a" becomes "a.mp4".
                if (suffix.isNotEmpty() && !name.endsWith(".$suffix")) {
                    name = "$name.$suffix"
                }
                // On the main thread, as the sheet renames: the task list is set there.
                GlobalScope.launch(Dispatchers.Main) { renameTask(task.url, name) }
            }
            .show()
        // Attached after show(), because getButton returns null before the dialog is shown. Done
        // starts enabled and is only checked again when the text changes.
        input.doAfterTextChanged {
            dialog.getButton(BUTTON_POSITIVE).isEnabled = it.toString().isNotBlank()
        }
    }
}
