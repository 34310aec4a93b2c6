/*
 * Loads the wifi_only preference into LiveData once at construction; nothing in this class writes
 * the preference back.
 */
package app.download.settings

import android.content.Context
import androidx.lifecycle.MutableLiveData

class WifiSettings(@JvmField val context: Context) {
    @JvmField
    var wifiOnly: MutableLiveData<Boolean>

    init {
        val preferences =
            context.getSharedPreferences("downloader_preferences", Context.MODE_PRIVATE)
        wifiOnly = MutableLiveData<Boolean>(preferences.getBoolean("wifi_only", false))
    }
}
