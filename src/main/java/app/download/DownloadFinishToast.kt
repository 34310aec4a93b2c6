package app.download

import all.video.downloader.etm.videodownloader.R
import android.widget.Toast
import app.util.showSafely

/**
 * this is toast for download finish
 */
fun showDownloadFinishToast() {
    // If appContext is null when the toast is made, makeText throws.
    Toast.makeText(NovaDownloader.appContext, R.string.download_finish, Toast.LENGTH_SHORT).showSafely()
}
