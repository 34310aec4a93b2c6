/*
 * Tests HistoryActivity against the web history that the browser writes. Databases are closed and
 * the history cache is emptied before and after each test. The rows helper lays the list out at a
 * fixed size and reads each row's site name, so its order is the order shown. The first test
 * visits two pages, opens History from the browser menu, reopens one page in MainActivity and
 * deletes everything. The second starts empty and adds a row with SaveWebHistoryTask while the
 * screen is open.
 */
package free.video.downloader.converter.music.history

import all.video.downloader.etm.videodownloader.R
import android.app.AlertDialog
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.browser.startBrowser
import app.browser.tap
import app.history.EmptyStateAdapter
import app.media.db.SaveWebHistoryTask
import com.zalsabex.android.mediaprovider.db.MediaInfoDatabase
import free.video.downloader.converter.music.closeDatabases
import free.video.downloader.converter.music.settle
import free.video.downloader.converter.music.view.activity.MainActivity
import free.video.downloader.converter.music.view.view.WebViewGroup
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HistoryActivityTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Runs on both sides of each test, so that no earlier test's database or cached history
     * reaches this one.
     */
    @Before
    @After
    fun closeDatabase() = closeDatabases()

    private fun open(): HistoryActivity = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
    /**
     * Lays the list out at 480 by 800, so that findViewByPosition finds rows; no rows exist before
     * layout.
     */
    private fun HistoryActivity.list() = findViewById<RecyclerView>(R.id.recyclerView).apply {
        itemAnimator = null // no row lingers while it animates out
        measure(0, 0)
        layout(0, 0, 480, 800)
    }
    private fun HistoryActivity.rows() = list().let { list ->
        (0 until list.adapter!!.itemCount).map { list.layoutManager!!.findViewByPosition(it)!!.findViewById<TextView>(R.id.tvSiteName).text.toString() }
    }

    @Test
    fun visitedPagesAreListedOpenAgainInTheBrowserAndAreDeleted() {
        // Two pages visited in the browser (a page's title is its address here), then its History.
        val browser = startBrowser()
        // The shadow WebView runs its successful page-load client callbacks for the loads that
        // follow.
        shadowOf(browser.requireView().findViewById<WebViewGroup>(R.id.webViewGroup).currentWebView).performSuccessfulPageLoadClientCallbacks()
        for (page in listOf("https://a.example/", "https://b.example/")) {
            browser.loadUrl(page)
            // Settle lets the history save on the thread pool finish and delivers its post to the
            // main looper.
            settle()
            Thread.sleep(5) // the next visit comes later
        }
        // Opens the more menu, then its History entry; the intent this starts builds the screen
        // below.
        browser.tap(R.id.ivMore)
        browser.tap(R.id.tvHistory)
        val activity = Robolectric.buildActivity(HistoryActivity::class.java, shadowOf(browser.requireActivity()).nextStartedActivity).setup().get()
        // The newest visit comes first: b was visited after a.
        assertEquals(listOf("https://b.example/", "https://a.example/"), activity.rows())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ivDelete).visibility)
        // Position 1 is page a; clicking it opens MainActivity with that address in from_url and
        // finishes History.
        activity.list().layoutManager!!.findViewByPosition(1)!!.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals("https://a.example/", started.getStringExtra("from_url"))
        assertTrue(activity.isFinishing)

        val again = open()
        // Delete asks for confirmation, and the positive button clears the history.
        again.findViewById<View>(R.id.ivDelete).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Settle waits for the clear on the thread pool and delivers its post.
        settle()
        val adapters = (again.list().adapter as androidx.recyclerview.widget.ConcatAdapter).adapters
        // With no history, the list holds only the EmptyStateAdapter, and the delete icon is
        // hidden.
        assertEquals(listOf(EmptyStateAdapter::class.java), adapters.map { it.javaClass })
        assertEquals(View.GONE, again.findViewById<View>(R.id.ivDelete).visibility)
        assertEquals(0, MediaInfoDatabase.getInstance(app)!!.getMediaInfoDao().queryAll().size)
    }

    @Test
    fun noHistoryShowsTheEmptyRowUntilAPageIsVisited() {
        val activity = open()
        // The single item is the empty-state row.
        assertEquals(1, activity.list().adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ivDelete).visibility)

        // Run is called on this thread, so the save is done before the idle, which delivers the
        // cache's post to the open screen.
        SaveWebHistoryTask(app, "https://c.example/", "C").run()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("C"), activity.rows())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ivDelete).visibility)
    }
}
