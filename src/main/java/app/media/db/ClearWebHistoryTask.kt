/*
 * Deletes every web_history row on the thread that calls run(); WebHistoryCache is not refreshed
 * here, so its LiveData keeps the old list until the next reload.
 */
package app.media.db

import android.content.Context
import com.zalsabex.android.mediaprovider.db.MediaInfoDatabase

public class ClearWebHistoryTask(val context: Context) : Runnable {

    override fun run() {
        var database: MediaInfoDatabase? = MediaInfoDatabase.getInstance(context)
        var webHistoryDao: WebHistoryDao? = database?.getMediaInfoDao()
        webHistoryDao?.clear()
    }

}
