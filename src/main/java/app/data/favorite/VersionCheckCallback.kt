package app.data.favorite

import android.content.Context
import android.util.Log
import app.util.LogUtil
import app.version.VersionCallback

/**
 * Stores the release flag z and publishes it to SearchBarState.
 */
class VersionCheckCallback(val context: Context) : VersionCallback {

    override fun onVersionFetched(onlineVersion: String, localVersion: String?, z: Boolean) {
        LogUtil.log("本地版本号:$localVersion，\n线上版本号$onlineVersion，\n当前版本是否发布=$z")
        context
            .getSharedPreferences("common_sp", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("show_search_bar", z)
            .apply()
        SearchBarState.showSearchBar.postValue(z)
    }

    override fun onError(e: Exception?) {
        if (LogUtil.DEBUG) {
            Log.e("Nova::", "okhttp isVersionOnline error", e)
        }
    }

    /**
     * Cached-result path: publishes z without persisting it, and returns it.
     */
    override fun isAlreadyOnline(onlineVersion: String, localVersion: String?, z: Boolean): Boolean {
        LogUtil.log("onCacheResult:本地版本号:$localVersion，\n线上版本号$onlineVersion，\n当前版本是否发布=$z")
        SearchBarState.showSearchBar.postValue(z)
        return z
    }
}
