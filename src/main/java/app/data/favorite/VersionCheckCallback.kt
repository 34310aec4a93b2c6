/*
 * Turns version-check results into search bar visibility. A fresh fetch saves the flag in
 * SharedPreferences and posts it to SearchBarState.showSearchBar. A cached result only posts it,
 * and an error changes neither.
 */
package app.data.favorite

import android.content.Context
import android.util.Log
import app.util.LogUtil
import app.version.VersionCallback

/**
 * Stores the release flag, newer, and publishes it to SearchBarState.
 */
class VersionCheckCallback(val context: Context) : VersionCallback {

    override fun onVersionFetched(onlineVersion: String, localVersion: String?, newer: Boolean) {
        LogUtil.log("本地版本号:$localVersion，\n线上版本号$onlineVersion，\n当前版本是否发布=$newer")
        context
            .getSharedPreferences("common_sp", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("show_search_bar", newer)
            .apply()
        // postValue can be called from a background thread, and observers get the value on the
        // main thread.
        SearchBarState.showSearchBar.postValue(newer)
    }

    override fun onError(e: Exception?) {
        // The failure is logged only when LogUtil.DEBUG is set, so the search bar keeps its last
        // state.
        if (LogUtil.DEBUG) {
            Log.e("Nova::", "okhttp isVersionOnline error", e)
        }
    }

    /**
     * Cached-result path: publishes newer without persisting it, and returns it.
     */
    override fun isAlreadyOnline(onlineVersion: String, localVersion: String?, newer: Boolean): Boolean {
        LogUtil.log("onCacheResult:本地版本号:$localVersion，\n线上版本号$onlineVersion，\n当前版本是否发布=$newer")
        SearchBarState.showSearchBar.postValue(newer)
        return newer
    }
}
