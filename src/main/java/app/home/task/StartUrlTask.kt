package app.home.task

import free.video.downloader.converter.music.view.activity.MainActivity

/**
 * Opens a URL handed to MainActivity in the browser page.
 */
class StartUrlTask(private val activity: MainActivity, private val url: String) : Runnable {
    override fun run() {
        // Does nothing when no browser fragment is found.
        activity.findBrowserFragment()?.loadUrl(url)
    }
}
