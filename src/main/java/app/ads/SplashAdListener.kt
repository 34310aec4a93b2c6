/*
 * Handles splash ad load results for a SplashActivity. On failure it opens the main screen, and on
 * success it shows the loaded ad. Both steps are skipped if the activity is finishing. Each
 * callback then clears the ad's listener.
 */
package app.ads

import android.util.Log
import ads.appopen.AdBase
import ads.manager.AdListener
import free.video.downloader.converter.music.splash.SplashActivity

class SplashAdListener(
    private val activity: SplashActivity,
    private val ad: AdBase?
) : AdListener() {

    override fun onAdFailed(errorCode: Int) {
        Log.d("SplashActivity", "onAdFailedToLoad")
        if (activity.isFinishing.not()) {
            activity.navigateToMain()
        }
        ad?.adListener = null
    }

    override fun onAdLoaded(ad: AdBase) {
        Log.d("SplashActivity", "onAdLoaded")
        if (activity.isFinishing.not()) {
            // Drops every pending callback and message on the activity's handler before the ad is
            // shown.
            activity.handler.removeCallbacksAndMessages(null)
            SplashActivity.showLoadedAd(activity)
        }
        ad.adListener = null
    }
}
