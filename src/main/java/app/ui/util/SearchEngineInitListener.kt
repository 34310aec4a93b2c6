package app.ui.util

import android.text.TextUtils
import app.data.favorite.WebSiteLoader
import free.video.downloader.converter.music.App
import h.a.g0
import h.a.p0

class SearchEngineInitListener<TResult>(
    val remoteConfig: k.f.d.w.g
) : k.f.b.c.n.e<TResult> {
    override fun a(result: TResult) {
        val searchEngine = remoteConfig.e("search_engine")
        val context = App.instance!!
        val favorite =
            context.getSharedPreferences("common_sp", 0).getString("search_engine", "")
        // The remote engine is stored only when the user has no saved engine and the remote value
        // is non-empty. An existing choice is never overwritten.
        if ((TextUtils.isEmpty(favorite)) and (!TextUtils.isEmpty(searchEngine))) {
            App.instance!!.getSharedPreferences("common_sp", 0)
                .edit().putString("search_engine", searchEngine)
                .apply()
        }
        d.a.a.a.a.p.c.N(p0.f, g0.b_3, null, WebSiteLoader(null), 2, null)
        k.f.d.w.g.c().d("add_watermark")
    }
}
