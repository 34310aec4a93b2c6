/*
 * A process-wide registry, reached through the companion's INSTANCE, that creates ad objects by
 * numeric type and caches them by ad unit id.
 */
package ads.manager

import android.app.Activity
import android.content.Context
import ads.appopen.AdBase
import ads.appopen.AdmobBanner
import ads.appopen.AdmobInterstitial
import ads.appopen.AdmobNativeAd
import ads.appopen.AppOpenAdDecoration
import ads.appopen.RewardAdController

class AdManager {

    @Volatile
    @JvmField
    var stub: AdsPlaceholder = AdsPlaceholder()
    @JvmField
    var adCache = HashMap<String, AdBase>()

    /**
     * The app-wide listener that every ad's own listener passes its events on to.
     */
    var listener: AdListener? = null

    /**
     * The type matters only on the first call for an id; later calls with that id return the
     * cached ad whatever adType is. Types 2 and 4 cast context to Activity, and an unmapped type
     * such as 3 returns null without caching anything.
     */
    fun getOrCreateAd(context: Context, adType: Int, adId: String): AdBase? {
        return if (!adCache.containsKey(adId)) {
            val ad = when (adType) {
                0 -> AdmobInterstitial(context, adId)
                1 -> AdmobNativeAd(context, adId)
                2 -> AdmobBanner(context as Activity, adId)
                4 -> RewardAdController(context as Activity, adId)
                5 -> AppOpenAdDecoration(context, adId)
                else -> null
            }
            if (ad != null) {
                adCache[adId] = ad
            }
            ad
        } else adCache[adId]
    }

    fun getCachedAd(adId: String): AdBase? {
        AdLog.logWarning(TAG, "getAd $adId")
        return adCache[adId]
    }

    /**
     * INSTANCE is built the first time SingletonHolder is accessed, which happens while the
     * companion object initializes.
     */
    object SingletonHolder {
        val INSTANCE = AdManager()
    }

    companion object {
        @JvmField
        val TAG = AdManager::class.java.simpleName
        @JvmField
        val INSTANCE = SingletonHolder.INSTANCE

        fun getCachedAd(adId: String) = INSTANCE.getCachedAd(adId)
    }
}
