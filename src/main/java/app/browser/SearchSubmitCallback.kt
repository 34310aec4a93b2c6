/*
 * Hands a recognized speech result, which may be null, straight to the fragment's searchFor.
 */
package app.browser

import app.ui.util.SpeechSearchDispatcher

internal class SearchSubmitCallback(private val activity: BrowserFragment) : SpeechSearchDispatcher.SpeechResultCallback {
    override fun onSpeechResult(speechResult: String?) {
        activity.searchFor(speechResult)
    }
}
