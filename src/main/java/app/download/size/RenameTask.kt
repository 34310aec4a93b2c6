package app.download.size

import app.download.media.MediaInfo
import com.synerix.android.downloader.db.DownloadInfoDatabase

fun renameTask(
    mediaInfo: MediaInfo, newName: String
) {
    // The listed item with the same sourceUrl gets the new title and is the row written.
    MediaInfoParser.resultsLiveData.value?.firstOrNull { it.sourceUrl == mediaInfo.sourceUrl }
        ?.let { mediaInfo1 ->
            mediaInfo1.title = newName
            DownloadInfoDatabase.getInstance(MediaInfoParser.appContext)
                .parseInfoDao().insertParseInfo(mediaInfo1)
            MediaInfoParser.ensureResultsList()
        }
}
