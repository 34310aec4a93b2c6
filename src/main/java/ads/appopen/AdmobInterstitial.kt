/*
 * Manages one interstitial ad unit with preloading, a one-hour reuse window and automatic retries.
 * User loads, the reload after each close and retries all go through loadAd. It skips the request
 * when consent is missing, a load is running or a fresh unshown ad is cached. Load failures hand
 * the error code to a lazily built RetryPolicy, whose listener calls loadAd(true); a non-retry
 * load or any show call stops pending retries. show reports through an ad_about_to_show event why
 * it could or could not display, and onResume measures how long the user was away after a click.
 */
package ads.appopen

import android.content.Context
import android.os.Bundle
import android.util.Log
import app.analytics.EventAgent
import app.retry.RetryPolicy
import ads.manager.AdLog.isLoggable
import ads.manager.AdLog.logWarning
import com.synerix.android.admob.consent.ConsentManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class AdmobInterstitial(context: Context, adUnitId: String) : AdBase() {

    private var context: Context = context
    private var adUnitId: String = adUnitId
    private val interstitial = InterstitialAd(context)
    /**
     * Set by onAdClicked and consumed by onResume to time the user's visit away from the app.
     */
    private var clicked = false
    private var clickTime = 0L
    /**
     * Time of the last successful load. It stays 0 until a load succeeds, so every age check
     * treats the ad as older than an hour until then.
     */
    private var lastLoadTime = 0L
    /**
     * Set when the ad opens and cleared at each new request, so the reuse check in loadAd never
     * keeps an ad that was already shown.
     */
    private var impressionShown = false
    /**
     * Records whether the current request came from the retry policy; it is copied into is_retry
     * on load, success and failure events.
     */
    private var isRetry = false
    private val extras by lazy {
        Bundle().apply {
            putString("unit_id", this@AdmobInterstitial.adUnitId)
        }
    }
    /**
     * LoaderFactory is a () -> RetryPolicy, so it serves as the lazy initializer. The policy is
     * built on its first use: a failure, a show, or a non-retry load.
     */
    private val retryPolicy by lazy(LoaderFactory(this))

    init {
        interstitial.adUnitId = adUnitId
        interstitial.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                val hasLog = isLoggable(Log.WARN)
                if (hasLog) {
                    logWarning(TAG, "onAdLoaded null $adUnitId")
                }
                extras.apply {
                    putInt("is_retry", if (isRetry) 1 else 0)
                    this@AdmobInterstitial.context.logEvent(EVENT_LOAD_SUCCESS, this, hasLog)
                }
                lastLoadTime = System.currentTimeMillis()
                adListener?.onAdLoaded(this@AdmobInterstitial)
            }

            override fun onAdFailedToLoad(error: Int) {
                val hasLog = isLoggable(Log.WARN)
                if (hasLog) {
                    logWarning(TAG, "onAdFailedToLoad errorCode: $error null $adUnitId")
                }
                Bundle().apply {
                    putString("unit_id", adUnitId)
                    putInt("errorCode", error)
                    putInt("is_retry", if (isRetry) 1 else 0)
                }.apply {
                    context.logEvent(EVENT_LOAD_FAIL, this, hasLog)
                }
                // adListener is not told of the failure. The error code goes to the retry policy,
                // whose listener InterstitialRetry may later call loadAd(true).
                retryPolicy.scheduleRetry(error)
            }

            override fun onAdOpened() {
                val hasLog = isLoggable(Log.WARN)
                if (hasLog) {
                    logWarning(TAG, "onAdOpened null $adUnitId")
                }
                impressionShown = true
                extras.apply {
                    this@AdmobInterstitial.context.logEvent(EVENT_IMPRESSION, this, hasLog)
                }
                adListener?.onAdOpened()
            }

            override fun onAdClicked() {
                val hasLog = isLoggable(Log.WARN)
                if (hasLog) {
                    logWarning(TAG, "onAdClicked null $adUnitId")
                }
                extras.apply {
                    this@AdmobInterstitial.context.logEvent(EVENT_CLICK, this, hasLog)
                }
                clicked = true
                clickTime = System.currentTimeMillis()
            }

            override fun onAdLeftApplication() {
                val hasLog = isLoggable(Log.WARN)
                if (hasLog) {
                    logWarning(TAG, "onAdLeftApplication null $adUnitId")
                }
            }

            override fun onAdClosed() {
                val hasLog = isLoggable(Log.WARN)
                if (hasLog) {
                    logWarning(TAG, "onAdClosed null $adUnitId")
                }
                extras.apply {
                    this@AdmobInterstitial.context.logEvent(EVENT_CLOSE, this, hasLog)
                }
                adListener?.onAdClosed()
                // Starts preloading the next ad right after close as a non-retry request.
                // impressionShown is already true here, so the reuse check does not block it.
                loadAd(false)
            }
        })
    }

    fun loadAd(isRetry: Boolean) {
        this.isRetry = isRetry

        val consentManager = ConsentManager.getInstance(context)
        if (!consentManager.canRequestAds) {
            logWarning(TAG, "ConsentStatus.UNKNOWN")
            return
        }

        if (interstitial.isLoading) {
            val hasLog = isLoggable(Log.WARN)
            if (hasLog) {
                logWarning(TAG, "isLoading null $adUnitId")
            }
            return
        }

        // A loaded ad is kept while it has not been shown and is less than an hour old
        if (interstitial.isLoaded && !impressionShown && System.currentTimeMillis() - lastLoadTime < 3600000) {
            // For example, an ad loaded 40 minutes ago and not yet opened returns here. At 61
            // minutes the request goes ahead and replaces it.
            val hasLog = isLoggable(Log.WARN)
            if (hasLog) {
                logWarning(TAG, "isLoaded null $adUnitId")
            }
            return
        }
        // A user-driven load cancels any pending retry so that a retry does not fire a second
        // request. Retry loads leave the policy running.
        if (!isRetry) retryPolicy.stopRetry()

        val hasLog = isLoggable(Log.WARN)
        if (hasLog) {
            logWarning(TAG, "loading null $adUnitId")
        }
        impressionShown = false
        val request =
            AdRequest.Builder()
                .build()
        interstitial.loadAd(request)
        extras.apply {
            putInt("is_retry", if (isRetry) 1 else 0)
            this@AdmobInterstitial.context.logEvent(EVENT_LOAD, this, hasLog)
        }
    }

    override fun load() {
        loadAd(false)
    }

    override fun isReady(): Boolean = interstitial.isLoaded

    /**
     * Event code 0 means displayed, 1 means still loading, 4 means no ad with the last load over
     * an hour old and nothing shown, and 2 means any other miss. For example, a show before any
     * load succeeds, with impressionShown false, reports 4 because lastLoadTime is 0.
     */
    override fun show(): Boolean {
        val isLoaded = interstitial.isLoaded
        val hasLog = isLoggable(Log.WARN)
        val shown = if (isLoaded) {
            interstitial.show()
            context.apply {
                logEvent(EVENT_ABOUT_TO_SHOW, Bundle().apply {
                    putString("unit_id", adUnitId)
                    putBoolean("impression", true)
                    putInt("code", 0)
                }, hasLog)
            }
            true
        } else {
            if (hasLog) {
                logWarning(TAG, "Interstitial Ad did not load null $adUnitId")
            }
            if (interstitial.isLoading) {
                context.apply {
                    logEvent(EVENT_ABOUT_TO_SHOW, Bundle().apply {
                        putString("unit_id", adUnitId)
                        putBoolean("impression", false)
                        putInt("code", 1)
                    }, hasLog)
                }
            } else if (!impressionShown && System.currentTimeMillis() - lastLoadTime >= 3600000) {
                context.apply {
                    logEvent(EVENT_ABOUT_TO_SHOW, Bundle().apply {
                        putString("unit_id", adUnitId)
                        putBoolean("impression", false)
                        putInt("code", 4)
                    }, hasLog)
                }
            } else {
                context.apply {
                    logEvent(EVENT_ABOUT_TO_SHOW, Bundle().apply {
                        putString("unit_id", adUnitId)
                        putBoolean("impression", false)
                        putInt("code", 2)
                    }, hasLog)
                }
            }
            false
        }
        // stopRetry runs on both outcomes, so a miss also cancels pending retries until the next
        // load.
        retryPolicy.stopRetry()
        return shown
    }

    override fun onResume() {
        logWarning(TAG, "onResume null $adUnitId")
        // Only the first resume after a click is timed, because clicked is cleared here. A click
        // at 10000 ms and a resume at 25000 ms give a duration of 15000.
        if (clicked) {
            clicked = false
            val duration = System.currentTimeMillis() - clickTime
            val hasLog = isLoggable(Log.WARN)
            context.apply {
                logEvent(EVENT_BACK, extras.apply {
                    putLong("duration", duration)
                }, hasLog)
            }
            if (hasLog) Log.w(TAG, "LeftApplication time $duration ms")
        }
    }

    // Logs the event only when a context is present
    private fun Context?.logEvent(event: String, bundle: Bundle, hasLog: Boolean) {
        if (this != null) {
            if (hasLog) {
                Log.w("EventAgent", "event=$event, bundle=$bundle")
            }
            EventAgent.sink?.logEvent(event, bundle)
        }
    }

    /**
     * Holds the owning interstitial, so InterstitialRetry can reach loadAd through owner.
     */
    class LoaderFactory(val owner: AdmobInterstitial) : () -> RetryPolicy {
        override fun invoke(): RetryPolicy {
            return RetryPolicy(InterstitialRetry(this))
        }
    }

    companion object {
        private const val TAG = "AdAdmobInterstitial"
        private const val EVENT_LOAD = "ad_load_c"
        private const val EVENT_LOAD_SUCCESS = "ad_load_success_c"
        private const val EVENT_LOAD_FAIL = "ad_load_fail_c"
        private const val EVENT_IMPRESSION = "ad_impression_c"
        private const val EVENT_CLICK = "ad_click_c"
        private const val EVENT_CLOSE = "ad_close_c"
        private const val EVENT_BACK = "ad_back_c"
        private const val EVENT_ABOUT_TO_SHOW = "ad_about_to_show"
    }

}
