package app.ads.analytics

import android.os.Handler
import android.os.Looper
import android.os.Message
import free.video.downloader.converter.music.view.adapter.AdAdapter

/**
 * Holds the main-thread handler that redraws the homepage ad, and the interval between refreshes.
 */
object AdRefreshConfig {

    /**
     * The homepage's ad list while it is on a screen; a refresh message redraws its ad.
     */
    var adAdapter: AdAdapter? = null

    /**
     * Message 0, posted after the homepage shows its sites, refreshes the homepage ad.
     */
    val refreshHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Other message codes are ignored. With no adapter on screen, the message is dropped.
            if (msg.what == 0) {
                adAdapter?.refreshAd()
            }
        }
    }

    /**
     * 30 s: a native ad that has made its impression goes stale after 30 s, so each refresh loads
     * a new one.
     */
    fun getRefreshInterval(): Long = 30000L
}
