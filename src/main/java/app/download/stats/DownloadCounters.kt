/*
 * Keeps download-finished counters and a private-folder new-file flag in the
 * downloader_preferences SharedPreferences, and mirrors each in a MutableLiveData for observers.
 * Each LiveData is seeded from its stored value at construction. Writers update the preference and
 * push the new value to the LiveData. The recent count can be reset on its own while the total
 * keeps growing.
 */
package app.download.stats

import android.content.Context
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData

class DownloadCounters(val context: Context) {

    val recentlyFinishedCount = MutableLiveData(
        readRecentlyFinishedCount()
    )
    val totalFinishedCount = MutableLiveData(
        readTotalFinishedCount()
    )
    /**
     * Defaults to true when the key has never been written.
     */
    val privateFolderHasNewFile = MutableLiveData(
        context.getSharedPreferences(
            "downloader_preferences",
            Context.MODE_PRIVATE
        )
            .getBoolean("private_folder_has_new_file", true)
    )

    /**
     * True until the first poll has built the task list.
     */
    val loading = MutableLiveData(true)

    /**
     * postValue is asynchronous, so observers may see the new flag after the preference write
     * below.
     */
    fun setHasNewPrivateFileDownloaded(hasNewFile: Boolean) {
        privateFolderHasNewFile.postValue(hasNewFile)
        context.getSharedPreferences("downloader_preferences", Context.MODE_PRIVATE)
            .edit { putBoolean("private_folder_has_new_file", hasNewFile) }
    }

    fun readRecentlyFinishedCount(): Int {
        val sharedPref = context.getSharedPreferences(
            "downloader_preferences",
            Context.MODE_PRIVATE
        )
        return sharedPref.getInt(
            "recently_download_finished_count",
            0
        )
    }

    fun readTotalFinishedCount(): Int {
        val sharedPref = context.getSharedPreferences(
            "downloader_preferences",
            Context.MODE_PRIVATE
        )
        return sharedPref.getInt(
            "total_download_finished_count",
            0
        )
    }

    /**
     * Adds finished downloads to both counts; called off the main thread by the poll.
     */
    fun addTotalDownloadFinishedCount(count: Int) {
        // Sums are taken from the stored preferences, not the LiveData; stored values of 3 recent
        // and 10 total plus a count of 2 write 5 and 12.
        val recently = readRecentlyFinishedCount() + count
        val total = readTotalFinishedCount() + count
        context.getSharedPreferences("downloader_preferences", Context.MODE_PRIVATE).edit {
            putInt("recently_download_finished_count", recently)
            putInt("total_download_finished_count", total)
        }
        // postValue is used because this runs off the main thread.
        recentlyFinishedCount.postValue(recently)
        totalFinishedCount.postValue(total)
    }

    fun resetRecentlyFinishedCount() {
        // Setting value directly must happen on the main thread, unlike the postValue calls
        // elsewhere.
        this.recentlyFinishedCount.value = 0
        val sharedPref = context.getSharedPreferences(
            "downloader_preferences",
            Context.MODE_PRIVATE
        )
        sharedPref.edit { putInt("recently_download_finished_count", 0) }
    }
}
