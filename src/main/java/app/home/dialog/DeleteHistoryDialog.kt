package app.home.dialog

import all.video.downloader.etm.videodownloader.R
import android.app.AlertDialog
import android.content.Context
import app.media.db.ClearWebHistoryTask
import app.media.db.LoadWebHistoryTask
import app.util.ThreadPools

/**
 * Asks before deleting all web history.
 */
class DeleteHistoryDialog(context: Context) : AlertDialog(context) {
    init {
        setMessage(context.getString(R.string.search_delete_history))
        // Only this button touches the history. Dismissing the dialog any other way deletes
        // nothing.
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok)) { _, _ ->
            // The single-thread pool runs them in order, so the cache is reloaded empty after the
            // clear and the history screen shows its empty state.
            ThreadPools.executor.execute(ClearWebHistoryTask(context))
            ThreadPools.executor.execute(LoadWebHistoryTask(context))
        }
        // The listener is empty, so this button only dismisses the dialog.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel)) { _, _ -> }
    }
}
