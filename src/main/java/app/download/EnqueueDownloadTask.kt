/*
 * Starts a download of every URL in a parsed media item. It clears the source from the
 * deleted-source set, caches the parse info, and then, for each URL, builds a request into a temp
 * file, enqueues it and saves a DownloadSegment row holding the returned id. Each URL is checked
 * against the deleted-source set under its lock. A source marked deleted mid-loop exits invoke
 * entirely, so markChanged is skipped.
 */
package app.download

import android.util.Log
import app.download.dao.DownloadSegment
import app.download.media.MediaInfo
import com.synerix.android.downloader.db.DownloadInfoDatabase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File

class EnqueueDownloadTask(private val info: MediaInfo, private val destDir: File) {
    suspend operator fun invoke() {
        // Re-enqueuing a source that was deleted earlier unmarks it, so its URLs are not
        // cancelled.
        NovaDownloader.markedDeleteSourceSet.remove(info.sourceUrl)

        // cache parse data
        DownloadInfoDatabase.getInstance(appContext).parseInfoDao()
            .insertParseInfo(info)

        val context = appContext
        val infoDao = DownloadInfoDatabase.getInstance(context).downloadTaskDao()

        // dispatch each video to download manager
        val downloader = NovaDownloader.instance
        info.urls.forEach { url ->
            synchronized(NovaDownloader.markedDeleteSourceSet) {
                if (NovaDownloader.markedDeleteSourceSet.contains(info.sourceUrl)) {
                    if (NovaDownloader.debugEnabled) {
                        Log.w(TAG, "${info.sourceUrl} is marked deleted, cancel enqueue requests")
                    }
                    return
                }
                val request = NovaDownloader.buildRequest(
                    downloader,
                    url,
                    File(destDir, "temp/${System.currentTimeMillis()}")
                )
                try {
                    val id = downloader.downloadManager.enqueue(request)

                    // save to database
                    val item = DownloadSegment(
                        id,
                        url,
                        info.sourceUrl,
                        System.currentTimeMillis()
                    )
                    infoDao.insertDownloadTask(item)
                } catch (e: Exception) {
                    // A failing URL gets no database row; the loop goes on to the next URL.
                    FirebaseCrashlytics.getInstance().setCustomKey("url", url)
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }
        NovaDownloader.instance.markChanged()
    }
}
