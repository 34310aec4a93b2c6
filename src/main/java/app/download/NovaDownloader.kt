/*
 * Singleton around Android's DownloadManager. It builds download requests and reads each row of
 * the default query into DownloadItem snapshots. It moves finished files into a gallery or
 * download folder and writes the new location to the Room task table and the in-memory task list.
 * appContext must be set before any lazy helper, settings object, the DownloadManager or a path
 * function is touched, since each dereferences it with !!. A main-looper handler checks every two
 * seconds and, when repeatQuery is on or markChanged was called, runs updateDownloadInfo on the IO
 * dispatcher.
 */
package app.download

import android.Manifest
import android.app.DownloadManager
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.util.Log
import android.webkit.CookieManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.room.Room
import app.download.dao.DownloadTask
import app.download.settings.AlbumSettings
import app.download.settings.WifiSettings
import app.download.stats.DownloadCounters
import app.download.stats.TaskVisitMarker
import app.util.MediaStorage
import com.synerix.android.downloader.db.DownloadInfoDatabase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The tasks NovaDownloader runs (enqueue, delete, move) read its context and log tag as these.
 */
internal val appContext: Context
    get() = NovaDownloader.appContext!!

internal const val TAG = NovaDownloader.TAG

internal object NovaDownloader {

    const val TAG = "NovaDownloader::"

    private const val MSG_ID = 0

    private const val DELAY: Long = 2000

    /**
     * instance and getInstance both return the object itself, giving Java callers a
     * singleton-style accessor.
     */
    @JvmField
    val instance: NovaDownloader = this

    fun getInstance(): NovaDownloader = this

    /**
     * Observed task list. refreshListeners republishes a copy so observers fire; updateLocalUri
     * edits entries in place without publishing.
     */
    @JvmStatic
    val listeners = MutableLiveData<CopyOnWriteArrayList<DownloadTask>>()

    val downloadStore by lazy { DownloadCounters(appContext!!) }

    /**
     * Unlike its neighbours this holds the Lazy itself rather than delegating to it, so callers
     * read .value to get the marker.
     */
    @JvmStatic
    val taskVisitMarker = lazy { TaskVisitMarker(appContext!!) }

    val downloadManager by lazy {
        appContext!!.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    }

    val wifiOnlyConfig by lazy { WifiSettings(appContext!!) }

    val albumSettings by lazy { AlbumSettings(appContext!!) }

    /**
     * Synchronized wrapper makes single calls thread-safe, but iterating it still needs a
     * synchronized block on the set.
     */
    @JvmStatic
    val markedDeleteSourceSet = Collections.synchronizedSet(HashSet<String>())

    @JvmStatic
    var appContext: Context? = null

    /**
     * When true, every poll tick starts a query whether or not markChanged was called.
     */
    @JvmStatic
    var repeatQuery = false

    /**
     * Set by markChanged and cleared by getAndSet in the poll, so several marks between two ticks
     * cause only one query.
     */
    @JvmStatic
    private var dataChanged = AtomicBoolean(false)

    /**
     * Serializes the DownloadManager reads in allDownloadItems.
     */
    @JvmStatic
    val lock = Any()

    @JvmStatic
    var debugEnabled: Boolean = false

    fun debug(msg: String) {
        if (debugEnabled) {
            Log.d(TAG, msg)
        }
    }

    /**
     * Mutable snapshot of one DownloadManager row; status holds the row's raw status column value.
     */
    class DownloadItem {

        var id: Long = 0
        var bytesSoFar: Long = 0
        var totalSize: Long = 0
        var status: Int = 0
        var localUri: String? = null
    }

    /**
     * Network and cookie settings come from the downloader argument. A null wifiOnly value counts
     * as false, and the system notification is hidden.
     */
    fun buildRequest(downloader: NovaDownloader, url: String, file: File): DownloadManager.Request {
        if (debugEnabled) {
            Log.d(TAG, "NovaDownloader.buildRequest->" + file.absolutePath)
        }
        val wifiOnly = downloader.wifiOnlyConfig.wifiOnly.value ?: false
        // Any exception from the cookie lookup is swallowed, so the request is still built, just
        // without a Cookie header.
        val cookie = try {
            CookieManager.getInstance().getCookie(url)
        } catch (error: Exception) {
            null
        }
        val request = DownloadManager.Request(Uri.parse(url))
            .setDestinationUri(Uri.fromFile(file))
            .setAllowedOverMetered(!wifiOnly)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
        if (cookie != null && cookie.isNotEmpty()) {
            request.addRequestHeader("Cookie", cookie)
        }
        // Wi-Fi only both disallows metered networks above and restricts allowed network types to
        // Wi-Fi here.
        if (wifiOnly) {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI)
        }
        request.allowScanningByMediaScanner()
        return request
    }

    /**
     * Builds a new list on each read. If the query throws, the exception goes to Crashlytics and
     * the list comes back empty.
     */
    val allDownloadItems: ArrayList<DownloadItem>
        get() {
            val items = ArrayList<DownloadItem>()

            synchronized(lock) {
                val manager = downloadManager
                val query = DownloadManager.Query()
                val cursor = try {
                    manager.query(query)
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    null
                }

                // use closes the cursor even if row parsing throws.
                cursor?.use {
                    if (it.moveToFirst()) {
                        do {
                            // The per-row try means a row that fails to parse, for example
                            // getColumnIndexOrThrow on a missing column, is reported and skipped
                            // while later rows are still read.
                            try {
                                val downloadItem = DownloadItem().apply {
                                    id = it.getLong(it.getColumnIndex("_id"))
                                    bytesSoFar = it.getLong(it.getColumnIndexOrThrow("bytes_so_far"))
                                    totalSize = it.getLong(it.getColumnIndexOrThrow("total_size"))
                                    status = it.getInt(it.getColumnIndex("status"))
                                    localUri = it.getString(it.getColumnIndex("local_uri"))

                                    val lastModified = it.getLong(it.getColumnIndex("last_modified_timestamp"))
                                }
                                items.add(downloadItem)
                            } catch (e: Exception) {
                                if (debugEnabled) {
                                    Log.e(TAG, "NovaDownloader.getAllDownloadItems: ", e)
                                }
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        } while (it.moveToNext())
                    }
                }

                if (debugEnabled) {
                    Log.d(TAG, "NovaDownloader.getAllDownloadItems: ${items.map { it.id }}")
                }
            }
            return items
        }

    /**
     * App-specific external Downloads folder with a my_private subfolder, created on first use.
     */
    fun getPrivateDir(): File {
        val ctx = appContext
        val privateDir = ctx!!.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)

        val file = File(privateDir, "my_private")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    /**
     * True only when the file's immediate parent is the private dir. For example,
     * .../my_private/a.mp4 gives true, while .../my_private/x/a.mp4 or a URI with no path gives
     * false.
     */
    fun isInPrivateDir(uriStr: String): Boolean {
        val uri = Uri.parse(uriStr)
        return uri.path?.let { path ->
            val f = File(path)
            f.parentFile?.absolutePath == getPrivateDir().absolutePath
        } ?: false
    }

    /**
     * 轮询下载数据
     */
    val pollHandler = object : Handler(Looper.getMainLooper()) {

        // Runs on the main thread for each poll tick.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_ID -> {
                    // Drops any other pending tick so only one polling chain stays alive.
                    removeMessages(MSG_ID)
                    val hasChanged = dataChanged.getAndSet(false)
                    // When a query is launched, this branch does not re-post the tick.
                    if (repeatQuery || hasChanged) {
                        GlobalScope.launch(Dispatchers.IO) { updateDownloadInfo() }
                    } else {
                        if (debugEnabled) {
                            Log.d(TAG, "NovaDownloader.updateDownloadInfo: repeatQuery=$repeatQuery, hasChanged=$hasChanged")
                        }
                        // With nothing to do, checks again after DELAY (2000 ms).
                        sendEmptyMessageDelayed(MSG_ID, DELAY)
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Runs on first access to the object and starts polling. It must stay below pollHandler,
     * because initializers run in declaration order and pollHandler would still be null above it.
     */
    init {
        if (debugEnabled) {
            Log.d(TAG, "NovaDownloader.init: ")
        }
        pollHandler.sendEmptyMessageDelayed(MSG_ID, DELAY)
    }

    /**
     * Callable from any thread; picked up at the next tick, at most two seconds later.
     */
    fun markChanged() {
        dataChanged.set(true)
    }

    /**
     * Wraps the current list in a new instance so LiveData observers see a change. Assigning value
     * must happen on the main thread.
     */
    fun refreshListeners() {
        listeners.value = CopyOnWriteArrayList(listeners.value ?: arrayListOf())
    }

    /**
     * 将下载好的文件移动到相册或下载目录，返回新的 Uri
     */
    fun moveDownloadedFile(uri: Uri, fileName: String): Uri {
        var targetUri: Uri
        // Album mode: on Q and later a MediaStore video row is inserted under Movies. If that
        // insert returns null, the parsed source URI is returned unmoved.
        if (albumSettings.downloadToAlbum.value == true) {
            val context = appContext!!
            targetUri = MediaStorage.parseLocalUri(uri.toString())
            val destUri = if (MediaStorage.isQOrLater()) {
                val values = ContentValues().apply {
                    val now = System.currentTimeMillis()
                    put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
                    put(MediaStore.Video.Media.RELATIVE_PATH, "${Environment.DIRECTORY_MOVIES}/Nova_Downloads")
                    put(MediaStore.Video.Media.DATE_TAKEN, now)
                    put(MediaStore.Video.Media.DATE_MODIFIED, now)
                    put(MediaStore.Video.Media.DATE_ADDED, now)
                }
                context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                    ?: return targetUri
            } else {
                val isExternalStorageAvailable =
                    Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()
                val canWriteExternalStorage =
                    ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                // Before Q, a folder on shared external storage is used when storage is mounted or
                // non-removable and write permission is granted; otherwise a subfolder of
                // MediaStorage's download dir.
                val downloadDir = (if (isExternalStorageAvailable && canWriteExternalStorage) {
                    Environment.getExternalStorageDirectory()?.let { File(it, "Nova_Downloads") }
                } else {
                    null
                }) ?: File(MediaStorage.getDownloadDir(context), "Nova_Downloads")
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs()
                }
                Uri.fromFile(File(downloadDir, fileName))
            }
            // The media scan comes after the move so the file appears in the gallery at its new
            // location.
            targetUri = MediaStorage.moveUri(context, targetUri, destUri)
            MediaStorage.scanMedia(context, targetUri)
        } else {
            // Without album mode the raw URI, not the parsed one, is moved into the download dir,
            // and no scan is requested.
            val context = appContext!!
            val downloadDir = MediaStorage.getDownloadDir(context)
            val destFile = Uri.fromFile(File(downloadDir, fileName))
            targetUri = MediaStorage.moveUri(context, uri, destFile)
        }
        return targetUri
    }

    /**
     * 更新数据库和内存列表中任务的本地 Uri
     */
    fun updateLocalUri(task: DownloadTask, uri: Uri) {
        val context = appContext!!
        // Double-checked creation under the class lock builds the Room database at most once if
        // several threads arrive together.
        if (DownloadInfoDatabase.instance == null) {
            synchronized(DownloadInfoDatabase::class.java) {
                if (DownloadInfoDatabase.instance == null) {
                    DownloadInfoDatabase.instance = Room.databaseBuilder(
                        context.applicationContext,
                        DownloadInfoDatabase::class.java,
                        "nova_download_info"
                    )
                        .addMigrations(DownloadInfoDatabase.MIGRATION)
                        .allowMainThreadQueries()
                        .build()
                }
            }
        }
        val dao = DownloadInfoDatabase.instance!!.downloadTaskDao()
        // Only the first row for the task's URL is updated; with no row, neither the database nor
        // the in-memory list changes.
        val entity = dao.queryByUrl(task.url).getOrNull(0)
        if (entity != null) {
            entity.localUri = uri.toString()
            dao.update(entity)
            val tasks = listeners.value
            if (tasks != null) {
                // Updates the first in-memory task with the same URL in place. listeners.value is
                // not reassigned, so observers notice only on a later refresh.
                val matched = tasks.firstOrNull { it.url == entity.url }
                matched?.localUri = uri.toString()
            }
        }
    }
}
