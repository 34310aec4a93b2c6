/*
 * Builds finished downloads as real files, database rows and DownloadTask objects, then publishes
 * them through NovaDownloader's listener list. Some tests call the lock and unlock listeners
 * directly with a throwaway dialog. Others tap through the private folder, import and downloads
 * screens, running the downloader's poll pass by hand between steps. Each test starts the
 * downloader first. The checks look at the files on disk, the stored localUri, the private and
 * import lists, and the new-file flag.
 */
package ui.popup

import all.video.downloader.etm.videodownloader.R
import android.app.AlertDialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import app.download.NovaDownloader
import app.download.awaitMain
import app.download.dao.DownloadSegment
import app.download.dao.DownloadTask
import app.download.media.MediaInfo
import app.download.startDownloader
import app.home.dialog.LockTasksListener
import app.home.dialog.UnlockTasksListener
import app.home.recommend.PrivateFileAdapter
import app.util.MediaStorage
import com.synerix.android.downloader.db.DownloadInfoDatabase
import free.video.downloader.converter.music.downloading.DownloadingActivity
import free.video.downloader.converter.music.settle
import free.video.downloader.converter.music.ui.importprivate.ImportPrivateActivity
import free.video.downloader.converter.music.ui.privatefile.PrivateDownloadsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import ui.items.ItemsViewModel
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * J16: finished videos move into the private folder through the import dialog's listener and out
 * through the move-out dialog's, and the two lists (import, private folder) follow the files.
 */
@RunWith(RobolectricTestRunner::class)
class PrivateFolderTest {

    /**
     * A getter, so each use reads the application Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A finished download whose file lies in [dir], recorded as the downloader records it. */
    private fun finished(name: String, dir: File = MediaStorage.getDownloadDir(app), status: Int = 8): DownloadTask {
        // The file gets its own name as content, so it exists and is not empty.
        val file = File(dir, name).apply { parentFile!!.mkdirs(); writeText(name) }
        val url = "http://127.0.0.1/$name"
        // The segment id comes from the name's hash, and both URL arguments are the same fake
        // local URL; localUri points at the file just written.
        DownloadInfoDatabase.getInstance(app).downloadTaskDao()
            .insertDownloadTask(DownloadSegment(name.hashCode().toLong(), url, url, 0).apply { localUri = Uri.fromFile(file).toString() })
        // The parse info gives the record a title, keyed by the same URL.
        DownloadInfoDatabase.getInstance(app).parseInfoDao().insertParseInfo(MediaInfo(url).apply { title = name })
        // The returned task is built here rather than read back from the database; status 8
        // matches DownloadManager.STATUS_SUCCESSFUL.
        return DownloadTask().also { it.url = url; it.status = status; it.localUri = Uri.fromFile(file).toString() }
    }

    private fun listed(vararg tasks: DownloadTask) {
        // Copies the tasks into a new CopyOnWriteArrayList and sets it as the listener value
        // directly.
        NovaDownloader.listeners.value = CopyOnWriteArrayList(tasks.toList())
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The empty observer makes the LiveData active and is never removed; idling runs any work it
     * posted, and each task is named by the last segment of its localUri.
     */
    private fun LiveData<List<DownloadTask>>.names(): List<String>? {
        observeForever { }
        idle()
        return value?.map { Uri.parse(it.localUri).lastPathSegment!! }
    }

    /**
     * Calls the dialog listener as if its positive button were pressed, on a throwaway dialog,
     * then refreshes the listeners so the lists see the moved files.
     */
    private fun confirm(listener: DialogInterface.OnClickListener) {
        listener.onClick(AlertDialog.Builder(app).create(), DialogInterface.BUTTON_POSITIVE)
        idle()
        NovaDownloader.refreshListeners()
    }

    /**
     * Three files: a finished one outside the folder, a finished one inside it, and one inside
     * with status 2, which matches STATUS_RUNNING.
     */
    @Test
    fun folderListsOnlyFinishedVideosInsideItAndImportTheOthers() {
        startDownloader()
        val folder = NovaDownloader.getPrivateDir()
        listed(finished("public.mp4"), finished("in.mp4", folder), finished("partial.mp4", folder, status = 2))
        // The private list shows only the finished file inside the folder, and the partial file
        // appears in neither list.
        assertEquals(listOf("in.mp4"), PopupViewModel().items.names())
        assertEquals(listOf("public.mp4"), ItemsViewModel().filteredItems.names())
    }

    /**
     * performClick also fires on hidden views, so the assertion makes sure only a visible control
     * is pressed.
     */
    private fun tap(view: View) {
        assertTrue(view.isShown)
        view.performClick()
        settle()
    }

    private fun confirmLatestDialog() {
        // Presses the positive button of whichever alert dialog was shown last.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    /**
     * Multi-select is reached through the more-options popup, so the popup is opened first.
     */
    private fun PrivateDownloadsActivity.multiSelect() {
        tap(findViewById(R.id.ivMoreOptions))
        tap(moreOptionsPopup.contentView.findViewById(R.id.tvMultiSelect))
    }

    /**
     * Imports both public files with select-all, then checks that entering multi-select in the
     * folder starts with every row shown and unticked.
     */
    @Test
    fun multiSelectAfterImportingAllStartsWithNothingTicked() {
        startDownloader()
        listed(finished("a.mp4"), finished("b.mp4"))
        val folderScreen = Robolectric.buildActivity(PrivateDownloadsActivity::class.java).setup()
        val folder = folderScreen.get()
        tap(folder.findViewById(R.id.ivImport))
        // The import screen is built from the intent the folder screen started.
        val importScreen = Robolectric.buildActivity(ImportPrivateActivity::class.java, shadowOf(folder).nextStartedActivity).setup()
        val import = importScreen.get()
        tap(import.findViewById(R.id.ivSelectAll))
        tap(import.findViewById(R.id.tvAddToPrivate))
        confirmLatestDialog()
        // Confirming the import closes the import screen.
        assertTrue(import.isFinishing)

        folder.multiSelect()
        val rows = folder.binding!!.recyclerView
        assertEquals(2, rows.childCount)
        for (i in 0 until rows.childCount) {
            val checkBox = rows.getChildAt(i).findViewById<CheckBox>(R.id.checkBox)
            assertTrue(checkBox.isShown && !checkBox.isChecked)
        }
        assertEquals(0, folder.adapter.selectionState())
        // Their rows would go on marking the downloader's later tasks.
        importScreen.destroy()
        folderScreen.destroy()
    }

    /** Runs the downloader's pass as its 2-s poll does while the downloads list exists, and waits for its end. */
    private fun pass() {
        // Message 0 starts a pass, and the wait ends once message 0 is queued again.
        NovaDownloader.pollHandler.sendEmptyMessage(0)
        awaitMain("pass") { true.takeIf { NovaDownloader.pollHandler.hasMessages(0) } }
        settle()
    }

    /**
     * Finds the row by the adapter's task order, which assumes every row is laid out in adapter
     * position order.
     */
    private fun PrivateFileAdapter.tick(rows: RecyclerView, name: String) =
        rows.getChildAt(tasks.indexOfFirst { it.fileName == name }).findViewById<CheckBox>(R.id.checkBox).performClick()

    /**
     * Three files start in the private folder and two in the public one. A downloads screen stays
     * alive underneath while files are moved out, deleted and imported. Each tick must survive a
     * poll pass.
     */
    @Test
    fun aFileTickedUnderTheDownloadsListStaysTickedThroughItsPassAndIsMovedOutDeletedOrImported() {
        startDownloader()
        val private = NovaDownloader.getPrivateDir()
        val public = MediaStorage.getDownloadDir(app)
        listOf("out.mp4", "gone.mp4", "kept.mp4").forEach { finished(it, private) }
        listOf("in.mp4", "public.mp4").forEach { finished(it) }
        // The private folder is reached from the downloads list, which goes on polling below it.
        val downloads = Robolectric.buildActivity(DownloadingActivity::class.java).setup()
        pass()
        // The downloads activity is stopped but not destroyed until the end, as it would be under
        // the folder screen.
        downloads.pause().stop()
        val folderScreen = Robolectric.buildActivity(PrivateDownloadsActivity::class.java).setup()
        val folder = folderScreen.get()
        // Each round enters multi-select, ticks one file, runs a pass, and expects exactly one
        // file still selected.
        fun tickThenPass(name: String) {
            folder.multiSelect()
            folder.adapter.tick(folder.binding!!.recyclerView, name)
            pass()
            assertEquals(1, folder.adapter.selectionState())
        }

        tickThenPass("out.mp4")
        tap(folder.findViewById(R.id.ivMoveOut))
        confirmLatestDialog()
        assertTrue(File(public, "out.mp4").exists())
        // Directory listing order is not fixed, so the names are sorted before comparing.
        assertEquals(listOf("gone.mp4", "kept.mp4"), private.list()!!.sorted())

        tickThenPass("gone.mp4")
        tap(folder.findViewById(R.id.ivDelete))
        confirmLatestDialog()
        // The file is removed after the dialog closes, so the test waits until it is gone.
        awaitMain("deleted") { true.takeIf { !File(private, "gone.mp4").exists() } }
        assertEquals(listOf("kept.mp4"), private.list()!!.toList())

        tap(folder.findViewById(R.id.ivImport))
        val importScreen = Robolectric.buildActivity(ImportPrivateActivity::class.java, shadowOf(folder).nextStartedActivity).setup()
        val import = importScreen.get()
        import.adapter.tick(import.binding!!.recyclerView, "in.mp4")
        pass()
        tap(import.findViewById(R.id.tvAddToPrivate))
        confirmLatestDialog()
        assertEquals(listOf("in.mp4", "kept.mp4"), private.list()!!.sorted())
        // public.mp4 was never ticked, so it stays where it was.
        assertTrue(File(public, "public.mp4").exists())
        // Screens are destroyed from the last opened to the first.
        importScreen.destroy()
        folderScreen.destroy()
        downloads.destroy()
    }

    @Test
    fun importMovesTheChosenVideosInAndTheImportListLosesThem() {
        startDownloader()
        val chosen = finished("chosen.mp4")
        listed(chosen, finished("other.mp4"))
        var closed = false
        // The wrapped click listener sets closed, which shows that the lock listener passes the
        // click on after moving the file.
        confirm(LockTasksListener(listOf(chosen), DialogInterface.OnClickListener { _, _ -> closed = true }))
        assertTrue(closed)
        val moved = Uri.fromFile(File(NovaDownloader.getPrivateDir(), "chosen.mp4")).toString()
        assertTrue(File(Uri.parse(moved).path!!).exists())
        // The single stored record for the URL now points at the file's new place inside the
        // private folder.
        assertEquals(moved, DownloadInfoDatabase.getInstance(app).downloadTaskDao().queryByUrl(chosen.url).single().localUri)
        assertEquals(listOf("chosen.mp4"), PopupViewModel().items.names())
        assertEquals(listOf("other.mp4"), ItemsViewModel().filteredItems.names())
    }

    /**
     * Unlocking moves the file back to the download directory; here no wrapped listener is given.
     */
    @Test
    fun movedOutVideosLeaveTheFolderAndComeBackToThePublicList() {
        startDownloader()
        val task = finished("out.mp4", NovaDownloader.getPrivateDir())
        listed(task)
        confirm(UnlockTasksListener(listOf(task), null))
        assertTrue(File(MediaStorage.getDownloadDir(app), "out.mp4").exists())
        assertFalse(File(NovaDownloader.getPrivateDir(), "out.mp4").exists())
        assertEquals(emptyList<String>(), PopupViewModel().items.names())
        assertEquals(listOf("out.mp4"), ItemsViewModel().filteredItems.names())
    }

    /**
     * The flag is cleared first, so only this test's imports can raise it.
     */
    @Test
    fun onlyAVideoThatMovedInRaisesTheNewFileFlagAndAMissingOneIsSkipped() {
        startDownloader()
        NovaDownloader.downloadStore.setHasNewPrivateFileDownloaded(false)
        // The file is deleted after it is recorded, so its task points at nothing.
        val gone = finished("gone.mp4").also { File(Uri.parse(it.localUri).path!!).delete() }
        confirm(LockTasksListener(listOf(gone), null))
        // Locking only a missing file moves nothing and leaves the flag false.
        assertEquals(false, NovaDownloader.downloadStore.privateFolderHasNewFile.value)

        // With a missing file listed first, the existing one is still moved and raises the flag.
        confirm(LockTasksListener(listOf(gone, finished("kept.mp4")), null))
        assertTrue(File(NovaDownloader.getPrivateDir(), "kept.mp4").exists())
        assertEquals(true, NovaDownloader.downloadStore.privateFolderHasNewFile.value)
    }
}
