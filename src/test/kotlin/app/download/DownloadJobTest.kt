package app.download

import all.video.downloader.etm.videodownloader.R
import android.app.DownloadManager
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.browser.startBrowser
import app.browser.tap
import app.download.size.MediaInfoParser
import app.util.SizeFormatter
import com.synerix.android.downloader.db.DownloadInfoDatabase
import free.video.downloader.converter.music.closeDatabases
import free.video.downloader.converter.music.view.activity.CustomPlayerActivity
import free.video.downloader.converter.music.view.view.WebViewGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import localserver.MediaServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * J10: a page's HLS media on the local server is found, listed in the sheet with its sizes,
 * downloaded, merged, moved and played from the browser page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [HostDownloadManager::class])
class DownloadJobTest {

    @After
    fun finish() {
        // Queued main-thread work runs before the databases close.
        shadowOf(Looper.getMainLooper()).idle()
        closeDatabases()
    }

    @Test
    fun pageMediaIsListedDownloadedMergedMovedAndPlayed() {
        val fragment = startBrowser()
        val app = fragment.requireActivity().application
        val base = MediaServer.start()
        fragment.loadUrl(base + "page.html")
        val page = fragment.requireView().findViewById<WebViewGroup>(R.id.webViewGroup).currentWebView!!
        // The page's load of the master playlist is reported by hand, as a WebView fetching it
        // would report it. This starts detection.
        shadowOf(page).webViewClient.onLoadResource(page, base + "master.m3u8")

        // Two qualities, highest first, each sized as its segments summed.
        val results = awaitMain("sized results") {
            // Both entries and every size must be in. The list can arrive before its sizes are
            // filled.
            MediaInfoParser.resultsLiveData.value?.takeIf { list -> list.size == 2 && list.all { it.totalSize > 0 } }
        }
        // The quality label is read from thumbnailUrl.
        assertEquals(listOf("720P", "360P"), results.map { it.thumbnailUrl })

        // The sheet opens, closes, and opens again in full view.
        val sheet = fragment.requireView().findViewById<View>(R.id.bottomSheet)
        fragment.tap(R.id.fab)
        fragment.tap(R.id.tvCancel)
        assertFalse(sheet.isShown)
        fragment.tap(R.id.fab)
        assertTrue(sheet.isShown)
        val rows = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Rows follow list order, so row 0 is the higher quality.
        assertEquals(listOf(9000L, 3000L).map { SizeFormatter.formatSize(it) },
            (0..1).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvFileSize).text.toString() })

        // The lower quality is picked and downloaded: one DownloadManager request and one recorded
        // segment per playlist segment.
        // Clicked without letting the clock run on: no 2-s poll lists the download half-way, so
        // the passes below are the only ones.
        rows.getChildAt(1).performClick()
        fragment.requireView().findViewById<View>(R.id.tvOK).apply { assertTrue(isShown) }.performClick()
        // results[1] is the lower quality, the row clicked above.
        val info = results[1]
        val taskDao = DownloadInfoDatabase.getInstance(app).downloadTaskDao()
        // Three task rows for the source URL mean every segment request was enqueued before the
        // fetch below.
        awaitMain("segments") { true.takeIf { taskDao.getTasksBySourceUrl(info.sourceUrl).size == 3 } }
        // A count of 3 also shows that no request had finished before.
        assertEquals(3, HostDownloadManager.completeAll(NovaDownloader.downloadManager))

        // DownloadManager reports it done; the poll merges the parts, moves the file and lists it.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        // The poll is triggered now instead of after its delay.
        NovaDownloader.pollHandler.sendEmptyMessage(0)
        val task = awaitMain("moved task") { NovaDownloader.listeners.value?.firstOrNull { it.url == info.sourceUrl && it.localUri != null && it.isFinished } }
        awaitMain("finish toast") { true.takeIf { ShadowToast.getTextOfLatestToast() == "Download finished" } }
        val file = File(android.net.Uri.parse(task.localUri).path!!)
        assertEquals(File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), info.title), file)
        val content = file.readText()
        assertEquals(3000, content.length)
        // The first '0' comes before the first '1', which comes before the first '2': parts are
        // joined in segment order.
        assertTrue(content.indexOf('0') < content.indexOf('1') && content.indexOf('1') < content.indexOf('2'))

        // Right after, once the passes have settled, the sheet offers Play, which opens the player on
        // the moved file.
        awaitPassesSettled()
        fragment.tap(R.id.fab)
        assertEquals("Play", fragment.requireView().findViewById<TextView>(R.id.tvOK).text.toString())
        fragment.tap(R.id.tvOK)
        val started = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(CustomPlayerActivity::class.java.name, started.component!!.className)
        assertEquals(task.localUri, started.getStringExtra("path"))
    }

    /**
     * Runs the main looper until the download passes have settled: none runs on a worker thread, the
     * next poll waits its turn (each pass schedules it as it ends; the poll clears it as it launches
     * one), and the main looper holds nothing more to deliver, such as the newest list. Each check
     * first waits for a task queued on the IO dispatcher behind any pass that the poll has launched,
     * so such a pass has been taken up, and the state must hold for four checks in a row, so that the
     * pass is seen once it begins.
     */
    private fun awaitPassesSettled() {
        var settledChecks = 0
        awaitMain("download passes settled") {
            runBlocking(Dispatchers.IO) {}
            // A pass counts as running while any thread's stack holds an UpdateDownloadInfo frame.
            val passRunning = Thread.getAllStackTraces().values.any { stack ->
                stack.any { it.className == UpdateDownloadInfo::class.java.name }
            }
            val settled = !passRunning && NovaDownloader.pollHandler.hasMessages(0) && shadowOf(Looper.getMainLooper()).isIdle
            // Any unsettled check resets the run, so the four must be consecutive.
            settledChecks = if (settled) settledChecks + 1 else 0
            true.takeIf { settledChecks == 4 }
        }
    }
}
