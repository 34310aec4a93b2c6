/*
 * Checks two search rules. The suggestion adapter's filter keeps items whose title or value
 * contains the typed text, ignoring case. The remote-config listener stores a search engine under
 * "search_engine" in the "common_sp" preferences only while none is set there. Filtering publishes
 * its results through the main looper, so the helper idles it before reading the adapter.
 */
package app.home.recommend

import all.video.downloader.etm.videodownloader.R
import android.app.Application
import android.content.Context
import android.os.Looper
import app.ui.util.SearchEngineInitListener
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import free.video.downloader.converter.music.App
import free.video.downloader.converter.music.data.AutoCompleteItem
import free.video.downloader.converter.music.data.AutoCompleteWordProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchRulesTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun suggestionsMatchTheTypedTextInTitleOrValueIgnoringCase() {
        val items = listOf(
            AutoCompleteItem(AutoCompleteWordProvider.TYPE_BOOKMARK, "News", "https://cats.example/", "", "https://cats.example/"),
            AutoCompleteItem(AutoCompleteWordProvider.TYPE_SEARCH, "Cat videos", "", "", "Cat videos"),
            AutoCompleteItem(AutoCompleteWordProvider.TYPE_WEB_HISTORY, "Dogs", "https://dogs.example/", "", "https://dogs.example/")
        )
        val adapter = RecommendAdapter(app, items)
        // Filters with the given text, lets the result arrive on the main looper, then returns the
        // titles left in the adapter in order.
        fun shown(text: String): List<String> {
            adapter.filter.filter(text)
            shadowOf(Looper.getMainLooper()).idle()
            return (0 until adapter.count).map { adapter.getItem(it).title }
        }
        // "CAT" matches "News" only through its URL value and "Cat videos" through its title;
        // "Dogs" matches neither, and the items keep their order.
        assertEquals(listOf("News", "Cat videos"), shown("CAT"))
        assertEquals(emptyList<String>(), shown("horse"))
    }

    @Test
    fun theRemoteEngineIsStoredOnlyWhenTheUserHasNone() {
        App.INSTANCE = app
        // runCatching lets a repeated initialisation in the same process pass without failing the
        // test.
        runCatching { FirebaseApp.initializeApp(app) }
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // The bundled XML defaults give the listener its engine name without a network fetch.
        remoteConfig.setDefaultsAsync(R.xml.firebase_remote_config_defaults)
        val prefs = app.getSharedPreferences("common_sp", Context.MODE_PRIVATE)

        // With nothing stored, the listener writes the remote engine.
        SearchEngineInitListener<Boolean>(remoteConfig).onSuccess(true)
        assertEquals("Google", prefs.getString("search_engine", ""))

        prefs.edit().putString("search_engine", "Bing").apply()
        // A choice the user already stored is left as it is.
        SearchEngineInitListener<Boolean>(remoteConfig).onSuccess(true)
        assertEquals("Bing", prefs.getString("search_engine", ""))
    }
}
