package app.home.dialog

import android.content.DialogInterface
import app.download.DeleteDownloadsTask
import app.download.dao.DownloadTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The confirm button of a delete dialog: deletes the tasks (rows, DownloadManager entries and
 * files), then hands the click on to the callback.
 */
class DeleteTasksListener(
    private val tasks: List<DownloadTask>,
    private val callback: DialogInterface.OnClickListener?
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The deletion is queued on the main dispatcher and not awaited, so the callback below
        // runs without waiting for it.
        GlobalScope.launch(Dispatchers.Main) {
            DeleteDownloadsTask(tasks).invoke()
        }
        callback?.onClick(dialog, which)
    }
}
