package app.admob

import android.content.Context
import android.os.Bundle
import ads.appopen.AdBase
import ads.manager.AdListener
import app.analytics.EventAgent

/**
 * The app-wide ad listener App gives AdManager: it logs the events the ads pass on.
 */
class AdEventListener(val context: Context) : AdListener() {
    override fun onAdLoaded(ad: AdBase) {
        // The loaded ad itself is not logged.
        EventAgent.logEvent(context, "ad_loaded", null)
    }

    override fun onAdFailed(errorCode: Int) {
        // Only the failure event carries data: the error code, in its bundle.
        EventAgent.logEvent(context, "ad_failed", Bundle().apply { putInt("errorCode", errorCode) })
    }

    override fun onAdShown() {
        EventAgent.logEvent(context, "ad_shown", null)
    }

    override fun onAdClosed() {
        EventAgent.logEvent(context, "ad_closed", null)
    }
}
