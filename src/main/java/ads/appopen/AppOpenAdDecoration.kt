/*
 * Keeps one app-open ad for a single ad unit: it loads the ad through the Google Mobile Ads SDK,
 * follows the foreground activity through application lifecycle callbacks, and shows the ad there
 * on request. The methods share state through fields. loadAd sets isLoading and, on success,
 * appOpenAd and loadTime. isAdAvailable reads those fields. showAd hands the ad to the SDK with an
 * AppOpenAdCallback, which later clears appOpenAd and isShowing and calls loadAd again. Each load
 * result and each show attempt is reported to EventAgent.
 */
package ads.appopen

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.analytics.EventAgent
import app.callbacks.Callback
import ads.manager.AdLog
import com.synerix.android.admob.consent.ConsentManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.mediation.MediationExtrasReceiver
import java.util.Date

class AppOpenAdDecoration(val context: Context, val adUnitId: String) : AdBase(), Application.ActivityLifecycleCallbacks {

    var currentActivity: Activity? = null
    /**
     * Set true by AppOpenAdCallback once the ad is on screen, which stops showAd from presenting a
     * second time.
     */
    var isShowing: Boolean = false
    var isLoading: Boolean = false
    var appOpenAd: AppOpenAd? = null
    /**
     * Holds epoch milliseconds of the last load and stays 0 until then, so isFresh returns false
     * before any ad has loaded.
     */
    var loadTime: Long = 0
    var timeoutListener: Callback? = null

    val bundle = Bundle()
    val handler = Handler(Looper.getMainLooper())
    /**
     * Each entry is added to every request as network extras, keyed by mediation adapter class.
     */
    val extras = HashMap<Class<out Any>, Bundle>()

    var orientation: Int = Configuration.ORIENTATION_PORTRAIT

    /**
     * The listener is read when the task runs, so nulling timeoutListener makes a queued run do
     * nothing.
     */
    val timeoutTask = Runnable {
        timeoutListener?.onTriggered()
    }

    init {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
        bundle.putString("unit_id", adUnitId)
    }

    override fun isAdAvailable(): Boolean {
        // An ad is usable only if it is loaded and was loaded less than 4 hours ago.
        return appOpenAd != null && isFresh(4)
    }

    override fun reloadAd() {
        orientation = Configuration.ORIENTATION_PORTRAIT
        loadAd(orientation)
    }

    override fun showAd(): Boolean {
        if (!isShowing && isAdAvailable() && currentActivity != null) {
            AdLog.logDebug(TAG, "show open ad!" + "${currentActivity?.javaClass}")
            timeoutListener = null
            val eventBundle = Bundle()
            eventBundle.putString("unit_id", adUnitId)
            eventBundle.putBoolean("impression", true)
            eventBundle.putInt("code", 0)
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w("EventAgent", "event=ad_about_to_show, bundle=$eventBundle")
            }
            EventAgent.sink?.logEvent("ad_about_to_show", eventBundle)
            appOpenAd?.show(currentActivity, AppOpenAdCallback(this))
            return true
        } else {
            // The code records why the show failed. For example, if nothing is loading and the ad
            // was loaded 5 hours ago, appOpenAd is non-null but isFresh(4) fails, so the code is
            // 4. The code stays 1 while a load is in flight.
            var code = 1
            if (!isLoading) {
                when {
                    appOpenAd == null -> code = 2
                    !isFresh(4) -> code = 4
                    currentActivity == null -> code = 6
                    else -> code = -1
                }
            }
            // The code is -1 only when nothing is loading and the ad and activity are both ready,
            // which means isShowing was true. In that case no event is sent.
            if (code > 0) {
                val eventBundle = Bundle()
                eventBundle.putString("unit_id", adUnitId)
                eventBundle.putBoolean("impression", false)
                eventBundle.putInt("code", code)
                if (AdLog.isLoggable(Log.WARN)) {
                    Log.w("EventAgent", "event=ad_about_to_show, bundle=$eventBundle")
                }
                EventAgent.sink?.logEvent("ad_about_to_show", eventBundle)
            }
            // Every refused show starts a fetch, and loadAd itself does nothing while a load is
            // running or an ad is usable.
            loadAd(orientation)
            return false
        }
    }

    fun loadAd(orientation: Int) {
        // A thrown exception or an empty adapter map both count as the SDK not being initialized.
        val result = runCatching {
            MobileAds.getInitializationStatus().adapterStatusMap.isNotEmpty()
        }
        if (true != result.getOrNull()) {
            AdLog.logDebug(TAG, "MobileAds.initialize() must be called prior to preload.")
            return
        }

        if (ConsentManager.getInstance(context).canRequestAds) {
            // This guard prevents overlapping loads and prevents a usable ad from being replaced.
            if (!isLoading && !isAdAvailable()) {
                AdLog.logDebug(TAG, "fetching open ad...")
                isLoading = true
                val builder = AdRequest.Builder()
                for ((key, value) in extras) {
                    builder.addNetworkExtrasBundle(key as Class<out MediationExtrasReceiver>, value)
                }
                AdLog.logDebug(TAG, "adUnitId: $adUnitId orientation: $orientation")
                val applicationContext = context.applicationContext
                val request = builder.build()
                val loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAppOpenAdFailedToLoad(loadAdError: LoadAdError) {
                        AdLog.logDebug(TAG, "onAppOpenAdFailedToLoad.loadAdError: $loadAdError")
                        isLoading = false
                        val errorCode = loadAdError.code
                        adListener?.onAdFailed(errorCode)

                        // A fresh bundle carries errorCode, so the shared class bundle keeps only
                        // unit_id.
                        val bundle = Bundle().apply {
                            putString("unit_id", adUnitId)
                            putInt("errorCode", errorCode)
                        }
                        if (AdLog.isLoggable(Log.WARN)) {
                            Log.w("EventAgent", "event=ad_load_fail_c, bundle=$bundle")
                        }
                        EventAgent.sink?.logEvent("ad_load_fail_c", bundle)
                    }

                    override fun onAppOpenAdLoaded(ad: AppOpenAd?) {
                        AdLog.logDebug(TAG, "onAppOpenAdLoaded.ad: $ad")
                        // Setting loadTime starts the 4-hour window in isFresh. A null ad is still
                        // reported to the listener as loaded.
                        appOpenAd = ad
                        loadTime = Date().time
                        isLoading = false
                        adListener?.onAdLoaded(this@AppOpenAdDecoration)
                        if (AdLog.isLoggable(Log.WARN)) {
                            Log.w("EventAgent", "event=ad_load_success_c, bundle=$bundle")
                        }
                        EventAgent.sink?.logEvent("ad_load_success_c", bundle)
                    }
                }
                // Hand the request to the SDK's ad loader; results arrive in loadCallback
                AppOpenAd.load(applicationContext, adUnitId, request, orientation, loadCallback)
            }
        }
    }

    fun isFresh(numHours: Int): Boolean {
        // Example: an ad loaded 3 hours ago gives a difference of about 10,800,000 ms, which is
        // below 4 × 3,600,000 = 14,400,000, so it is fresh. The hour constant is a Long, so the
        // product cannot overflow an Int.
        val dateDifference = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < (numMilliSecondsPerHour * numHours)
    }

    override fun onActivityStarted(activity: Activity) {
        AdLog.logDebug(TAG, "onActivityStarted" + activity.javaClass.toString())
        // currentActivity follows the most recently started or resumed activity.
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Any activity's destruction clears the reference until the next start or resume sets it
        // again.
        currentActivity = null
    }

    companion object {
        const val TAG = "AppOpenAdDecoration"
    }
}
