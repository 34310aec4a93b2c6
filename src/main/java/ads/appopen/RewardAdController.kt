/*
 * Manages one rewarded ad unit. loadAd requests an ad when consent allows and no request is
 * outstanding. show either presents a loaded ad or starts a load instead. Two callback objects
 * pass load and display outcomes to adListener and to analytics events. The pendingLoad flag gates
 * requests: it starts true, is cleared when a request is sent, and is set true again on load
 * failure or after show, so that the next loadAd creates a fresh RewardedAd. Closing an ad calls
 * loadAd, so the next one is requested straight away.
 */
package ads.appopen

import android.app.Activity
import android.os.Bundle
import android.util.Log
import ads.manager.AdLog
import app.analytics.EventAgent
import app.util.text.TextHelper
import com.synerix.android.admob.consent.ConsentManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Holds one activity and one unit id, which are used for every request and every analytics event.
 */
class RewardAdController(
    val activity: Activity,
    val adUnitId: String
) : AdBase() {
    /**
     * Replaced by a new instance on each request in loadAd; isReady and show read whichever
     * instance is current.
     */
    var rewardedAd = RewardedAd(activity, adUnitId)
    /**
     * Shared bundle for events that carry only the unit id; failure events build their own bundle
     * so they can add the error code.
     */
    var extras = Bundle().apply {
        putString("unit_id", adUnitId)
    }
    /**
     * True lets the next loadAd send a request; false means a request is in flight or a loaded ad
     * has not been used yet.
     */
    var pendingLoad = true

    val loadCallback = object : RewardedAdLoadCallback() {
        override fun onRewardedAdFailedToLoad(errorCode: Int) {
            if (AdLog.canLog(Log.WARN)) {
                TextHelper.appendAndLogWarn(
                    StringBuilder().append("onRewardedAdFailedToLoad, errorCode:")
                        .append(errorCode)
                        .append(' ')
                        .append(mTag)
                        .append(' '),
                    adUnitId, "AdAdmobReward"
                )
            }
            // Opening the gate again lets the next loadAd, from reload or show, retry with a new
            // request instead of logging "is loading".
            pendingLoad = true
            val bundle = Bundle()
            bundle.putString("unit_id", adUnitId)
            bundle.putInt("errorCode", errorCode)
            EventAgent.logEvent(activity, "ad_load_fail_c", bundle)
            // The listener is optional; if none is set, the failure is only logged and counted.
            adListener?.onAdFailed(errorCode)
        }

        override fun onRewardedAdLoaded() {
            if (AdLog.canLog(Log.WARN)) {
                TextHelper.appendAndLogWarn(
                    TextHelper.newBuilderFromString("onRewardedAdLoaded ")
                        .append(mTag)
                        .append(' '),
                    adUnitId, "AdAdmobReward"
                )
            }
            EventAgent.logEvent(activity, "ad_load_success_c", extras)
            // Passes the controller itself, so the listener can call show or isReady on it.
            adListener?.onAdLoaded(this@RewardAdController)
        }
    }

    val showCallback = object : RewardedAdCallback() {
        override fun onRewardedAdClosed() {
            if (AdLog.canLog(Log.WARN)) {
                TextHelper.appendAndLogWarn(
                    TextHelper.newBuilderFromString("onRewardedAdClosed ")
                        .append(mTag)
                        .append(' '),
                    adUnitId, "AdAdmobReward"
                )
            }
            EventAgent.logEvent(activity, "ad_close_c", extras)
            // pendingLoad was set true when show ran, so unless a load has started since then,
            // this sends a new request if consent allows.
            loadAd()
        }

        override fun onRewardedAdFailedToShow(errorCode: Int) {
            if (AdLog.canLog(Log.WARN)) {
                TextHelper.appendAndLogWarn(
                    StringBuilder().append("onRewardedAdFailedToShow reason ")
                        .append(errorCode)
                        .append(' ')
                        .append(mTag)
                        .append(' '),
                    adUnitId,
                    "AdAdmobReward"
                )
            }
            val bundle = Bundle()
            bundle.putString("unit_id", adUnitId)
            bundle.putInt("errorCode", errorCode)
            // Only logs; pendingLoad keeps the value show left, and no listener callback fires
            // here.
            EventAgent.logEvent(activity, "ad_failed_to_show", bundle)
        }

        override fun onRewardedAdOpened() {
            if (AdLog.canLog(Log.WARN)) {
                TextHelper.appendAndLogWarn(
                    TextHelper.newBuilderFromString("onRewardedAdOpened ")
                        .append(mTag)
                        .append(' '),
                    adUnitId,
                    "AdAdmobReward"
                )
            }
            EventAgent.logEvent(activity, "ad_impression_c", extras)
            // onAdShown fires when the ad opens on screen, not when show returns.
            adListener?.onAdShown()
        }

        override fun onUserEarnedReward(rewardItem: RewardItem) {
            if (AdLog.canLog(Log.WARN)) {
                TextHelper.appendAndLogWarn(
                    TextHelper.newBuilderFromString("onUserEarnedReward ")
                        .append(mTag)
                        .append(' '),
                    adUnitId,
                    "AdAdmobReward"
                )
            }
            // The listener is told a reward was earned, but the type and amount in rewardItem are
            // not passed on.
            adListener?.onAdRewarded()
        }
    }

    /**
     * Reads only the current rewardedAd, so it becomes false as soon as loadAd swaps in a new
     * instance.
     */
    override fun isReady(): Boolean = rewardedAd.isLoaded

    override fun reload() {
        loadAd()
    }

    /**
     * Returns true if a loaded ad was handed to show and false if none was loaded; either way,
     * "ad_about_to_show" records impression true with code 0, or false with code 2.
     */
    override fun show(): Boolean {
        return if (rewardedAd.isLoaded) {
            if (AdLog.canLog(Log.WARN)) {
                TextHelper.appendAndLogWarn(
                    TextHelper.newBuilderFromString("preload ").append(mTag).append(' '),
                    adUnitId,
                    "AdAdmobReward"
                )
            }
            // Attach the show callback and present the loaded ad on the activity
            rewardedAd.show(activity, showCallback)
            val bundle = Bundle()
            bundle.putString("unit_id", adUnitId)
            bundle.putBoolean("impression", true)
            bundle.putInt("code", 0)
            EventAgent.logEvent(activity, "ad_about_to_show", bundle)
            // Marks the shown ad as used, so the loadAd from onRewardedAdClosed sends a new
            // request rather than logging "loaded but not used".
            pendingLoad = true
            true
        } else {
            // There is nothing to show, so a load starts; it sends a request only if pendingLoad
            // is true.
            loadAd()
            val bundle = Bundle()
            bundle.putString("unit_id", adUnitId)
            bundle.putBoolean("impression", false)
            bundle.putInt("code", 2)
            EventAgent.logEvent(activity, "ad_about_to_show", bundle)
            false
        }
    }

    override fun loadAd() {
        // Without consent to request ads, the method returns and pendingLoad keeps its value, so a
        // later call can still load.
        if (!ConsentManager.getInstance(activity).canRequestAds) {
            return
        }
        // There are three cases: an open gate sends a request; a closed gate with a loaded ad only
        // logs; a closed gate without one is taken as a request in flight.
        if (pendingLoad) {
            if (AdLog.canLog(Log.WARN)) {
                TextHelper.appendAndLogWarn(
                    TextHelper.newBuilderFromString("preload ").append(mTag).append(' '),
                    adUnitId,
                    "AdAdmobReward"
                )
            }
            // Cleared before the request, so repeated calls while waiting fall into the other two
            // branches.
            pendingLoad = false
            val requestBuilder = AdRequest.Builder()
            // Each request gets a new RewardedAd, and the old instance is dropped whether or not
            // it had loaded.
            rewardedAd = RewardedAd(activity, adUnitId)
            val request = requestBuilder.build()
            // Request a fresh rewarded ad, reporting the result to the load callback
            rewardedAd.loadAd(request, loadCallback)
            EventAgent.logEvent(activity, "ad_load_c", extras)
        } else if (isReady()) {
            if (AdLog.canLog(Log.WARN)) {
                TextHelper.appendAndLogWarn(
                    TextHelper.newBuilderFromString("loaded but not used ")
                        .append(mTag)
                        .append(' '),
                    adUnitId, "AdAdmobReward"
                )
            }
        } else {
            if (AdLog.canLog(Log.WARN)) {
                TextHelper.appendAndLogWarn(
                    TextHelper.newBuilderFromString("is loading ").append(mTag).append(' '),
                    adUnitId,
                    "AdAdmobReward"
                )
            }
        }
    }
}
