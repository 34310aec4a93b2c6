/*
 * Handles a history row click. It logs a history_click event, opens MainActivity at the row's url,
 * which is null for a null row, and closes the history screen.
 */
package app.history

import app.media.db.WebHistoryBean
import app.util.AnalyticsLogger
import free.video.downloader.converter.music.history.HistoryActivity
import free.video.downloader.converter.music.view.activity.MainActivity

class HistoryClickHandler(private val handler: HistoryActivity) : HistoryClickListener {
    override fun onHistoryClick(history: WebHistoryBean?) {
        AnalyticsLogger.logEventWithParams(handler, "history_click", null)
        MainActivity.startWithUrl(handler, history?.url)
        handler.finish()
    }

}
