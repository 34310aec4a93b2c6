package app.ads.analytics

import android.app.Activity
import ads.appopen.AdBase
import ads.manager.AdListener
import ads.manager.AdManager

/**
 * The listener MainActivity gives each ad of AdUnitManager.adUnits: it passes the ad's events on
 * to the app-wide listener AdManager holds.
 */
class InterstitialAdListener(val entry: Pair<Int, String>, val activity: Activity) : AdListener() {
    override fun onAdLoaded(ad: AdBase) {
        // The listener is read at each event, so one set later is still used. With none set, the
        // event is dropped.
        AdManager.INSTANCE.listener?.onAdLoaded(ad)
    }

    override fun onAdFailed(errorCode: Int) {
        AdManager.INSTANCE.listener?.onAdFailed(errorCode)
    }

    override fun onAdShown() {
        AdManager.INSTANCE.listener?.onAdShown()
    }

    override fun onAdClosed() {
        AdManager.INSTANCE.listener?.onAdClosed()
    }
}
