/*
 * Checks that the finished-downloads page lists only tasks whose status is successful. It starts
 * the fragment in a FragmentActivity and sees the empty placeholder. It then publishes one
 * finished and one running task through NovaDownloader.listeners, idles the main looper so
 * observers receive them, and lays the page out so the RecyclerView binds rows before the first
 * row and the placeholder are checked.
 */
package app.browser

import all.video.downloader.etm.videodownloader.R
import android.app.Application
import android.app.DownloadManager
import android.os.Looper
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import app.binding.ItemDetailBinding
import app.binding.ListFragmentBindingImpl
import androidx.recyclerview.widget.RecyclerView
import app.download.NovaDownloader
import app.download.dao.DownloadTask
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadFinishedFragmentTest {

    @Test
    fun thePageListsOnlyTheFinishedDownloads() {
        // NovaDownloader.listeners is shared by every test, so it is reset to an empty list before
        // the fragment starts, and the placeholder check below does not depend on what an earlier
        // test left.
        NovaDownloader.listeners.value = CopyOnWriteArrayList()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = DownloadFinishedFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val root = fragment.requireView()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.clEmpty).visibility)

        // Only the fields this test reads back are set: the file name and a DownloadManager
        // status.
        fun task(name: String, status: Int) = DownloadTask().apply { fileName = name; this.status = status }
        NovaDownloader.listeners.value = CopyOnWriteArrayList(listOf(
            task("done.mp4", DownloadManager.STATUS_SUCCESSFUL), task("going.mp4", DownloadManager.STATUS_RUNNING)))
        // Idling the main looper runs the observers of the new value, so the adapter holds the
        // filtered list.
        shadowOf(Looper.getMainLooper()).idle()
        // A RecyclerView creates its child views only during layout, so without this measure and
        // layout at 1080×1920, getChildAt(0) below would return null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)

        val list = DataBindingUtil.getBinding<ListFragmentBindingImpl>(root)!!.listView
        // Of the two tasks, only the STATUS_SUCCESSFUL one is listed, so the count is 1.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("done.mp4", DataBindingUtil.getBinding<ItemDetailBinding>(list.getChildAt(0))!!.nameText.text.toString())
        assertEquals(View.GONE, root.findViewById<View>(R.id.clEmpty).visibility)
    }
}
