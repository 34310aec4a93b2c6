/*
 * Removes download entries by id on a background IO coroutine, serialized against other code that
 * holds the shared downloader lock.
 */
package app.download.task

import android.util.Log
import app.download.NovaDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DownloadItemRemoveTask(private val ids: HashSet<Long>) {
    fun execute() {
        GlobalScope.launch(Dispatchers.IO) {
            // The lock is held for the whole batch, so the IO thread blocks until other holders
            // finish.
            synchronized(NovaDownloader.lock) {
                removeItems(this@DownloadItemRemoveTask, ids)
            }
        }
    }

    companion object {
        private fun removeItems(task: DownloadItemRemoveTask, ids: Set<Long>) {
            // Negative ids are skipped.
            val validIds = task.ids.filter { id -> id >= 0 }.toLongArray()

            val validIdCount = validIds.size
            if (NovaDownloader.debugEnabled) {
                Log.d(
                    "NovaDownloader::",
                    "DownloadItemRemoveTask: remove " +
                            ids.size +
                            " ids, $validIdCount ids are legal"
                )
            }

            // With an empty set or only negative ids nothing is removed; only the count log runs.
            if (validIdCount == 0) return
            // Adds up the per-id results of remove, e.g. ids {3, 7} returning 1 and 0 give 1.
            val int = validIds.sumBy { NovaDownloader.downloadManager.remove(it) }
            if (NovaDownloader.debugEnabled) {
                Log.d("NovaDownloader::", "DownloadItemRemoveTask: $int items were removed")
            }
        }
    }
}
