/*
 * Tests the search screen, which hands the chosen text back to its caller as the search_text extra
 * with RESULT_OK and then finishes. Input arrives three ways: typed with the search action, picked
 * from the suggestion list, or spoken through the speech recognizer. Typed words are saved as past
 * searches in MediaInfoDatabase, while a typed address is not. App.INSTANCE is pointed at the
 * plain Application before each test, and closeDatabases runs after each.
 */
package free.video.downloader.converter.music.view.activity

import all.video.downloader.etm.videodownloader.R
import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.speech.SpeechRecognizer
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.ListView
import android.widget.TextView
import app.home.recommend.RecommendAdapter
import app.media.db.WebHistoryBean
import app.media.db.WebHistoryCache
import com.zalsabex.android.mediaprovider.db.MediaInfoDatabase
import free.video.downloader.converter.music.App
import free.video.downloader.converter.music.closeDatabases
import free.video.downloader.converter.music.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSpeechRecognizer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchActivityTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setApp() {
        // Set before any screen opens, so code that reaches the app through App.INSTANCE finds
        // this Application.
        App.INSTANCE = app
    }

    @After
    fun finish() = closeDatabases()

    private fun open(): SearchActivity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
    private fun SearchActivity.input() = findViewById<AutoCompleteTextView>(R.id.etInput)
    /**
     * Asserts that the screen finished with RESULT_OK before returning the search_text extra,
     * which is null when no text was sent back.
     */
    private fun SearchActivity.searched(): String? {
        assertTrue(isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        return shadowOf(this).resultIntent.getStringExtra("search_text")
    }
    private fun SearchActivity.type(text: String) {
        input().setText(text)
        // Fires the keyboard's search action as if the user had pressed it, which is what submits
        // the text.
        input().onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }
    private fun records() = MediaInfoDatabase.getInstance(app)!!.mediaDao().allSearchRecords.map { it.text }

    @Test
    fun aTypedWordGoesBackToTheBrowserAndIsKeptAsAPastSearch() {
        val activity = open()
        activity.type("cats")
        assertEquals("cats", activity.searched())
        // settle runs before the database is read so the saved search can be seen.
        settle()
        assertEquals(listOf("cats"), records())
    }

    @Test
    fun aChosenSuggestionIsSearched() {
        // The suggestion comes from the web history cache, filled before the screen opens; the
        // entry's url, not its title, is what the screen sends back.
        WebHistoryCache.updateHistoryCache(mutableListOf(WebHistoryBean("https://h.example/", "Cat page", "", 1L)))
        val activity = open()
        // settle runs before the adapter is read, so the suggestions have been loaded into it.
        settle()
        val adapter = activity.input().adapter as RecommendAdapter
        // The listener is called directly with a throwaway ListView holding the same adapter,
        // picking position 0, the only suggestion.
        activity.input().onItemClickListener.onItemClick(ListView(activity).apply { this.adapter = adapter }, null, 0, 0L)
        assertEquals("https://h.example/", activity.searched())
    }

    @Test
    fun aVoiceResultIsSearched() {
        // Granted first, so the voice button can go straight to listening and show its dialog.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = open()
        activity.findViewById<android.view.View>(R.id.ivVoice).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        val words = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("dogs")) }
        // Results are delivered to the latest recognizer the screen created, as if speech had been
        // heard, and the recognized word becomes the search text.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(words)
        assertEquals("dogs", activity.searched())
    }

    @Test
    fun anAddressIsNotKeptAsASearchAndAnUnsupportedSiteIsExplainedInstead() {
        val activity = open()
        activity.type("https://a.example/")
        assertEquals("https://a.example/", activity.searched())
        settle()
        // An address is returned to the caller but not saved as a past search.
        assertEquals(emptyList<String>(), records())

        val other = open()
        // Typed in capitals, the site name is still recognised and the dialog names it as Youtube,
        // so the match ignores case.
        other.type("YOUTUBE")
        assertFalse(other.isFinishing)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.search_unsupported_website, "Youtube"), dialog.findViewById<TextView>(R.id.tvWebsiteTip).text.toString())
        dialog.findViewById<TextView>(R.id.tvGot).performClick()
        assertTrue(other.isFinishing)
        // Closing that dialog ends the screen with RESULT_CANCELED instead of returning a search.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).resultCode)
    }
}
