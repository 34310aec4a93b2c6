package app.home.dialog

import android.content.DialogInterface
import app.download.MoveToPublicTask
import app.download.dao.DownloadTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The confirm button of the move-out dialog: moves the tasks' files out of the private folder,
 * then hands the click on to the callback.
 */
class UnlockTasksListener(
    private val tasks: List<DownloadTask>,
    private val callback: DialogInterface.OnClickListener?
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The move is queued on the main dispatcher and not awaited, so the callback below runs
        // without waiting for it.
        GlobalScope.launch(Dispatchers.Main) {
            MoveToPublicTask(tasks).invoke()
        }
        callback?.onClick(dialog, which)
    }
}
