/*
 * Wraps an adaptive anchored banner for one ad unit. Construction sizes the view to the activity's
 * screen width and attaches a listener that passes load results to the inherited adListener and
 * reports load, failure, open, click and close events through logEvent. show places the single
 * reused view into a caller's container and starts a load. onPause, onResume and onDestroy pass
 * the host's lifecycle calls on to the view.
 */
package ads.appopen

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import app.analytics.EventAgent
import ads.manager.AdLog.isLoggable
import ads.manager.AdLog.logWarning
import com.synerix.android.admob.consent.ConsentManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class AdmobBanner(activity: Activity, adUnitId: String) : AdBase() {

    private var activity: Activity = activity
    private var adUnitId: String = adUnitId
    private val adView = AdView(activity.applicationContext)
    /**
     * One bundle holding the unit id is shared by the success, open, click and close events. The
     * failure path builds its own bundle, so errorCode never lands in this one.
     */
    private val extras = Bundle().apply {
        putString("unit_id", this@AdmobBanner.adUnitId)
    }

    init {
        adView.adUnitId = adUnitId
        val display = activity.windowManager?.defaultDisplay

        val outMetrics = DisplayMetrics()
        display?.getMetrics(outMetrics)

        val density = outMetrics.density
        val adWidthPixels = outMetrics.widthPixels.toFloat()

        // Anchored adaptive sizes take a width in dp, so pixels are divided by density; a
        // 1080-pixel-wide screen at density 2.75 gives 392 dp.
        val adWidth = (adWidthPixels / density).toInt()
        val adSize: AdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
        adView.setAdSize(adSize)
        // Only onAdLoaded and onAdFailedToLoad notify adListener. Open, click and close are only
        // logged as events, and leaving the application is only written to logcat.
        adView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                val hasLog = isLoggable(Log.WARN)
                if (hasLog) {
                    logWarning(TAG, "onAdLoaded null $adUnitId")
                }
                extras.apply {
                    activity.logEvent(EVENT_LOAD_SUCCESS, this, hasLog)
                }
                adListener?.onAdLoaded(this@AdmobBanner)
            }

            override fun onAdFailedToLoad(error: Int) {
                val hasLog = isLoggable(Log.WARN)
                if (hasLog) {
                    logWarning(TAG, "onAdFailedToLoad.errorCode: $error null $adUnitId")
                }
                Bundle().apply {
                    putString("unit_id", adUnitId)
                    putInt("errorCode", error)
                }.apply {
                    activity.logEvent(EVENT_LOAD_FAIL, this, hasLog)
                }
                adListener?.onAdFailed(error)
            }

            override fun onAdOpened() {
                val hasLog = isLoggable(Log.WARN)
                if (hasLog) {
                    logWarning(TAG, "onAdOpened null $adUnitId")
                }
                extras.apply {
                    activity.logEvent(EVENT_IMPRESSION, this, hasLog)
                }
            }

            override fun onAdClicked() {
                val hasLog = isLoggable(Log.WARN)
                if (hasLog) {
                    logWarning(TAG, "onAdClicked null $adUnitId")
                }
                extras.apply {
                    activity.logEvent(EVENT_CLICK, this, hasLog)
                }
            }

            override fun onAdLeftApplication() {
                val hasLog = isLoggable(Log.WARN)
                if (hasLog) {
                    logWarning(TAG, "onAdLeftApplication null $adUnitId")
                }
            }

            override fun onAdClosed() {
                logWarning(TAG, "onAdClosed null $adUnitId")
                extras.apply {
                    activity.logEvent(EVENT_CLOSE, this, isLoggable(Log.WARN))
                }
            }
        })
    }

    override fun onPause() {
        if (isLoggable(Log.WARN)) {
            logWarning(TAG, "onPause null $adUnitId")
        }

        adView.pause()
    }

    override fun onResume() {
        if (isLoggable(Log.WARN)) {
            logWarning(TAG, "onResume null $adUnitId")
        }

        adView.resume()
    }

    override fun onDestroy() {
        logWarning(TAG, "onDestroy null $adUnitId")
        adView.destroy()
    }

    /**
     * Returns false without touching the container when ads may not be requested or a load is
     * still running. Otherwise it clears the container, inserts the view and requests a new ad,
     * returning true before any load result arrives.
     */
    override fun show(container: ViewGroup, layoutId: Int): Boolean {
        val consentManager = ConsentManager.getInstance(activity)
        if (!consentManager.canRequestAds) {
            return false
        }

        if (adView.isLoading) {
            logWarning(TAG, "isLoading null $adUnitId")
            return false
        }

        container.removeAllViews()

        // A view can have only one parent, and addView throws if the banner is still attached to a
        // container from an earlier call.
        if (this.adView.parent != null && this.adView.parent is ViewGroup) {
            val viewGroup = this.adView.parent as ViewGroup
            viewGroup.removeView(this.adView)
        }

        container.addView(this.adView)

        val adRequest =
            AdRequest.Builder()
                .build()
        this.adView.loadAd(adRequest)
        // The container becomes visible at once, before onAdLoaded or onAdFailedToLoad fires.
        container.visibility = View.VISIBLE
        return true
    }

    // Logs the event only when a context is present
    private fun Context?.logEvent(event: String, bundle: Bundle, hasLog: Boolean) {
        // Logcat output follows the caller's hasLog flag, while the event goes to EventAgent.sink
        // whenever a sink is set.
        if (this != null) {
            if (hasLog) {
                Log.w("EventAgent", "event=$event, bundle=$bundle")
            }
            EventAgent.sink?.logEvent(event, bundle)
        }
    }

    companion object {
        private const val TAG = "AdAdmobBanner"
        private const val EVENT_LOAD_SUCCESS = "ad_load_success_c"
        private const val EVENT_LOAD_FAIL = "ad_load_fail_c"
        private const val EVENT_IMPRESSION = "ad_impression_c"
        private const val EVENT_CLICK = "ad_click_c"
        private const val EVENT_CLOSE = "ad_close_c"
    }
}
