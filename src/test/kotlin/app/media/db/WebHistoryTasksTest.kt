/*
 * Tests the web-history tasks: saving page visits and icons, clearing the history, and loading the
 * newest entries into WebHistoryCache's live data. Each task is run on the test thread through
 * run(). The cache is read only after idling the main looper, because its updates pass through
 * there. The databases are closed before and after each test so the table starts empty.
 */
package app.media.db

import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import com.zalsabex.android.mediaprovider.db.MediaInfoDatabase
import free.video.downloader.converter.music.closeDatabases
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebHistoryTasksTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val dao get() = MediaInfoDatabase.getInstance(app)!!.getMediaInfoDao()

    /**
     * Idles the main looper so that pending cache updates land, then returns the titles in the
     * cache's order.
     */
    private fun shown(): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        return WebHistoryCache.historyLiveData.value!!.map { it.title }
    }

    @Before
    @After
    fun closeDatabase() = closeDatabases()

    @Test
    fun pagesAndIconsAreSavedAndShownByTitle() {
        SaveWebHistoryTask(app, "about:blank", "Blank").run()
        SaveWebHistoryTask(app, "https://a.example/", "").run()
        // Neither "about:blank" nor a page with an empty title is stored.
        assertEquals(0, dao.queryAll().size)

        SaveWebHistoryTask(app, "https://a.example/", "A").run()
        // An icon for a page not yet saved creates a row with no title, which the shown list
        // leaves out.
        SaveWebIconTask(app, "https://b.example/", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888), null).run()
        assertEquals(listOf("A"), shown()) // the icon-only row has no title yet
        // An icon that carries a title replaces the page's title and writes the icon as a file in
        // a "webIcons" directory.
        SaveWebIconTask(app, "https://a.example/", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888), "A2").run()
        val icon = File(dao.query("https://a.example/")!!.iconLocalPath)
        assertTrue(icon.isFile && icon.parentFile!!.name == "webIcons")
        assertEquals(listOf("A2"), shown())
        SaveWebIconTask(app, "https://a.example/", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888), null).run()
        assertEquals(listOf("A2"), shown()) // an icon that comes without a title keeps the page's

        ClearWebHistoryTask(app).run()
        assertEquals(0, dao.queryAll().size)
    }

    @Test
    fun loadingKeepsTheNewestFifty() {
        // Times 0 to 59 make site 59 the newest.
        for (i in 0 until 60) dao.save(WebHistoryBean("https://site$i.example/", "Site $i", "", i.toLong()))
        // Loading keeps the 50 newest, sites 59 down to 10, and drops the ten oldest from the
        // table as well as from the cache.
        LoadWebHistoryTask(app).run()
        val newest = (59 downTo 10).map { "Site $it" }
        assertEquals(newest, dao.queryAll().map { it.title })
        assertEquals(newest, shown())

        // Passing null empties the cache.
        WebHistoryCache.updateHistoryCache(null)
        assertEquals(0, shown().size)
    }
}
