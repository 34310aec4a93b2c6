/*
 * Turns each retry callback into loadAd(true) on the owning interstitial.
 */
package ads.appopen

import app.retry.RetryPolicy

class InterstitialRetry(private val loaderFactory: AdmobInterstitial.LoaderFactory) :
    RetryPolicy.RetryListener {
    override fun onRetry() {
        loaderFactory.owner.loadAd(true)
    }
}
