/*
 * Deletes a batch of download tasks and everything tied to their source URLs. It first drops their
 * listeners and adds each URL to the shared deleted-source set, so an EnqueueDownloadTask running
 * for the same source stops before its next URL. It then removes cached parse info and task rows,
 * passes the collected ids to DownloadItemRemoveTask, and deletes the local files. Ids and paths
 * are read before their rows are deleted, because they cannot be looked up afterwards.
 */
package app.download

import android.net.Uri
import android.util.Log
import android.webkit.URLUtil
import app.download.dao.DownloadTask
import app.download.task.DownloadItemRemoveTask
import app.uri.UriInfoReader
import com.synerix.android.downloader.db.DownloadInfoDatabase
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class DeleteDownloadsTask(
    private val infos: List<DownloadTask>,
) {
    suspend operator fun invoke() {
        // Throws if the downloader was never given an application context.
        val context = NovaDownloader.appContext!!

        // remove from observing list
        val remainList = NovaDownloader.listeners
            .value
            ?.filterNotTo(CopyOnWriteArrayList()) { t ->
                infos.any { t.taskId == it.taskId }
            } ?: CopyOnWriteArrayList()

        // Keeps only listeners whose taskId matches none of the deleted tasks; a null list becomes
        // an empty one.
        NovaDownloader.listeners.value = remainList

        // mark sources as deleted so pending enqueue requests are cancelled
        synchronized(NovaDownloader.markedDeleteSourceSet) {
            // Added under the same lock EnqueueDownloadTask holds while it enqueues each URL.
            NovaDownloader.markedDeleteSourceSet.addAll(infos.map { it.url })
        }

        val parseDao = DownloadInfoDatabase.getInstance(context).parseInfoDao()
        infos.forEach {
            parseDao.deleteParseInfo(it.url)
            if (NovaDownloader.debugEnabled) {
                Log.d(
                    NovaDownloader.TAG,
                    "NovaDownloader.deleteParseInfo: ${it.url}"
                )
            }
        }

        // remove from database
        val infoDao = DownloadInfoDatabase.getInstance(context).downloadTaskDao()
        val localPaths = HashSet<String?>()
        val handles = HashSet<Long>()

        // remove from dm and database
        infos.forEach {
            // Several tasks sharing one URL would add the same ids and paths, which the sets
            // collapse.
            infoDao.getDownloadTasksByUrl(it.url).apply {
                handles.addAll(this.map { pair -> pair.id })
                val paths = this.map { pair -> pair.localPath }
                localPaths.addAll(paths)
            }
            infoDao.deleteDownloadTasksByUrl(it.url)
        }

        // Ids from every task go out in one call.
        DownloadItemRemoveTask(handles).execute()

        // remove from storage
        fun deleteDownloadedFile(uriStr: String) {
            // Empty paths and paths that no longer resolve to an existing file are skipped.
            if (uriStr.isEmpty()) {
                return
            }
            val uri = Uri.parse(uriStr)
            val fileInfo = UriInfoReader.getFileInfo(context, uriStr)
            if (fileInfo == null || !fileInfo.exists) {
                return
            }

            if (URLUtil.isContentUrl(uriStr)) {
                try {
                    context.contentResolver.delete(uri, null, null)
                } catch (e: Exception) {
                    // uri not found, maybe delete manually already
                }
            } else {
                uri.path?.let {
                    val file = File(it)
                    file.delete()
                }
            }
        }


        // remove local file if existing
        localPaths.forEach {
            it?.let {
                deleteDownloadedFile(it)
            }
        }
        localPaths.clear()

        // Called once, after all rows and files are handled.
        NovaDownloader.instance.markChanged()
    }
}
