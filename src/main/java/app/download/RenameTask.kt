/*
 * Renames a download, found by its source URL, in three places: the parse-info title in the
 * database, the file itself, and the in-memory list entry. The file is renamed only when the task
 * has exactly one segment with a stored path. A plain file path is renamed with File.renameTo
 * inside the same folder, and a content URI by updating its MediaStore DISPLAY_NAME. The resulting
 * URI is saved back to the segment row and copied to the matching listener task, then the
 * listeners are refreshed.
 */
package app.download

import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.webkit.URLUtil
import androidx.core.net.toUri
import app.download.dao.DownloadSegment
import app.download.dao.DownloadTaskDaoImpl
import app.download.media.ParseInfoDaoImpl
import app.uri.UriInfoReader
import app.util.MediaStorage
import com.synerix.android.downloader.db.DownloadInfoDatabase
import java.io.File

suspend fun renameTask(taskUrl: String, fileName: String) {
    // 数据库重命名
    val database: ParseInfoDaoImpl =
        DownloadInfoDatabase.getInstance(NovaDownloader.appContext!!).parseInfoDao() as ParseInfoDaoImpl

    // With no parse info for the URL the title is left alone, but the file and the list entry are
    // still renamed.
    var parseInfo = database.queryBySourceUrl(taskUrl)
    if (parseInfo != null) {
        parseInfo.title = fileName
        // 数据库重命名
        database.insertParseInfo(parseInfo)
    }
    // 文件重命名
    val infoDao: DownloadTaskDaoImpl =
        DownloadInfoDatabase.getInstance(NovaDownloader.appContext!!).downloadTaskDao() as DownloadTaskDaoImpl
    val segments = infoDao.queryBySourceUrl(taskUrl)
    var segment: DownloadSegment? = null
    var uri: Uri? = null
    // With zero or several segments, segment stays null, so only the list entry's fileName changes
    // below.
    if (segments.size == 1) {
        segment = segments[0]
        if (!segment.localPath.isNullOrEmpty()) {
            val download2Album =
                NovaDownloader.albumSettings.downloadToAlbum.value == true
            val desFile = UriInfoReader.getFileInfo(NovaDownloader.appContext!!, segment.localPath!!)
            // A missing file leaves uri null, which later clears segment, so the stored path is
            // kept.
            if (desFile != null && desFile.exists) {
                val desUri = MediaStorage.parseLocalUri(segment.localPath!!)
                // 重命名失败时仍沿用原地址
                uri = desUri
                if (UriInfoReader.isLocalUri(desUri)) {
                    val srcPath = desUri.path
                    if (srcPath != null) {
                        val srcFile = File(srcPath)
                        val parentFile = srcFile.parentFile
                        if (parentFile != null) {
                            // fileName is used whole, so it must carry its extension: /x/a.mp4
                            // with "b.mp4" becomes /x/b.mp4.
                            val renameFile = File(parentFile, fileName)
                            if (srcFile.absolutePath == renameFile.absolutePath) {
                                uri = srcFile.toUri()
                            } else if (srcFile.renameTo(renameFile)) {
                                uri = renameFile.toUri()
                                if (download2Album) {
                                    MediaStorage.scanMedia(NovaDownloader.appContext!!, uri)
                                }
                            }
                        } else {
                            uri = null
                        }
                    } else {
                        uri = null
                    }
                } else if (URLUtil.isContentUrl(segment.localPath)) {
                    var cursor =
                        NovaDownloader.appContext!!.contentResolver.query(
                            desUri,
                            arrayOf(MediaStore.Files.FileColumns._ID),
                            null,
                            null,
                            null
                        )
                    cursor.use {
                        if (it?.moveToFirst() == true) {
                            // 文件存在
                            try {
                                val values = ContentValues().apply {
                                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                                }
                                // The content URI does not change with the display name, so uri
                                // stays desUri; a failure is logged and swallowed.
                                NovaDownloader.appContext!!.contentResolver.update(
                                    desUri,
                                    values,
                                    null,
                                    null
                                );
                            } catch (e: Exception) {
                                Log.d("MediaStorageCompat::", "MediaStorageCompat.rename: ", e)
                            }
                        }
                    }
                } else {
                    uri = null
                }
            }
            if (uri != null) {
                segment.localPath = uri.toString()
                infoDao.insertDownloadTask(segment)
            } else {
                segment = null
            }
        } else {
            segment = null
        }
    }
    // 下载列表修改
    val task = NovaDownloader.listeners.value?.find {
        it.url == taskUrl
    }
    if (task != null) {
        segment?.let {
            task.localUri = it.localPath
        }
        task.fileName = fileName
    }
    // This runs even when no list task matched the URL.
    NovaDownloader.refreshListeners()
}
