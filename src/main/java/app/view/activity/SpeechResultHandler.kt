package app.view.activity

import app.ui.util.SpeechSearchDispatcher
import free.video.downloader.converter.music.view.activity.SearchActivity

/**
 * Submits the recognised speech as the search text.
 */
class SpeechResultHandler(private val activity: SearchActivity) :
    SpeechSearchDispatcher.SpeechResultCallback {
    override fun onSpeechResult(result: String?) {
        // submitSearch takes nullable text, so a null result is passed on unchanged.
        activity.submitSearch(result)
    }
}
