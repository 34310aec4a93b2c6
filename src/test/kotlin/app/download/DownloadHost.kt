package app.download

import android.app.Application
import android.app.DownloadManager
import android.net.Uri
import android.os.Looper
import app.download.size.MediaInfoParser
import com.synerix.android.downloader.db.DownloadInfoDatabase
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

/**
 * Robolectric's DownloadManager with the host's part the tests play: a completed download the app
 * registers is listed like any finished request, as on a device.
 */
@Implements(DownloadManager::class)
class HostDownloadManager : ShadowDownloadManager() {
    /**
     * Registers the file as a request to a loopback URL named by its title, then marks it done
     * with the given length. A query then lists it beside fetched requests, and the caller gets
     * the id from enqueue.
     */
    @Implementation
    override fun addCompletedDownload(
        title: String, description: String, isMediaScannerScannable: Boolean, mimeType: String,
        path: String, length: Long, showNotification: Boolean
    ): Long {
        val request = DownloadManager.Request(Uri.parse("http://127.0.0.1/$title"))
            .setDestinationUri(Uri.fromFile(File(path)))
        return enqueue(request).also { done(request, length) }
    }

    companion object {
        /** Does what the system does for every pending request: fetches it to where it asked, marks it done. */
        fun completeAll(manager: DownloadManager): Int {
            var count = 0
            manager.query(DownloadManager.Query()).use { cursor ->
                while (cursor.moveToNext()) {
                    val request = shadowOf(manager).getRequest(cursor.getLong(cursor.getColumnIndex("_id")))
                    val shadow = Shadow.extract<ShadowDownloadManager.ShadowRequest>(request)
                    // Requests already successful are skipped, so a second call fetches nothing
                    // twice and counts only new ones.
                    if (shadow.status == DownloadManager.STATUS_SUCCESSFUL) continue
                    // The whole body is read into memory; a failed fetch throws and ends the loop.
                    val bytes = URL(shadow.uri.toString()).readBytes()
                    // Each request gets its own file, as the system gives it: a name already taken gets a suffix.
                    var file = File(shadow.destination.path!!)
                    // Suffixes stack: a taken "a.mp4" gives "a.mp4-1", then "a.mp4-1-1".
                    while (file.exists()) file = File(file.path + "-1")
                    // The request's destination is rewritten so later reads of it see the file
                    // actually written.
                    request.setDestinationUri(Uri.fromFile(file))
                    file.apply { parentFile!!.mkdirs() }.writeBytes(bytes)
                    done(request, bytes.size.toLong())
                    count++
                }
            }
            return count
        }

        /**
         * Total and progress are set equal, as a finished download reports them.
         */
        private fun done(request: DownloadManager.Request, length: Long) {
            Shadow.extract<ShadowDownloadManager.ShadowRequest>(request).apply {
                status = DownloadManager.STATUS_SUCCESSFUL
                totalSize = length
                bytesSoFar = length
            }
        }
    }
}

/** The app-wide values App.onCreate sets (the tests run on a plain Application), and a fresh database. */
fun startDownloader(): Application {
    val app = RuntimeEnvironment.getApplication()
    NovaDownloader.appContext = app
    MediaInfoParser.appContext = app
    // Cleared so the next getInstance does not hand back an earlier test's database.
    DownloadInfoDatabase.instance = null
    NovaDownloader.albumSettings.downloadToAlbum.value = false // the default, whatever an earlier test chose
    return app
}

/** Runs the main looper until [check] gives a value, for up to 60 s (the machine is shared). */
fun <T> awaitMain(what: String, check: () -> T?): T {
    // 2400 rounds of 25 ms give the 60 s. Each round drains the main looper first, so posted work
    // lands before check runs.
    repeat(2400) {
        shadowOf(Looper.getMainLooper()).idle()
        // The first non-null value returns at once, so a yes/no check must give null for "not
        // yet". Callers use true.takeIf for that.
        check()?.let { return it }
        Thread.sleep(25)
    }
    throw AssertionError("timed out waiting for $what")
}
