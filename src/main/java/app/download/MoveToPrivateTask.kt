/*
 * Moves each task's downloaded file into the downloader's private directory, keeping the file's
 * display name. Tasks with no local URI, a missing file or no display name are skipped. A failed
 * move is only logged, in debug builds, and the next task is tried. Listeners are refreshed once,
 * after all tasks.
 */
package app.download

import android.net.Uri
import android.util.Log
import app.download.dao.DownloadTask
import app.uri.UriInfoReader
import app.util.MediaStorage
import java.io.File

class MoveToPrivateTask(
    private val infos: List<DownloadTask>,
) {
    suspend operator fun invoke() {
        infos.forEach { info ->
            val downloader = NovaDownloader.instance
            info.localUri?.let { localUri ->
                val context = appContext
                val fileInfo = UriInfoReader.getFileInfo(context, localUri)
                if (fileInfo == null || !fileInfo.exists) {
                    // Skips only this task, not the rest of the list.
                    return@forEach
                }

                val displayName = MediaStorage.getDisplayName(appContext, localUri)
                displayName?.let {
                    val destFile = File(downloader.getPrivateDir(), it)
                    try {
                        val newUri = MediaStorage.moveUri(
                            appContext,
                            Uri.parse(localUri),
                            Uri.fromFile(destFile)
                        )
                        if (NovaDownloader.debugEnabled) {
                            Log.d(TAG, "moveToPrivate:[$localUri]->[$newUri]")
                        }
                        // The stored URI is the file URI of the destination, not the value moveUri
                        // returns.
                        downloader.updateLocalUri(info, Uri.fromFile(destFile))

                        downloader.downloadStore.run {
                            // Set only when the move and the URI update both succeed.
                            setHasNewPrivateFileDownloaded(true)
                        }
                    } catch (e: Exception) {
                        if (NovaDownloader.debugEnabled) {
                            Log.e(TAG, "moveToPrivate fail", e)
                        }
                    }
                }
            }
        }
        NovaDownloader.instance.refreshListeners()
    }
}
