package ui.items

import android.app.DownloadManager
import androidx.arch.core.util.Function
import app.download.NovaDownloader
import app.download.dao.DownloadTask
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Picks the tasks to list outside the private folder; the opposite of PrivateItemsFilter.
 */
object VisibleItemsFilter : Function<CopyOnWriteArrayList<DownloadTask>, List<DownloadTask>> {
    // Keeps tasks with status 8 whose file is outside the private folder
    override fun apply(input: CopyOnWriteArrayList<DownloadTask>): List<DownloadTask> {
        // A null localUri is checked as an empty path.
        return input.filterTo(ArrayList()) { it.status == DownloadManager.STATUS_SUCCESSFUL && !NovaDownloader.isInPrivateDir(it.localUri ?: "") }
    }
}
