package free.video.downloader.converter.music.downloading

import all.video.downloader.etm.videodownloader.R
import android.app.DownloadManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.databinding.DataBindingUtil
import ads.manager.AdManager
import app.binding.ItemTaskBaseBinding
import app.download.HostDownloadManager
import app.download.NovaDownloader
import app.download.awaitMain
import app.download.dao.DownloadSegment
import app.download.media.MediaInfo
import app.download.startDownloader
import app.download.updateDownloadInfo
import app.purchase.startPurchase
import app.purchase.stopPurchase
import com.synerix.android.downloader.db.DownloadInfoDatabase
import free.video.downloader.converter.music.view.activity.PatternLockActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDownloadManager
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/** J12: the downloads screen lists each task with its figures, selects all in edit mode and asks for the pattern before the private folder. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [HostDownloadManager::class])
class DownloadingActivityTest {

    @Test
    fun listsTasksWithTheirFiguresSelectsAllAndOpensThePrivateFolder() {
        // Paired with stopPurchase at the end of the test.
        startPurchase()
        val app = startDownloader()
        // The ad cache is cleared before any screen opens, so no row shares the list with an ad.
        AdManager.INSTANCE.adCache.clear() // the ad cache is process-wide: no native ad of an earlier test takes the rows' room
        NovaDownloader.listeners.value = CopyOnWriteArrayList() // emptied: a null would reach the list filters that observe it
        val dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
        val file = File(dir, "a.mp4").apply { writeText("0123456789") }
        // A running download, 250 of 1000 bytes in.
        val request = DownloadManager.Request(Uri.parse("http://127.0.0.1/b.mp4")).setDestinationUri(Uri.fromFile(File(dir, "temp/b.mp4")))
        // The id the shadowed manager returns keys the running task's row.
        val id = NovaDownloader.downloadManager.enqueue(request)
        // Set on the request's shadow. 250 of 1000 bytes gives 25% progress and the "0.24K/0.98K"
        // shown below.
        Shadow.extract<ShadowDownloadManager.ShadowRequest>(request).apply { status = DownloadManager.STATUS_RUNNING; totalSize = 1000; bytesSoFar = 250 }
        // id + 100 keeps the finished file's row id apart from the running download's id.
        for ((rowId, name) in listOf(id + 100 to "a.mp4", id to "b.mp4")) {
            // fileName holds the page address. The folder icon later sends it as from_url.
            DownloadInfoDatabase.getInstance(app).parseInfoDao().insertParseInfo(MediaInfo("http://site.example/$name").apply { title = name; fileName = "http://site.example/watch" })
            DownloadInfoDatabase.getInstance(app).downloadTaskDao().insertDownloadTask(DownloadSegment(rowId, "http://127.0.0.1/$name", "http://site.example/$name", 0).also {
                // Only a.mp4 has a local file (10 bytes). b.mp4 is still downloading.
                if (name == "a.mp4") it.localPath = Uri.fromFile(file).toString()
            })
        }
        runBlocking { updateDownloadInfo() }
        // The screen opens only once both tasks have reached the listeners.
        awaitMain("tasks") { NovaDownloader.listeners.value?.takeIf { it.size == 2 } }

        val screen = Robolectric.buildActivity(DownloadingActivity::class.java).setup()
        val activity = screen.get()
        val list = activity.binding!!.recyclerView
        // Finds a row's view from its adapter position, so it assumes every item is laid out as a
        // child of the list.
        fun row(name: String): ItemTaskBaseBinding = DataBindingUtil.getBinding(list.getChildAt(activity.adapter.items.indexOfFirst { it.fileName == name }))!!
        awaitMain("rows") { list.takeIf { it.childCount == 2 } }
        // 250/1024 = 0.244 shows as 0.24K. 1000/1024 = 0.977 shows as 0.98K.
        assertEquals("0.24K/0.98K", row("b.mp4").tvSize.text.toString())
        assertEquals("0.00K/s", row("b.mp4").tvSpeed.text.toString())
        assertEquals(25, row("b.mp4").progressBar.progress)
        // 10/1024 = 0.0098, shown as 0.01K.
        assertEquals("0.01K", row("a.mp4").tvSize.text.toString())

        // The folder icon reopens the page the video was found on.
        row("a.mp4").actionImage.performClick()
        assertEquals("http://site.example/watch", shadowOf(activity).nextStartedActivity.getStringExtra("from_url"))

        // Edit mode: select all ticks every row, a second tap clears them.
        activity.findViewById<View>(R.id.ivEdit).performClick()
        // The first tap selects both rows (count 2), and the second clears them (count 0).
        for (expected in listOf(2, 0)) {
            activity.findViewById<View>(R.id.ivSelectAll).performClick()
            awaitMain("selection") { true.takeIf { activity.binding!!.viewModel!!.selectedCount.get() == expected } }
            assertEquals(expected == 2, row("a.mp4").checkBox.isChecked)
        }

        // No pattern saved yet: the private folder first asks for a new one.
        activity.findViewById<View>(R.id.ivPrivateFolder).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PatternLockActivity::class.java.name, intent.component!!.className)
        assertEquals(6, intent.getIntExtra("action_mode", 0))
        shadowOf(Looper.getMainLooper()).idle() // a static LiveData post left pending would hold back every later one
        screen.destroy() // else it would go on putting the downloader's later tasks in edit mode
        // Ends the purchase started at the top.
        stopPurchase()
    }
}
