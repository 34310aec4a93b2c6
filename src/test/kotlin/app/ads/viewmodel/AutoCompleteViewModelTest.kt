/*
 * Fills each suggestion source: two bookmarks in NovaDatabase (one of them a file URL), one
 * visited page in WebHistoryCache and one saved search. It then reads AutoCompleteViewModel's
 * items after settle(). The expected list gives the order bookmarks, visited pages, past searches,
 * and leaves out the file bookmark. The search item's description is the search_for string with
 * its query. closeDatabases runs after the test.
 */
package app.ads.viewmodel

import all.video.downloader.etm.videodownloader.R
import android.app.Application
import android.os.Looper
import app.data.favorite.FavoriteDao
import app.media.db.WebHistoryBean
import app.media.db.WebHistoryCache
import app.ui.util.SaveSearchRecordTask
import free.video.downloader.converter.music.App
import free.video.downloader.converter.music.closeDatabases
import free.video.downloader.converter.music.data.FavoriteBean
import free.video.downloader.converter.music.model.NovaDatabase
import free.video.downloader.converter.music.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AutoCompleteViewModelTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @After
    fun finish() = closeDatabases()

    @Test
    fun suggestionsListBookmarksThenVisitedPagesThenPastSearches() {
        App.INSTANCE = app
        (NovaDatabase.getInstance(app)!!.historyDao() as FavoriteDao).insertionAdapter.insert(
            listOf(FavoriteBean("Cat bookmark", "https://b.example/", 1), FavoriteBean("Local", "file:///android_asset/a.html", 2)))
        WebHistoryCache.updateHistoryCache(mutableListOf(WebHistoryBean("https://h.example/", "Cat page", "", 1L)))
        SaveSearchRecordTask("catnip").run()
        // Runs the main-looper work queued so far, before the view model is created.
        shadowOf(Looper.getMainLooper()).idle()

        val items = AutoCompleteViewModel().autoCompleteItems
        settle()
        assertEquals(listOf("https://b.example/", "https://h.example/", "catnip"), items.value!!.map { it.value })
        // The third item is the past search, so its description formats search_for with that
        // query.
        assertEquals(app.getString(R.string.search_for, "catnip"), items.value!![2].desc)
    }
}
