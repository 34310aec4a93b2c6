package app.data.favorite

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import free.video.downloader.converter.music.data.RecommendSiteBean
import androidx.lifecycle.MutableLiveData

object AdSiteManager {

    val sites = arrayListOf<RecommendSiteBean>()

    var currentAd: RecommendSiteBean? = null

    val adEnabled = MutableLiveData<Boolean>()

    /**
     * Returns the site after excludeAd, wrapping to the first; the list loads from remote config
     * only while empty. With no sites configured there is none, and null is returned.
     */
    fun nextAdSite(excludeAd: RecommendSiteBean): RecommendSiteBean? {
        if (sites.isEmpty()) {
            val remoteValue = FirebaseRemoteConfig.getInstance().getString("app_ad2")
            // An unset value parses as null.
            val list: List<RecommendSiteBean>? =
                Gson().fromJson(remoteValue, RecommendSiteListType().type)
            list?.let { sites.addAll(it) }
        }
        // With one site there is nothing to rotate, so it is returned even when it equals
        // excludeAd.
        if (sites.size == 1) {
            sites[0].isAd = true
            return sites[0]
        }
        val indexOf = sites.indexOf(excludeAd)
        // Example: three sites, excludeAd at index 2 gives start 0; not found also gives 0.
        val start = if (indexOf >= 0 && indexOf < sites.size - 1) {
            indexOf + 1
        } else 0
        currentAd = sites.getOrNull(start)
        currentAd?.isAd = true
        return currentAd
    }

}
