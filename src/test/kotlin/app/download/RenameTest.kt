/*
 * Renames one media item twice: first in the parse-result sheet before any download, then from the
 * finished download's row in the downloads screen. In the sheet, the typed base name gets the old
 * extension back, and the new title is written to the parse record found by source URL. After the
 * download, the row's rename prompt moves the file on disk. The task's stored path, the parse
 * title, the listener entry and the row text all follow the move. The test relies on process-wide
 * state (purchase code, ad cache, downloader listeners, database singletons), so it sets each one
 * before use and stops the purchase code at the end.
 */
package app.download

import all.video.downloader.etm.videodownloader.R
import android.app.AlertDialog
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.net.toUri
import androidx.databinding.DataBindingUtil
import ads.manager.AdManager
import app.binding.ItemTaskBaseBinding
import app.download.dao.DownloadSegment
import app.download.media.MediaInfo
import app.download.size.MediaInfoParser
import app.purchase.startPurchase
import app.purchase.stopPurchase
import com.synerix.android.downloader.db.DownloadInfoDatabase
import free.video.downloader.converter.music.downloading.DownloadingActivity
import free.video.downloader.converter.music.view.view.ParseResultView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/** J11: rename in the result sheet before the download, and from the downloads list after it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [HostDownloadManager::class])
class RenameTest {

    @Test
    fun renamesListedResultThenDownloadedFile() {
        // startPurchase brings up the purchase code against the local store server; the matching
        // stopPurchase at the end closes its activity and observer.
        startPurchase()
        val app = startDownloader()
        AdManager.INSTANCE.adCache.clear() // no native ad of an earlier test takes the row's room
        val db = DownloadInfoDatabase.getInstance(app)
        val info = MediaInfo("http://127.0.0.1/media/clip.mp4").apply { title = "clip.mp4" }
        // The sheet reads its items from this live data, so seeding one result gives it exactly
        // one row, titled "clip.mp4".
        MediaInfoParser.resultsLiveData.value = CopyOnWriteArrayList(listOf(info))

        // The sheet offers the base name; Done keeps the extension and shows the new name.
        val sheet = ParseResultView(app, null).apply { setData(MediaInfoParser.resultsLiveData.value!!) }
        sheet.findViewById<TextView>(R.id.tvRename).performClick()
        // The value 600 is the reported keyboard height; the name field is checked for visibility
        // only after this call.
        sheet.onKeyboardShown(600) // the keyboard comes up, as the detector reports it
        // The field offers "clip", the title without ".mp4".
        sheet.findViewById<EditText>(R.id.etName).apply { assertEquals(View.VISIBLE, visibility); assertEquals("clip", text.toString()) }.setText("holiday")
        sheet.findViewById<TextView>(R.id.tvInputDone).performClick()
        assertEquals("holiday.mp4", sheet.findViewById<TextView>(R.id.tvName).text.toString())
        // The rename reaches the stored parse record, not just the sheet's text.
        assertEquals("holiday.mp4", db.parseInfoDao().getBySourceUrl(info.sourceUrl)!!.title)

        // After the download: the finished row's dialog renames the file, and the row follows.
        val old = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "holiday.mp4").apply { writeText("media") }
        // Task id 7 is read back later with getTaskById(7); localPath holds the file's URI, so the
        // rename can find and move the file.
        db.downloadTaskDao().insertDownloadTask(DownloadSegment(7, info.sourceUrl, info.sourceUrl, 0).apply { localPath = old.toUri().toString() })
        // Emptying the list first means the wait below can only be met by the entry built from the
        // inserted task.
        NovaDownloader.listeners.value = CopyOnWriteArrayList()
        runBlocking { updateDownloadInfo() }
        // singleOrNull yields null while the list holds no finished entry or more than one, so the
        // wait lasts until exactly one finished entry exists.
        awaitMain("finished task") { NovaDownloader.listeners.value?.singleOrNull { it.isFinished } }
        val screen = Robolectric.buildActivity(DownloadingActivity::class.java).setup()
        val activity = screen.get()
        val list = activity.binding!!.recyclerView
        // The row is read through its data binding so that thirdImage and thirdText can be reached
        // by name.
        val row = awaitMain("row") { list.getChildAt(0)?.let { DataBindingUtil.getBinding<ItemTaskBaseBinding>(it) } }
        row.thirdImage.performClick()
        // The latest dialog is the row's action dialog; its neutral button opens the rename
        // prompt, which shows only after the main looper is idled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        val name = shadowOf(ask).view as EditText
        assertEquals("holiday", name.text.toString())
        // A name made only of spaces leaves the positive button disabled.
        name.setText("  ")
        assertFalse(ask.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled)
        name.setText("beach")
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val renamed = File(old.parentFile, "beach.mp4")
        // takeIf gives null until the row reads "beach.mp4", so this waits for the row to catch
        // up; ".mp4" is kept from the old name.
        awaitMain("renamed row") { true.takeIf { row.thirdText.text.toString() == "beach.mp4" } }
        assertFalse(old.exists())
        assertEquals("media", renamed.readText())
        // The stored task path now points at the moved file, so later reads of task 7 find it.
        assertEquals(renamed.toUri().toString(), db.downloadTaskDao().getTaskById(7)!!.localPath)
        assertEquals("beach.mp4", db.parseInfoDao().getBySourceUrl(info.sourceUrl)!!.title)
        assertTrue(NovaDownloader.listeners.value!!.single().localUri == renamed.toUri().toString())
        // Remaining main-thread work is drained before the activity is destroyed.
        shadowOf(Looper.getMainLooper()).idle()
        screen.destroy()
        stopPurchase()
    }
}
