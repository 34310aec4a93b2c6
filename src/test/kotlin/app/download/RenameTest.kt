package app.download

import android.os.Environment
import androidx.core.net.toUri
import app.download.dao.DownloadSegment
import app.download.dao.DownloadTask
import app.download.media.MediaInfo
import app.download.size.MediaInfoParser
import com.synerix.android.downloader.db.DownloadInfoDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import app.download.size.renameTask as renameBeforeDownload

/** J11: rename in the result sheet before the download, and the file after it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RenameTest {

    @Test
    fun renamesListedResultThenDownloadedFile() {
        val app = startDownloader()
        val db = DownloadInfoDatabase.getInstance(app)
        val info = MediaInfo("http://127.0.0.1/media/clip.mp4").apply { title = "clip.mp4" }
        MediaInfoParser.resultsLiveData.value = CopyOnWriteArrayList(listOf(info))

        renameBeforeDownload(info, "holiday.mp4")
        awaitMain("renamed result") { MediaInfoParser.resultsLiveData.value?.singleOrNull { it.title == "holiday.mp4" } }
        assertEquals("holiday.mp4", db.taskDao().getBySourceUrl(info.sourceUrl)!!.title)

        // After the download: the file in its folder, the stored path and the listed task follow.
        val old = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "holiday.mp4").apply { writeText("media") }
        db.infoDao().insertDownloadTask(DownloadSegment(7, info.sourceUrl, info.sourceUrl, 0).apply { localPath = old.toUri().toString() })
        NovaDownloader.listeners.value = CopyOnWriteArrayList(listOf(DownloadTask().apply { url = info.sourceUrl; fileName = "holiday.mp4" }))

        runBlocking { renameTask(info.sourceUrl, "beach.mp4") }
        val renamed = File(old.parentFile, "beach.mp4")
        assertFalse(old.exists())
        assertEquals("media", renamed.readText())
        assertEquals(renamed.toUri().toString(), db.infoDao().getTaskById(7)!!.localPath)
        assertEquals("beach.mp4", db.taskDao().getBySourceUrl(info.sourceUrl)!!.title)
        val task = NovaDownloader.listeners.value!!.single()
        assertTrue(task.fileName == "beach.mp4" && task.localUri == renamed.toUri().toString())
    }
}
