package app.home.recommend

import android.view.ViewGroup
import ads.manager.AdManager

/**
 * A native ad slot: the cached ad of its unit, drawn with its layout.
 */
class NativeAd(val adUnitId: String, val layoutId: Int) {

    /**
     * Returns false when no ad of this unit is cached; otherwise it returns the result of the ad's
     * own show.
     */
    fun show(container: ViewGroup): Boolean =
        AdManager.getCachedAd(adUnitId)?.show(container, layoutId) ?: false
}
