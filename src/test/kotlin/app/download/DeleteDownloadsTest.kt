/*
 * Checks deleting downloads two ways: from the list's edit mode with rows ticked, and from one
 * row's delete icon. Each test writes task and parse-info rows into a fresh database through
 * finished and running. It builds the list with updateDownloadInfo, then clicks through the
 * confirm dialog. awaitMain idles the main looper until the delete shows, and the test then checks
 * the list, the DownloadManager, the files and the database rows. HostDownloadManager shadows the
 * DownloadManager, so enqueue and query work within the test process.
 */
package app.download

import java.util.concurrent.CopyOnWriteArrayList
import all.video.downloader.etm.videodownloader.R
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.DialogInterface
import android.net.Uri
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.binding.DownloadListBindingImpl
import app.binding.ItemTaskBinding
import app.download.dao.DownloadSegment
import app.download.media.MediaInfo
import app.purchase.startPurchase
import app.purchase.stopPurchase
import com.synerix.android.downloader.db.DownloadInfoDatabase
import free.video.downloader.converter.music.downloading.DeleteClickListener
import free.video.downloader.converter.music.downloading.DownloadingViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** J13: a confirmed delete removes the chosen tasks' rows, DownloadManager entries and files, and no others. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [HostDownloadManager::class])
class DeleteDownloadsTest {

    /**
     * Set in start, before any of the getters below is read.
     */
    private lateinit var app: android.app.Application
    /**
     * These are getters, not fields, so each read calls getInstance after startDownloader has
     * cleared the cached database.
     */
    private val dir get() = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
    private val rows get() = DownloadInfoDatabase.getInstance(app).downloadTaskDao()
    private val parsed get() = DownloadInfoDatabase.getInstance(app).parseInfoDao()

    @Before
    fun start() {
        app = startDownloader()
        NovaDownloader.listeners.value = CopyOnWriteArrayList() // emptied: a null would reach the list filters that observe it
    }

    /** A finished task as the download job leaves it: its row pointing at the moved file. */
    private fun finished(name: String): File {
        // Each file's content includes its name, so no two files are identical.
        val file = File(dir, name).apply { writeText("video $name") }
        // Its DownloadManager entry went when the file was moved: the row keeps an id no entry has.
        record(name, 1000L + name[0].code, Uri.fromFile(file).toString())
        return file
    }

    /** A running task: its request pending in the DownloadManager, its row holding the request's id. */
    private fun running(name: String): Long {
        // enqueue returns the id that the row then stores; pending(id) later asks the
        // DownloadManager whether that entry is still there.
        val id = NovaDownloader.downloadManager.enqueue(
            DownloadManager.Request(Uri.parse("http://127.0.0.1/$name")).setDestinationUri(Uri.fromFile(File(dir, "temp/$name")))
        )
        record(name, id, null)
        return id
    }

    private fun record(name: String, id: Long, localPath: String?) {
        // Each task also has a parse-info row keyed by its source URL; the tests check that it
        // goes or stays along with the task.
        parsed.insertParseInfo(MediaInfo("http://site.example/$name").apply { title = name })
        // localPath is null for a running task; finished passes the moved file's URI instead.
        rows.insertDownloadTask(DownloadSegment(id, "http://127.0.0.1/$name", "http://site.example/$name", 0).also { it.localPath = localPath })
    }

    private fun listed(): List<String> {
        // awaitMain idles the main looper before reading, so a list posted by the pass is in
        // place. Sorting the names keeps the result independent of row order.
        runBlocking { updateDownloadInfo() }
        return awaitMain("list") { NovaDownloader.listeners.value }.map { it.fileName }.sorted()
    }

    /**
     * True while the DownloadManager still holds an entry with this id; use closes the cursor.
     */
    private fun pending(id: Long) = NovaDownloader.downloadManager.query(DownloadManager.Query().setFilterById(id)).use { it.count } > 0

    /**
     * Clicks a button on the dialog shown last: BUTTON_POSITIVE confirms, BUTTON_NEGATIVE cancels.
     */
    private fun confirm(button: Int) = (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(button).performClick()

    @Test
    fun selectedTasksAreDeletedFromTheListBarAndOthersStay() {
        // startPurchase returns the activity that hosts the list; stopPurchase at the end of the
        // test pairs with it.
        val host = startPurchase()
        val fileA = finished("a.mp4")
        val idB = running("b.mp4")
        val fileC = finished("c.mp4")
        assertEquals(listOf("a.mp4", "b.mp4", "c.mp4"), listed())

        // Binds the downloading layout to a view model from the host's ViewModelProvider.
        // executePendingBindings applies the bindings at once, so the clicks below reach the
        // model.
        val binding = DownloadListBindingImpl(null, LayoutInflater.from(host).inflate(R.layout.activity_downloading, null))
        host.setContentView(binding.root)
        binding.lifecycleOwner = host
        binding.setViewModel(ViewModelProvider(host)[DownloadingViewModel::class.java])
        binding.executePendingBindings()

        // Edit mode, two rows ticked (a row's checkbox keeps its tick in the task's selected flag), delete, confirm.
        binding.root.findViewById<View>(R.id.ivEdit).performClick()
        // The edit icon turns edit mode on, which shows as dialogVisible being true.
        assertEquals(true, binding.viewModel!!.dialogVisible.value)
        // Ticks a.mp4 and b.mp4 by setting their selected flags directly, the same flags a row's
        // checkbox sets.
        binding.viewModel!!.tasks.value!!.filter { it.fileName != "c.mp4" }.forEach { it.selected = true }
        binding.root.findViewById<View>(R.id.ivDelete).performClick()
        confirm(DialogInterface.BUTTON_POSITIVE)

        // Idles the main looper until b's DownloadManager entry is gone, so the delete has run
        // before the checks below.
        awaitMain("DownloadManager entry removed") { true.takeIf { !pending(idB) } }
        assertEquals(false, binding.viewModel!!.dialogVisible.value)
        assertEquals(listOf("c.mp4"), binding.viewModel!!.tasks.value!!.map { it.fileName })
        // a's file is deleted, while c, which was not ticked, keeps its file.
        assertFalse(fileA.exists())
        assertTrue(fileC.exists())
        for (name in listOf("a.mp4", "b.mp4")) {
            assertTrue(rows.getTasksBySourceUrl("http://site.example/$name").isEmpty())
            assertNull(parsed.getBySourceUrl("http://site.example/$name"))
        }
        assertNotNull(parsed.getBySourceUrl("http://site.example/c.mp4"))
        // A fresh pass over the database lists only c, so the rows were removed from the database,
        // not just from the in-memory list.
        assertEquals(listOf("c.mp4"), listed())
        stopPurchase()
    }

    @Test
    fun aRowsDeleteRemovesItsTaskOnlyOnceConfirmed() {
        // b.mp4 is never checked directly; it makes sure the list holds a second task that must
        // survive.
        val file = finished("a.mp4")
        finished("b.mp4")
        listed()
        val row = ItemTaskBinding(null, LayoutInflater.from(app).inflate(R.layout.item_downloading, null))
        row.setItem(NovaDownloader.listeners.value!!.first { it.fileName == "a.mp4" })

        DeleteClickListener(row).onClick(row.firstImage)
        // Cancelling first must leave the list and the file unchanged.
        confirm(DialogInterface.BUTTON_NEGATIVE)
        // One idle of the main looper runs anything the cancel posted before the list is rebuilt.
        awaitMain("idle") { true }
        assertEquals(listOf("a.mp4", "b.mp4"), listed())
        assertTrue(file.exists())

        DeleteClickListener(row).onClick(row.firstImage)
        confirm(DialogInterface.BUTTON_POSITIVE)
        // Waits until the shared list has dropped to one task.
        awaitMain("row deleted") { NovaDownloader.listeners.value!!.takeIf { it.size == 1 } }
        assertFalse(file.exists())
        assertEquals(listOf("b.mp4"), listed())
    }
}
