/*
 * Drives the media sheet and reads back the views it fills from a list of MediaInfo results. With
 * two results, the list is shown and the first result is named. Tapping a row moves both the name
 * and the adapter's selection to that row. With one result, the list is hidden and the size is
 * shown. A downloader task already recorded for the same URL switches the offer to Play or
 * Download and adds a matching note. The task list lives in NovaDownloader's shared LiveData, so
 * it is emptied after each test.
 */
package free.video.downloader.converter.music.view.view

import all.video.downloader.etm.videodownloader.R
import android.app.Application
import android.app.DownloadManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.download.NovaDownloader
import app.download.dao.DownloadTask
import app.download.media.MediaInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ParseResultViewTest {

    private val sheet = ParseResultView(RuntimeEnvironment.getApplication(), null)

    private fun media(url: String, title: String, size: Long) =
        MediaInfo(url).apply { this.title = title; totalSize = size }

    private fun text(id: Int) = sheet.findViewById<TextView>(id).text.toString()

    private fun visibility(id: Int) = sheet.findViewById<View>(id).visibility

    /**
     * RecyclerView creates no rows until it is measured and laid out, so childCount would stay 0
     * without this; 1080 by 1920 is a fixed frame.
     */
    private fun layOut() {
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        sheet.layout(0, 0, 1080, 1920)
    }

    /**
     * The second test fills the shared task list, and a leftover task would change the offer shown
     * in the first test.
     */
    @After
    fun noTasks() {
        NovaDownloader.listeners.value = CopyOnWriteArrayList()
    }

    @Test
    fun theSheetListsTheFoundMediaAndFollowsTheChoice() {
        sheet.setData(listOf(media("https://v.example/720.mp4", "clip 720p.mp4", 3 * 1024 * 1024),
            media("https://v.example/360.mp4", "clip 360p.mp4", 1024 * 1024)))
        layOut()

        val list = sheet.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(2, list.childCount)
        // Each row shows its result's title in the format note; row 1 holds the second result.
        assertEquals("clip 360p.mp4", list.getChildAt(1).findViewById<TextView>(R.id.tvFormatNote).text.toString())
        assertEquals("clip 720p.mp4", text(R.id.tvName))
        assertEquals("Download", text(R.id.tvOK))

        // Tapping a row selects it, and both the header name and the adapter's selectedItem follow
        // the tap.
        list.getChildAt(1).performClick()
        assertEquals("clip 360p.mp4", text(R.id.tvName))
        assertEquals("https://v.example/360.mp4", sheet.adapter.selectedItem!!.sourceUrl)
    }

    @Test
    fun aSingleResultShowsItsSizeAndAKnownTaskChangesTheOffer() {
        val url = "https://v.example/only.mp4"
        // The task matches the result by URL alone, and its status decides which offer is made.
        val task = DownloadTask().apply { this.url = url; status = DownloadManager.STATUS_SUCCESSFUL }
        NovaDownloader.listeners.value = CopyOnWriteArrayList(listOf(task))
        sheet.setData(listOf(media(url, "only.mp4", 1536 * 1024)))

        assertEquals(View.GONE, visibility(R.id.recyclerView))
        // 1536 * 1024 bytes is 1.5 times 1024 * 1024, which is shown with two decimals as 1.50M.
        assertEquals("1.50M", text(R.id.tvSize))
        assertEquals("Play", text(R.id.tvOK))
        assertEquals("Already downloaded", text(R.id.tvAlreadyExists))
        assertEquals(View.INVISIBLE, visibility(R.id.tvRename))

        // The test calls updateButtons so the sheet re-reads the task; a running task brings back
        // Download and shows a downloading note.
        task.status = DownloadManager.STATUS_RUNNING
        sheet.updateButtons()
        assertEquals("Download", text(R.id.tvOK))
        assertEquals("Already downloading", text(R.id.tvAlreadyExists))
    }
}
