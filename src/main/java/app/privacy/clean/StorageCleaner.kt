package app.privacy.clean

import android.content.Context
import android.webkit.WebStorage
import app.file.deleteRecursively
import app.privacy.consent.CacheCleaner

/**
 * [CacheCleaner] implementation that clears the external cache and files directories and web storage.
 *
 * @see CacheCleaner
 */
class StorageCleaner : CacheCleaner {

    /**
     * @see CacheCleaner.clear
     */
    override fun clear(context: Context) {
        // Failures deleting files are swallowed so that web storage is still cleared afterwards.
        try {
            deleteRecursively(context.externalCacheDir)
            deleteRecursively(context.getExternalFilesDir(null))
        } catch (e: Exception) {
        }

        // Web storage is cleared in its own try so a failure here does not undo or block the file
        // deletion above.
        try {
            WebStorage.getInstance().deleteAllData()
        } catch (e: Exception) {
            // do nothing
        }
    }
}
