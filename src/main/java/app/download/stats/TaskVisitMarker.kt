/*
 * Marks a stored download task as visited, flags its in-memory listener entry, and asks
 * NovaDownloader to refresh its listeners.
 */
package app.download.stats

import android.content.Context
import app.download.NovaDownloader
import app.download.dao.DownloadTaskDaoImpl
import com.synerix.android.downloader.db.DownloadInfoDatabase

class TaskVisitMarker(
    val context: Context
) {
    fun markTaskVisited(taskId: Long) {
        val daoImpl = DownloadInfoDatabase.getInstance(context)
            .downloadTaskDao() as DownloadTaskDaoImpl
        val task = daoImpl.getTaskById(taskId)
        // An unknown id does nothing, and then no refresh happens.
        if (task != null) {
            task.visited = 1
            // Saves the task back with visited set to 1.
            daoImpl.insertDownloadTask(task)
            // Only the first listener whose taskId matches is flagged isDeleted.
            NovaDownloader.listeners.value?.find {
                it.taskId == taskId
            }?.let { t ->
                t.isDeleted = true
            }
            NovaDownloader.refreshListeners()
        }
    }
}
