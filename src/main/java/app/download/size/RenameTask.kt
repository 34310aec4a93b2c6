package app.download.size

import app.download.media.MediaInfo
import com.synerix.android.downloader.db.DownloadInfoDatabase

fun renameTask(
    mediaInfo: MediaInfo, newName: String
) {
    // The match is by sourceUrl, but the row written is the passed object, which only gets the new
    // title if it is that same listed item.
    MediaInfoParser.resultsLiveData.value?.firstOrNull { it.sourceUrl == mediaInfo.sourceUrl }
        ?.let { mediaInfo1 ->
            mediaInfo1.title = newName
            DownloadInfoDatabase.getInstance(MediaInfoParser.appContext)
                .taskDao().insertParseInfo(mediaInfo)
            MediaInfoParser.ensureResultsList()
        }
}
