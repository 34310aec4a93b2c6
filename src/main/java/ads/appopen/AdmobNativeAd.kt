/*
 * Loads one native ad for a single unit id through an AdLoader built at construction, and draws it
 * into a caller's container from a layout resource. Callers use preload() or show(). When show()
 * finds no fresh ad, it stores the container and layout id and starts a load, and the loaded
 * callback calls show() again with them. The loader callbacks, isFresh(), show() and loadAd()
 * share the loaded, impressed, clicked and lastLoadTime fields. Failed loads go to a RetryPolicy
 * whose listener calls loadAd(true), and each stage is reported through EventAgent.
 */
package ads.appopen

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ads.manager.AdLog
import app.analytics.EventAgent
import app.retry.RetryPolicy
import com.synerix.android.admob.consent.ConsentManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.ads.mediation.MediationExtrasReceiver
import java.util.HashMap

class AdmobNativeAd(
    val context: Context,
    val adUnitId: String
) : AdBase() {
    /**
     * Layout resource to inflate once a pending load completes; 0 means no show() is waiting.
     */
    var pendingLayoutId = 0

    /**
     * Container saved by show() when no fresh ad existed; the loaded callback draws into it and
     * then clears it.
     */
    var container: ViewGroup? = null

    var nativeAd: UnifiedNativeAd? = null

    var lastLoadTime = 0L

    var loaded: Boolean = false // native ad is loaded
    var lastClickTime = 0L
    var clicked: Boolean = false // native ad is clicked or not
    var impressed: Boolean = false // native ad is shown or not
    var isRetry: Boolean = false // retry or not

    /**
     * One shared Bundle created on first use; keys such as is_retry and duration put into it stay
     * for every later event that reuses it.
     */
    val eventBundle: Bundle by lazy {
        Bundle().apply {
            putString("unit_id", adUnitId)
        }
    }

    /**
     * Mediation extras added to every request in loadAd(), where each key is cast to a
     * MediationExtrasReceiver class.
     */
    var extras = HashMap<Class<out Any>, Bundle>()

    /**
     * Created on first use; its listener reloads this ad with loadAd(true).
     */
    val retryHelper: RetryPolicy by lazy { RetryPolicy(ReloadCallback(this)) }

    /**
     * Built once with the application context, so the callbacks below handle every load started
     * through adLoader.
     */
    val adLoader: AdLoader = AdLoader.Builder(context.applicationContext, adUnitId)
        .forUnifiedNativeAd { unifiedNativeAd ->
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w("AdAdmobNative", "onUnifiedNativeAdLoaded " + null + ' ' + adUnitId)
            }
            nativeAd?.destroy()
            nativeAd = unifiedNativeAd
            // loaded and lastLoadTime must be set before show() below, because show() draws only
            // when isFresh() is true.
            loaded = true
            lastLoadTime = System.currentTimeMillis()
            container?.run {
                if (pendingLayoutId != 0) {
                    show(this, pendingLayoutId)
                }
            }
            // Drawn once: a later load waits for its own show().
            container = null
            pendingLayoutId = 0
            val bundle = eventBundle.apply {
                putInt(
                    "is_retry",
                    if (isRetry) 1 else 0
                )
            }
            EventAgent.logEvent(context, "ad_load_success_c", bundle)
            adListener?.onAdLoaded(this@AdmobNativeAd)
        }
        .withAdListener(object : AdListener() {
            override fun onAdClosed() {
                if (AdLog.isLoggable(Log.WARN)) {
                    Log.w("AdAdmobNative", "onAdClosed " + null + ' ' + adUnitId)
                }
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                if (AdLog.isLoggable(Log.WARN)) {
                    Log.w(
                        "AdAdmobNative",
                        "onAdFailedToLoad, errorCode:" + errorCode + ' ' + null + ' ' + adUnitId
                    )
                }
                // A new Bundle rather than eventBundle, so errorCode is not carried into later
                // events.
                val bundle = Bundle().apply {
                    putString("unit_id", adUnitId)
                    putInt("errorCode", errorCode)
                    putInt("is_retry", if (isRetry) 1 else 0)
                }
                EventAgent.logEvent(context, "ad_load_fail_c", bundle)
                // The retry is scheduled before listeners hear of the failure; when the policy
                // fires, ReloadCallback calls loadAd(true).
                retryHelper.scheduleRetry(errorCode)
                adListener?.onAdFailed(errorCode)
            }

            override fun onAdImpression() {
                AdLog.logWarning("AdAdmobNative", "onAdImpression " + null + ' ' + adUnitId)
                // Marks the ad shown, which switches isFresh() to its shorter window.
                impressed = true
                val bundle = eventBundle
                EventAgent.logEvent(context, "ad_impression_c", bundle)
                adListener?.onAdShown()
            }

            override fun onAdLeftApplication() {
                if (AdLog.isLoggable(Log.WARN)) {
                    Log.w("AdAdmobNative", "onAdLeftApplication " + null + ' ' + adUnitId)
                }
            }

            override fun onAdOpened() {
                if (AdLog.isLoggable(Log.WARN)) {
                    Log.w("AdAdmobNative", "onAdOpened " + null + ' ' + adUnitId)
                }
                adListener?.onAdOpened()
            }

            override fun onAdClicked() {
                if (AdLog.isLoggable(Log.WARN)) {
                    Log.w("AdAdmobNative", "onAdClicked " + null + ' ' + adUnitId)
                }
                val bundle = eventBundle
                EventAgent.logEvent(context, "ad_click_c", bundle)
                // Clearing loaded makes isFresh() false, so the next show() loads a new ad;
                // clicked and lastClickTime feed the return event in resume().
                clicked = true
                loaded = false
                lastClickTime = System.currentTimeMillis()
            }
        })
        .withNativeAdOptions(NativeAdOptions.Builder().build())
        .build()

    /**
     * Returns true just when isFresh() holds; otherwise logAboutToShow() records why the ad is not
     * ready.
     */
    override fun canShow(): Boolean {
        if (isFresh()) {
            return true
        } else {
            logAboutToShow()
            return false
        }
    }

    override fun destroy() {
        if (AdLog.isLoggable(Log.WARN)) {
            Log.w("AdAdmobNative", "onDestroy " + null + ' ' + adUnitId)
        }
        nativeAd?.destroy()
        nativeAd = null
        loaded = false
        // Clearing the pending container and layout keeps a load that finishes later from drawing
        // anything.
        container = null
        pendingLayoutId = 0
    }

    override fun resume() {
        if (AdLog.isLoggable(Log.WARN)) {
            Log.w("AdAdmobNative", "onResume " + null + ' ' + adUnitId)
        }
        // Logs time spent away after a click, e.g. a click at 10,000 ms and a resume at 25,000 ms
        // gives a duration of 15,000; clicked is cleared so this is logged once per click.
        if (clicked) {
            clicked = false
            val bundle = eventBundle.apply {
                putLong("duration", System.currentTimeMillis() - lastClickTime)
            }
            EventAgent.logEvent(context, "ad_back_c", bundle)
        }
    }

    override fun preload() {
        loadAd(false)
    }

    /**
     * Draws the ad when it is fresh and returns true. Otherwise it records the container and
     * layout for the loaded callback, starts a load and returns false. An exception while
     * inflating or binding is printed and also ends with false.
     */
    override fun show(container: ViewGroup, layoutId: Int): Boolean {
        if (isFresh() && nativeAd != null) {
            EventAgent.logEvent(context, "ad_show", null)
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w("AdAdmobNative", "Native Ad is shown " + null + ' ' + adUnitId)
            }
            try {
                // The layout's root must be a UnifiedNativeAdView; any other root fails the cast
                // and lands in the catch.
                val bindingAd = LayoutInflater.from(context).inflate(layoutId, container, false)
                        as UnifiedNativeAdView
                bindAdViews(bindingAd)
                populateAdView(nativeAd, bindingAd)
                container.setVisibility(View.VISIBLE)
                container.removeAllViews()
                container.addView(bindingAd)
                retryHelper.stopRetry()
                EventAgent.logAdAboutToShow(
                    context,
                    adUnitId,
                    true,
                    0
                )
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            logAboutToShow()
            // Saved before loadAd() so that, when the load succeeds, the callback can call show()
            // with them.
            this.pendingLayoutId = layoutId
            this.container = container
            loadAd(false)
        }
        retryHelper.stopRetry()
        return false
    }

    /**
     * Wires the app's R ids into the ad view. The media and advertiser views are optional.
     * Headline, body and call-to-action are cast to TextView in populateAdView(), so a layout
     * lacking one throws there.
     */
    fun bindAdViews(bindingAd: UnifiedNativeAdView) {
        bindingAd.run {
            iconView = findViewById<View>(all.video.downloader.etm.videodownloader.R.id.icon)
            headlineView = findViewById<View>(all.video.downloader.etm.videodownloader.R.id.headline)
            bodyView = findViewById<View>(all.video.downloader.etm.videodownloader.R.id.body)
            callToActionView =
                findViewById<View>(all.video.downloader.etm.videodownloader.R.id.callToAction)
            val media = findViewById<MediaView>(all.video.downloader.etm.videodownloader.R.id.media)
            if (media != null) {
                mediaView = media
                // ImageViews that the MediaView adds get adjustViewBounds, so their bounds keep
                // the image's aspect ratio.
                mediaView.setOnHierarchyChangeListener(
                    object : ViewGroup.OnHierarchyChangeListener {
                        override fun onChildViewRemoved(parent: View, child: View) {}

                        override fun onChildViewAdded(parent: View, child: View) {
                            if (child is ImageView) {
                                child.adjustViewBounds = true
                            }
                        }
                    }
                )
            }
            val advertiser = findViewById<View>(all.video.downloader.etm.videodownloader.R.id.advertiser)
            if (advertiser != null) {
                advertiserView = advertiser
            }
        }
    }

    // An ad that was already shown expires after 30 seconds, an unshown one after 30 minutes.
    fun isFresh(): Boolean {
        // Example: an ad loaded 20,000 ms ago is fresh whether shown or not; at 40,000 ms it is
        // fresh only if not yet impressed.
        val current = System.currentTimeMillis()
        if (!loaded) {
            return false
        }
        if (impressed) {
            return current - lastLoadTime < 30000
        }
        return current - lastLoadTime < 1800000
    }

    // Codes: 1 = still loading, 2 = not loaded, 4 = expired.
    fun logAboutToShow() {
        // Checked in this order, so only the first matching reason is logged; a loaded ad past the
        // 30-second shown window but under 30 minutes logs nothing.
        if (adLoader.isLoading) {
            EventAgent.logAdAboutToShow(context, adUnitId, false, 1)
        } else if (!loaded) {
            EventAgent.logAdAboutToShow(context, adUnitId, false, 2)
        } else if (System.currentTimeMillis() - lastLoadTime >= 1800000) {
            EventAgent.logAdAboutToShow(context, adUnitId, false, 4)
        }
    }

    /**
     * Fills text, icon and advertiser from the ad and makes the icon or advertiser view invisible
     * when the ad lacks that asset. It then registers the ad with the view and always returns
     * true.
     */
    fun populateAdView(nativeAd: UnifiedNativeAd?, adView: UnifiedNativeAdView): Boolean {
        (adView.headlineView as TextView).text = nativeAd?.headline
        (adView.bodyView as TextView).text = nativeAd?.body
        (adView.callToActionView as TextView).text = nativeAd?.callToAction

        if (adView.iconView is ImageView) {
            if (nativeAd?.icon == null) {
                adView.iconView.setVisibility(View.INVISIBLE)
            } else {
                (adView.iconView as ImageView).let {
                    it.visibility = View.VISIBLE
                    it.setImageDrawable(nativeAd.icon.drawable)
                }
            }
        }

        if (adView.advertiserView is TextView) {
            if (nativeAd?.advertiser == null) {
                adView.advertiserView.setVisibility(View.INVISIBLE)
            } else {
                (adView.advertiserView as TextView).let {
                    it.visibility = View.VISIBLE
                    it.text = nativeAd.advertiser
                }
            }
        }
        adView.setNativeAd(nativeAd)
        return true
    }

    /**
     * Records isRetry first so the load event reports it, then returns early on missing consent,
     * on a load already in progress or on a fresh ad.
     */
    fun loadAd(isRetry: Boolean) {
        this.isRetry = isRetry
        if (!ConsentManager.getInstance(context).canRequestAds) {
            AdLog.logWarning("AdAdmobNative", "ConsentStatus.UNKNOWN " + null + ' ' + adUnitId)
            return
        }
        if (adLoader.isLoading) {
            AdLog.logWarning("AdAdmobNative", "isLoading " + null + ' ' + adUnitId)
            return
        }
        if (isFresh()) {
            AdLog.logWarning("AdAdmobNative", "isLoaded " + null + ' ' + adUnitId)
            return
        }
        AdLog.logWarning("AdAdmobNative", "preload " + null + ' ' + adUnitId)
        // A call from ReloadCallback leaves the retry policy running; any other call stops it
        // first.
        if (!isRetry) {
            retryHelper.stopRetry()
        }
        // Both flags are reset before the request, so isFresh() stays false until the loaded
        // callback sets loaded again.
        impressed = false
        loaded = false
        val requestBuilder = AdRequest.Builder()
        extras
            .forEach {
                @Suppress("UNCHECKED_CAST")
                requestBuilder.addNetworkExtrasBundle(
                    it.key as Class<out MediationExtrasReceiver>,
                    it.value
                )
            }
        adLoader.loadAd(
            requestBuilder.build()
        )

        val bundle = eventBundle.apply {
            putInt("is_retry", if (isRetry) 1 else 0)
        }
        EventAgent.logEvent(context, "ad_load_c", bundle)
    }
}
