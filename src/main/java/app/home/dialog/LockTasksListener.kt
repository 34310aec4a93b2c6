package app.home.dialog

import android.content.DialogInterface
import app.download.MoveToPrivateTask
import app.download.dao.DownloadTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The confirm button of the import dialog: moves the tasks' files into the private folder, then
 * hands the click on to the callback.
 */
class LockTasksListener(
    private val tasks: List<DownloadTask>,
    private val callback: DialogInterface.OnClickListener?
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The move is queued on the main dispatcher and not awaited, so the callback below runs
        // without waiting for it.
        GlobalScope.launch(Dispatchers.Main) {
            MoveToPrivateTask(tasks).invoke()
        }
        callback?.onClick(dialog, which)
    }
}
