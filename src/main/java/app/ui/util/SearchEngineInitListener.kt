/*
 * When a remote-config task succeeds, seeds the stored search engine from remote config and starts
 * loading web sites on an IO coroutine. TResult is unused, so this listener can attach to any task
 * type.
 */
package app.ui.util

import android.content.Context
import android.text.TextUtils
import app.data.favorite.loadWebSites
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import free.video.downloader.converter.music.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SearchEngineInitListener<TResult>(
    val remoteConfig: FirebaseRemoteConfig
) : OnSuccessListener<TResult> {
    override fun onSuccess(result: TResult) {
        val searchEngine = remoteConfig.getString("search_engine")
        val context = App.instance!!
        val favorite =
            context.getSharedPreferences("common_sp", Context.MODE_PRIVATE).getString("search_engine", "")
        // Writes only when no engine is stored and the remote value is non-empty, so an existing
        // choice is never overwritten.
        if ((TextUtils.isEmpty(favorite)) and (!TextUtils.isEmpty(searchEngine))) {
            App.instance!!.getSharedPreferences("common_sp", Context.MODE_PRIVATE)
                .edit().putString("search_engine", searchEngine)
                .apply()
        }
        // GlobalScope keeps the load running regardless of any screen's lifecycle.
        GlobalScope.launch(Dispatchers.IO) { loadWebSites() }
        FirebaseRemoteConfig.getInstance().getBoolean("add_watermark")
    }
}
