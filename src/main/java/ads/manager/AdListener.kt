/*
 * An open listener whose event hooks are all empty, so subclasses override only what they need.
 */
package ads.manager

import ads.appopen.AdBase

open class AdListener {
    open fun onAdLoaded(ad: AdBase) {}
    open fun onAdFailed(errorCode: Int) {}
    open fun onAdShown() {}
    open fun onAdOpened() {}
    open fun onAdClosed() {}
    open fun onAdRewarded() {}
}
