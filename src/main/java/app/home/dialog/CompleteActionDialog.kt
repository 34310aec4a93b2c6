package app.home.dialog

import all.video.downloader.etm.videodownloader.R
import android.app.AlertDialog
import android.content.Context
import app.download.dao.DownloadTask

/**
 * The task dialog of a download: its name and source page, with a button that copies the page
 * link.
 */
class CompleteActionDialog(context: Context, val task: DownloadTask) :
    AlertDialog(context, R.style.CustomDialog_Alert) {

    init {
        setTitle(task.fileName)
        setMessage(task.mediaUrl)
        setButton(BUTTON_POSITIVE, context.getString(R.string.downloads_copy_link), CopyTextListener(this, task.mediaUrl))
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), ForwardingClickListener(null))
    }
}
