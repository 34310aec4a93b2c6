/*
 * Refreshes the home site list from the remote config key home_web_sites. It parses the value with
 * Gson and writes the result into WebSiteRepository.sites.
 */
package app.data.favorite

import android.text.TextUtils
import android.util.Log
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import free.video.downloader.converter.music.data.RecommendSiteBean

suspend fun loadWebSites() {
    val gson = Gson()
    var json = ""
    val remoteValue = FirebaseRemoteConfig.getInstance().getString("home_web_sites")
    Log.d("Orbit::", "getString::remoteValue=$remoteValue")
    if (TextUtils.isEmpty(remoteValue)) {
        Log.d("Orbit::", "getString:: return default value:")
    } else {
        json = remoteValue
    }
    // An empty remote value leaves json empty, which Gson parses as null, so the current list
    // stays unchanged.
    val list = gson
        .fromJson<List<RecommendSiteBean>?>(json, WebSiteListType().type)
    val liveData = WebSiteRepository.sites
    val array = liveData.value
    if (!list.isNullOrEmpty()) {
        array?.clear()
        array?.addAll(list)
        liveData.postValue(array)
    }
}
