package app.download

import android.app.DownloadManager
import android.content.Intent
import android.os.Environment
import android.webkit.WebView
import android.widget.FrameLayout
import app.download.size.MediaInfoParser
import app.home.recommend.ParseItemAdapter
import app.media.web.MediaWebClient
import app.util.SizeFormatter
import com.synerix.android.downloader.db.DownloadInfoDatabase
import kotlinx.coroutines.runBlocking
import localserver.MediaServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/** J10: a page's HLS media on the local server is found, listed with its sizes, downloaded, merged and moved. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [HostDownloadManager::class])
class DownloadJobTest {

    @Test
    fun pageMediaIsListedDownloadedMergedAndMoved() {
        val app = startDownloader()
        val base = MediaServer.start()
        val page = WebView(app).apply { loadUrl(base + "page.html") }
        MediaWebClient().onLoadResource(page, base + "master.m3u8")

        // Two qualities, highest first, each sized as its segments summed.
        val results = awaitMain("sized results") {
            MediaInfoParser.resultsLiveData.value?.takeIf { list -> list.size == 2 && list.all { it.totalSize > 0 } }
        }
        assertEquals(listOf("720P", "360P"), results.map { it.thumbnailUrl })
        assertEquals(listOf(9000L, 3000L), results.map { it.totalSize })
        val adapter = ParseItemAdapter().apply { items.addAll(results) }
        val row = adapter.onCreateViewHolder(FrameLayout(app), 0).also { adapter.onBindViewHolder(it, 0) }
        assertEquals(SizeFormatter.formatSize(9000), row.fileSizeView.text.toString())

        // Download: one DownloadManager request and one recorded segment per playlist segment.
        val info = adapter.selectedItem!!
        runBlocking { EnqueueDownloadTask(info, app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!)() }
        val taskDao = DownloadInfoDatabase.getInstance(app).infoDao()
        assertEquals(3, taskDao.getTasksBySourceUrl(info.sourceUrl).size)
        assertEquals(3, HostDownloadManager.completeAll(NovaDownloader.downloadManager))

        // DownloadManager reports it done; the next poll merges the parts and moves the file.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        NovaDownloader.pollHandler.sendEmptyMessage(0)
        awaitMain("finished task") { NovaDownloader.listeners.value?.firstOrNull { it.url == info.sourceUrl && it.isFinished } }
        assertEquals("Download finished", awaitMain("toast") { ShadowToast.getTextOfLatestToast() })

        // The next pass lists it from the moved file: the parts joined in order, in the download folder.
        runBlocking { updateDownloadInfo() }
        val task = awaitMain("moved task") { NovaDownloader.listeners.value?.singleOrNull { it.localUri != null && it.isFinished } }
        val file = File(android.net.Uri.parse(task.localUri).path!!)
        assertEquals(File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), info.title), file)
        val content = file.readText()
        assertEquals(9000, content.length)
        assertTrue(content.indexOf('0') < content.indexOf('1') && content.indexOf('1') < content.indexOf('2'))
    }
}
