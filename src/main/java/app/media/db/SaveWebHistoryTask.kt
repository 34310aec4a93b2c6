/*
 * Records a page visit by upserting the web_history row for the URL with the new title and current
 * time, then reloading all rows into WebHistoryCache. Calls with no context, no URL, an empty
 * title or about:blank are dropped before the database is touched.
 */
package app.media.db

import android.content.Context
import android.text.TextUtils
import com.zalsabex.android.mediaprovider.db.MediaInfoDatabase

public class SaveWebHistoryTask(val context: Context?, val url: String?, val title: String?) :
    Runnable {

    override fun run() {
        var appContext = context?.applicationContext
        if (appContext == null) return
        if (url == null) return
        // After this null-or-empty check, the title!! uses below cannot throw.
        if (TextUtils.isEmpty(title)) return
        if (TextUtils.equals(url, "about:blank")) return
        var database: MediaInfoDatabase? = MediaInfoDatabase.getInstance(appContext)
        var webHistoryDao: WebHistoryDao? = database?.getMediaInfoDao()
        var webHistoryBean: WebHistoryBean? = webHistoryDao?.query(url)
        if (webHistoryBean == null) {
            // A new row starts with an empty icon path until SaveWebIconTask fills it in.
            webHistoryBean =
                WebHistoryBean(url, title!!, "", System.currentTimeMillis())
        } else {
            // An existing row keeps its iconLocalPath; only its title and timestamp change, which
            // moves it to the front of the newest-first list.
            webHistoryBean.title = title!!
            webHistoryBean.createTimeMillis = System.currentTimeMillis()
        }
        webHistoryDao?.save(webHistoryBean)
        var dataList: MutableList<WebHistoryBean>? = webHistoryDao?.queryAll()
        WebHistoryCache.updateHistoryCache(dataList)
    }
}
