/*
 * Lets a RetryPolicy reload its ad as a retry through loadAd(true).
 */
package ads.appopen

import app.retry.RetryPolicy

class ReloadCallback(private val ad: AdmobNativeAd) :
    RetryPolicy.RetryListener {

    override fun onRetry() {
        ad.loadAd(true)
    }
}
