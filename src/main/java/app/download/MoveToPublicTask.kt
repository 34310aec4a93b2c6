/*
 * Moves each task's downloaded file out to a public location chosen by moveDownloadedFile, using
 * the file's display name. Tasks with no local URI, a missing file or no display name are skipped.
 * Failures are only logged, in debug builds. Listeners are refreshed once at the end.
 */
package app.download

import android.net.Uri
import android.util.Log
import app.download.dao.DownloadTask
import app.uri.UriInfoReader
import app.util.MediaStorage

class MoveToPublicTask(
    private val infos: List<DownloadTask>,
) {
    suspend operator fun invoke() {
        infos.forEach { info ->
            val downloader = NovaDownloader.instance
            info.localUri?.let { localUriStr ->
                val context = appContext
                val fileInfo = UriInfoReader.getFileInfo(context, localUriStr)
                if (fileInfo == null || !fileInfo.exists) {
                    return@forEach
                }

                val displayName = MediaStorage.getDisplayName(appContext, localUriStr)
                displayName?.let {
                    try {
                        val newUri = downloader.moveDownloadedFile(Uri.parse(localUriStr), it)
                        if (NovaDownloader.debugEnabled) {
                            Log.d(TAG, "NovaDownloader.handleMoveToPublic: $localUriStr->$newUri")
                        }
                        // Unlike the private move, the URI returned by the move is the one stored.
                        downloader.updateLocalUri(info, newUri)
                    } catch (e: Exception) {
                        if (NovaDownloader.debugEnabled) {
                            Log.e(TAG, "moveToPublic fail", e)
                        }
                    }
                }
            }
        }
        NovaDownloader.instance.refreshListeners()
    }
}
