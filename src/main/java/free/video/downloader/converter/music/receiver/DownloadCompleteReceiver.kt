/*
 * Reacts only to DownloadManager's download-complete broadcast by logging and calling
 * NovaDownloader.markChanged; any other action or a null intent is ignored.
 */
package free.video.downloader.converter.music.receiver

import android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.download.NovaDownloader

class DownloadCompleteReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == ACTION_DOWNLOAD_COMPLETE) {
            NovaDownloader.debug("DownloadCompleteReceiver.onReceive: ")
            NovaDownloader.markChanged()
        }
    }
}
