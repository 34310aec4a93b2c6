package app.data

import app.media.db.LoadWebHistoryTask
import app.util.ThreadPools
import free.video.downloader.converter.music.App

/**
 * Loads the saved web history into WebHistoryCache in the background at start, so the history
 * page has it without waiting for the next visit to be saved.
 */
object DataPreloader {
    fun preload() {
        // App.INSTANCE must already be set when this runs, or the !! throws.
        ThreadPools.executor.execute(LoadWebHistoryTask(App.INSTANCE!!))
    }
}
