/*
 * Estimates a media item's total size by reading the Content-Length of one randomly chosen segment
 * URL and multiplying it by the segment count. It then saves that size on the newest matching
 * parse record in the database.
 */
package app.download.size

import app.download.media.ParseInfoDaoImpl
import app.download.media.MediaInfo
import app.network.HttpFetcher
import com.synerix.android.downloader.db.DownloadInfoDatabase
import okhttp3.internal.headersContentLength
import java.util.Random

class LoadFileSizeTask(val holder: ContextHolder, val info: MediaInfo) {

    suspend fun loadFileSize() {
        val segments = info.mediaUrlList
        // An empty mediaUrlList makes nextInt throw here, outside the try below.
        val url = segments[Random().nextInt(segments.size)]
        // A non-success response or any thrown exception yields 0, so the stored total becomes 0.
        val fileSize = try {
            HttpFetcher.fetch(url, null, null, null).use {
                if (it.isSuccessful) it.headersContentLength() else 0L
            }
        } catch (e: Exception) {
            0L
        }
        // This assumes every segment has the same size: a sampled 2,000,000 bytes across 10
        // segments gives 20,000,000.
        val wholeFileSize = fileSize * segments.size

        // Prefers the live result with the same sourceUrl, so the saved record carries its latest
        // fields, and falls back to info when none matches.
        val latestInfo = MediaInfoParser.resultsLiveData.value?.find {
            it.sourceUrl == info.sourceUrl
        } ?: info
        latestInfo.totalSize = wholeFileSize

        (DownloadInfoDatabase.getInstance(holder.context)
            .parseInfoDao() as ParseInfoDaoImpl)
            .insertParseInfo(latestInfo)
        MediaInfoParser.ensureResultsList()
    }
}
