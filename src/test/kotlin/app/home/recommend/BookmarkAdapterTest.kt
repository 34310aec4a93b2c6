/*
 * Drives the browser's bookmark drawer end to end. Bookmarks are added with the browser's add
 * button, read back as rows of the drawer list, opened by a click, and edited or removed through
 * each row's popup menu. Each change is checked in the history table and in the list. The
 * databases are closed after each test so rows do not carry over.
 */
package app.home.recommend

import all.video.downloader.etm.videodownloader.R
import android.app.AlertDialog
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.browser.startBrowser
import app.browser.tap
import free.video.downloader.converter.music.App
import free.video.downloader.converter.music.closeDatabases
import free.video.downloader.converter.music.model.NovaDatabase
import free.video.downloader.converter.music.view.view.WebViewGroup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookmarkAdapterTest {
    /**
     * This is a getter, so each use reads the current test application.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val dao get() = NovaDatabase.getInstance(app)!!.historyDao()
    /**
     * The browser is started when the test instance is built, and App.INSTANCE is pointed at the
     * test application at the same point.
     */
    private val browser = startBrowser().also { App.INSTANCE = app }
    private val page get() = browser.requireView()

    @After
    fun closeDatabase() = closeDatabases()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The list creates its child views only during layout, so it is measured and laid out in a 480
     * by 800 box before its children are read.
     */
    private fun rows(): List<View> = page.findViewById<RecyclerView>(R.id.rvBookmark).let { list ->
        list.measure(0, 0)
        list.layout(0, 0, 480, 800)
        (0 until list.childCount).map { list.getChildAt(it) }
    }
    /**
     * Opens a row's overflow menu and calls the popup's click listener directly with the chosen
     * item, as a tap on that entry would.
     */
    private fun View.menu(item: Int) {
        findViewById<View>(R.id.ivMore).performClick()
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
    }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun addBookmark() = browser.tap(R.id.tvAddBookmark)

    @Test
    fun bookmarksAreAddedFromTheBrowserListedOpenedEditedAndDeleted() {
        // The drawer beside the page: on the homepage there is no page to bookmark.
        browser.tap(R.id.ivMore)
        addBookmark()
        // On the homepage there is no page to bookmark, so the first add leaves the drawer empty.
        assertEquals(0, rows().size)

        browser.loadUrl("https://a.example/")
        addBookmark()
        browser.loadUrl("file:///android_asset/guide.html")
        addBookmark()
        // Both show in the drawer at once, a bundled page by its file name.
        assertEquals(listOf("https://a.example/", "guide.html"), rows().map { it.text(R.id.tvWebSiteUrl) })

        val first = rows()[0]
        assertEquals("https://a.example/", first.text(R.id.tvWebSiteName))
        first.performClick()
        // Clicking a row loads its URL in the current web view of the page's WebViewGroup.
        assertEquals("https://a.example/", shadowOf(page.findViewById<WebViewGroup>(R.id.webViewGroup).currentWebView).lastLoadedUrl)

        first.menu(R.id.edit_bookmark)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("https://a.example/", dialog.findViewById<EditText>(R.id.etBookmarkUrl).text.toString())
        dialog.findViewById<EditText>(R.id.etBookmarkLabel).setText("A2")
        dialog.findViewById<EditText>(R.id.etBookmarkUrl).setText("https://a2.example/")
        // Confirming saves both the new label and the new URL; the table is checked once the main
        // looper is idle.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The edited bookmark stays first with both fields replaced, and the count stays at two,
        // so the edit updates the row in place and does not add one.
        assertEquals(listOf("A2" to "https://a2.example/"), dao.all.take(1).map { it.title to it.url })
        assertEquals(2, dao.all.size)
        assertEquals("A2", rows()[0].text(R.id.tvWebSiteName))

        rows()[0].menu(R.id.remove_bookmark)
        // Removing the first row leaves only the bundled guide page, in the table and in the list.
        assertEquals(listOf("file:///android_asset/guide.html"), dao.all.map { it.url })
        assertEquals(1, rows().size)
    }
}
