/*
 * Writes a page icon bitmap to a new PNG file, stores the file path on the web_history row for the
 * URL, then refreshes WebHistoryCache. The file goes into the first webIcons directory that exists
 * or can be created, tried in the external files, external cache and internal cache locations in
 * that order. Any exception while writing or saving ends the task without a report.
 */
package app.media.db

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.zalsabex.android.mediaprovider.db.MediaInfoDatabase
import java.io.File
import java.io.FileOutputStream

public class SaveWebIconTask(
    val context: Context?,
    val url: String?,
    val bitmap: Bitmap?,
    val title: String?
) : Runnable {

    override fun run() {
        var appContext = context?.applicationContext
        if (appContext == null) return
        if (url == null) return
        if (bitmap == null) return
        if (TextUtils.equals(url, "about:blank")) return
        // getExternalFilesDir can return null when external storage is unavailable; File(null,
        // name) then gives the relative path webIcons, and the exists checks below decide whether
        // it is usable.
        var parent: File? = context!!.getExternalFilesDir(null)
        var iconDir: File? = File(parent, "webIcons")
        if (!iconDir!!.exists()) {
            iconDir!!.mkdirs()
        }
        // Each exists/mkdirs pair gives one location a single chance before the next fallback is
        // tried.
        if (!iconDir!!.exists()) {
            iconDir = File(context.externalCacheDir, "webIcons")
        }
        if (!iconDir!!.exists()) {
            iconDir!!.mkdirs()
        }
        if (!iconDir!!.exists()) {
            iconDir = File(context.cacheDir, "webIcons")
        }
        if (!iconDir!!.exists()) {
            iconDir!!.mkdirs()
        }
        val dirExist: Boolean = iconDir.exists()
        // With no usable directory the icon is dropped and the database is left unchanged.
        if (!dirExist) return
        try {
            // Each call writes a new file named from the current millisecond; the quality value
            // 100 has no effect for PNG, which is lossless.
            val fileName: String = System.currentTimeMillis().toString() + ".png"
            val file = File(iconDir, fileName)
            FileOutputStream(file).use { bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, it) }

            var database: MediaInfoDatabase? = MediaInfoDatabase.getInstance(appContext)
            var webHistoryDao: WebHistoryDao? = database?.getMediaInfoDao()
            var webHistoryBean: WebHistoryBean? = webHistoryDao?.query(url)
            if (webHistoryBean == null) {
                // A row created here has an empty title unless a title was passed or
                // SaveWebHistoryTask later supplies one.
                webHistoryBean =
                    WebHistoryBean(url, "", file.absolutePath, System.currentTimeMillis())
            } else {
                // Bumping createTimeMillis moves the page to the front of the newest-first list.
                webHistoryBean.iconLocalPath = file.absolutePath
                webHistoryBean.createTimeMillis = System.currentTimeMillis()
            }
            // A null title keeps the row's title.
            webHistoryBean?.let {
                it.title = title ?: it.title
            }

            webHistoryDao?.save(webHistoryBean)
            var dataList: MutableList<WebHistoryBean>? = webHistoryDao?.queryAll()
            // A cache failure is swallowed separately, so the row written above stays saved and
            // the outer handler is not reached.
            try {
                WebHistoryCache.updateHistoryCache(dataList)
            } catch (e: Exception) {}
        } catch (e: Exception) {
            return
        }
    }
}
