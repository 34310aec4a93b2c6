/*
 * Drives a SpeechSearchDispatcher against Robolectric's shadow speech recognizer and records every
 * string handed to its callback. Before each test, setup starts a listening session. Each test
 * then feeds final results, partial results or an error through the latest recognizer's shadow. It
 * checks what the callback heard and which of the two dialogs is showing.
 */
package app.ui.util

import all.video.downloader.etm.videodownloader.R
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSpeechRecognizer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SpeechSearchDispatcherTest {
    /**
     * Holds every value the callback receives, in order; an empty list means nothing was
     * delivered.
     */
    private val heard = ArrayList<String?>()
    private lateinit var dispatcher: SpeechSearchDispatcher

    /**
     * Looked up on each call, because the latest recognizer is the one a new startListening
     * session talks to.
     */
    private fun recognizer() = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
    /**
     * Builds a results bundle with the candidate phrases under RESULTS_RECOGNITION; with no
     * arguments the list is empty.
     */
    private fun words(vararg words: String) =
        Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(*words)) }

    @Before
    fun listen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        dispatcher = SpeechSearchDispatcher(activity)
        dispatcher.resultCallback = object : SpeechSearchDispatcher.SpeechResultCallback {
            override fun onSpeechResult(result: String?) {
                heard.add(result)
            }
        }
        dispatcher.startListening()
    }

    @Test
    fun theFirstFinalResultIsDelivered() {
        assertTrue(dispatcher.resultDialog!!.isShowing)
        assertEquals(ConnectivityChecker.getLanguage(), recognizer().lastRecognizerIntent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))
        // Two candidates are given, and only the first, "cats", is expected to reach the callback
        // before the result dialog closes.
        recognizer().triggerOnResults(words("cats", "hats"))
        assertEquals(listOf("cats"), heard)
        assertFalse(dispatcher.resultDialog!!.isShowing)
    }

    @Test
    fun theEndButtonDeliversWhatWasHeardSoFarOrSaysNoMatch() {
        // Only a partial result arrives, so the End button has to deliver that latest partial text
        // itself.
        recognizer().triggerOnPartialResults(words("do"))
        dispatcher.resultDialog!!.findViewById<View>(R.id.tvEndSpeech).performClick()
        assertEquals(listOf("do"), heard)

        dispatcher.startListening() // a new session forgets the old words
        // Nothing has been heard in the new session, so the click delivers nothing more and the
        // no-match dialog opens instead.
        dispatcher.resultDialog!!.findViewById<View>(R.id.tvEndSpeech).performClick()
        assertEquals(listOf("do"), heard)
        assertTrue(dispatcher.noMatchDialog!!.isShowing)
    }

    @Test
    fun anErrorOrAnEmptyResultSaysNoMatch() {
        recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH)
        assertTrue(dispatcher.noMatchDialog!!.isShowing)
        // Dismissed so that the check below sees the dialog shown again by the empty result, not
        // left over from the error.
        dispatcher.noMatchDialog!!.dismiss()

        dispatcher.startListening()
        // An empty candidate list counts as no match: the no-match dialog shows and no empty value
        // is delivered.
        recognizer().triggerOnResults(words())
        assertTrue(dispatcher.noMatchDialog!!.isShowing)
        assertEquals(0, heard.size)
    }
}
