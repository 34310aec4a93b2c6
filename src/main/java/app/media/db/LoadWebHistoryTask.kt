/*
 * Loads the saved web history into WebHistoryCache, then trims the table so only the 50 newest
 * rows stay stored.
 */
package app.media.db

import android.content.Context
import com.zalsabex.android.mediaprovider.db.MediaInfoDatabase

public class LoadWebHistoryTask(val context: Context) : Runnable {

    override fun run() {
        var database: MediaInfoDatabase? = MediaInfoDatabase.getInstance(context)
        var webHistoryDao: WebHistoryDao? = database?.getMediaInfoDao()
        var dataList: List<WebHistoryBean>? = webHistoryDao?.queryAll()
        // The cache is fed before the trim, so on this run it can still show titled rows that are
        // deleted just below.
        WebHistoryCache.updateHistoryCache(dataList)
        // delete the entries past the first 50
        if (dataList != null && dataList.size > 50) {
            var size: Int = dataList.size
            // queryAll sorts newest first, so indices 50 and up are the oldest rows; with 53 rows,
            // indices 50, 51 and 52 are deleted, one call each.
            for (i in 50 until size) {
                val historyBean: WebHistoryBean = dataList[i]
                webHistoryDao?.delete(historyBean)
            }
        }
    }
}
