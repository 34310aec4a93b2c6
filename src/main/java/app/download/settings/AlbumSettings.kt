/*
 * Keeps the download-to-album choice as LiveData, loaded from the download_to_album preference at
 * construction and written back only after a successful set.
 */
package app.download.settings

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import app.util.MediaStorage

class AlbumSettings(val context: Context) {
    val downloadToAlbum: MutableLiveData<Boolean>

    init {
        val preferences =
            context.getSharedPreferences("downloader_preferences", Context.MODE_PRIVATE)
        downloadToAlbum = MutableLiveData<Boolean>(preferences.getBoolean("download_to_album", false))
    }

    /**
     * 设置后期是否将视频下载到相册
     */
    fun setDownloadToAlbum(downloadToAlbum: Boolean): Boolean {
        // Turning the option off skips the permission check and always succeeds.
        if (downloadToAlbum) {
            // 权限是否开启
            val legacyStoragePermission =
                Build.VERSION.SDK_INT >= 29 || MediaStorage.STORAGE_PERMISSIONS.all {
                    ContextCompat.checkSelfPermission(
                        context,
                        it
                    ) == PackageManager.PERMISSION_GRANTED
                }
            if (!legacyStoragePermission) {
                // On denial the LiveData is set to false, but the stored preference is not
                // touched.
                this.downloadToAlbum.value = false
                return false
            }
        }
        this.downloadToAlbum.value = downloadToAlbum
        val preferences =
            context.getSharedPreferences("downloader_preferences", Context.MODE_PRIVATE)
        preferences.edit()
            .putBoolean("download_to_album", downloadToAlbum)
            .apply()
        return true
    }

    fun toggleDownloadToAlbum(): Boolean {
        // A null value counts as false, so the toggle then tries to enable the option.
        return setDownloadToAlbum(!(downloadToAlbum.value ?: false))
    }
}
