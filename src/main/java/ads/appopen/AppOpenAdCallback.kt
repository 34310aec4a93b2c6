/*
 * Reacts to the full-screen lifecycle of a shown app-open ad by updating state on the owning
 * AppOpenAdDecoration and sending analytics events to EventAgent. Dismissal and show failure take
 * the same path: they drop pending handler work, discard the used ad, reset isShowing and then ask
 * the owner to load a replacement. A successful show marks the owner as showing and tells its
 * listener.
 */
package ads.appopen

import android.util.Log
import ads.appopen.AppOpenAdDecoration.Companion.TAG
import ads.manager.AdLog
import app.analytics.EventAgent
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class AppOpenAdCallback(val owner: AppOpenAdDecoration) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        AdLog.logDebug(TAG, "onAdDismissedFullScreenContent")
        owner.handler.removeCallbacksAndMessages(null)
        // The ad must be cleared before loadAd runs, because loadAd skips fetching while
        // isAdAvailable still reports an ad.
        owner.appOpenAd = null
        owner.isShowing = false

        // The Log.w copy prints only when AdLog allows WARN, but the EventAgent event below is
        // sent either way.
        if (AdLog.isLoggable(Log.WARN)) {
            Log.w("EventAgent", "event=ad_close_c, bundle=${owner.bundle}")
        }
        EventAgent.sink?.logEvent("ad_close_c", owner.bundle)

        owner.loadAd(owner.orientation)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
        AdLog.logDebug(TAG, "onAdFailedToShowFullScreenContent.adError: $adError")
        owner.handler.removeCallbacksAndMessages(null)
        owner.appOpenAd = null
        owner.isShowing = false

        if (AdLog.isLoggable(Log.WARN)) {
            Log.w("EventAgent", "event=ad_failed_to_show, bundle=${owner.bundle}")
        }
        EventAgent.sink?.logEvent("ad_failed_to_show", owner.bundle)

        owner.loadAd(owner.orientation)
    }

    override fun onAdShowedFullScreenContent() {
        AdLog.logDebug(TAG, "onAdShowedFullScreenContent")
        owner.isShowing = true
        owner.adListener?.onAdShown()

        if (AdLog.isLoggable(Log.WARN)) {
            Log.w("EventAgent", "event=ad_impression_c, bundle=${owner.bundle}")
        }
        EventAgent.sink?.logEvent("ad_impression_c", owner.bundle)
    }
}
