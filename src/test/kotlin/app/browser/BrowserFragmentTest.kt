package app.browser

import all.video.downloader.etm.videodownloader.R
import android.app.Application
import android.os.Looper
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.binding.WebFragmentBinding
import app.download.awaitMain
import app.purchase.PurchaseAgent
import com.zalsabex.android.mediaprovider.db.MediaInfoDatabase
import free.video.downloader.converter.music.closeDatabases
import free.video.downloader.converter.music.view.view.WebViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BrowserFragmentTest {

    /**
     * A new fragment for each test, since JUnit makes a new test object per test.
     */
    private val fragment = startBrowser()

    // Static LiveData posts left pending would hold back every later one, and the history
    // saves they start go to this test's database.
    @After
    fun finish() {
        shadowOf(Looper.getMainLooper()).idle()
        closeDatabases()
    }

    private val group get() = fragment.requireView().findViewById<WebViewGroup>(R.id.webViewGroup)

    /**
     * The URL the current tab's WebView was last asked to load.
     */
    private fun lastUrl() = shadowOf(group.currentWebView).lastLoadedUrl

    @Test
    fun aUrlLoadsInTheCurrentTabAndASecondTabOpensAndCloses() {
        val tabCount = DataBindingUtil.getBinding<WebFragmentBinding>(fragment.requireView())!!.webContent.subtitleText
        assertEquals("1", tabCount.text.toString())
        // Finishes the starting page's load before the address is typed.
        shadowOf(group.currentWebView).performSuccessfulPageLoadClientCallbacks()
        fragment.loadUrl("https://news.example.com/")
        assertEquals("https://news.example.com/", lastUrl())
        assertEquals(View.VISIBLE, group.visibility)
        // The title the page load reports saves the page to the browsing history.
        val dao = MediaInfoDatabase.getInstance(fragment.requireContext())!!.getMediaInfoDao()
        // The history row is written off the main thread, so it is awaited.
        assertEquals("https://news.example.com/", awaitMain("history") { dao.query("https://news.example.com/") }.title)

        fragment.requireView().findViewById<View>(R.id.tvNewTab).performClick()
        assertEquals(2, group.webViewArray.size)
        // The new tab becomes current: index 1 of 2.
        assertEquals(1, group.currentIndex)
        val labels = fragment.requireView().findViewById<RecyclerView>(R.id.rvLabel).adapter!!
        assertEquals(2, labels.itemCount)
        // The count label changes only after posted work runs, so "2" appears after the idle.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2", tabCount.text.toString())

        TabCloseListener(fragment).onLabelClosed(1)
        assertEquals(1, group.webViewArray.size)
        // Closing the second tab leaves the first current, still on the news page.
        assertEquals("https://news.example.com/", lastUrl())
    }

    @Test
    fun typedTextIsAnAddressOrASearch() {
        fragment.searchFor("https://a.example/page?x=1")
        assertEquals("https://a.example/page?x=1", lastUrl())
        fragment.searchFor(" example.com ")
        assertEquals("http://example.com/", lastUrl())
        fragment.searchFor("cats and dogs")
        // Text with spaces becomes a Google search, spaces sent as '+'.
        assertEquals("https://www.google.com/search?q=cats+and+dogs", lastUrl())
    }
}

/** The browser page as MainActivity shows it, on a plain Application with the downloader started. */
fun startBrowser(): BrowserFragment {
    PurchaseAgent.application = app.download.startDownloader()
    // Cleared so this test opens a fresh database instead of the one an earlier test closed.
    MediaInfoDatabase.instance = null
    val fragment = BrowserFragment()
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    shadowOf(Looper.getMainLooper()).idle()
    return fragment
}

/**
 * Taps a control the user sees on the browser page. A drawer it opens slides in over the next
 * second; Robolectric draws no frames, so the frame that moves it is drawn here.
 */
fun BrowserFragment.tap(id: Int) {
    val view = requireView().findViewById<View>(id)
    assertTrue(view.isShown)
    view.performClick()
    // One second of clock lets the drawer's slide run to its end before the frame is drawn.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    requireView().findViewById<DrawerLayout>(R.id.drawer_layout).computeScroll()
}
