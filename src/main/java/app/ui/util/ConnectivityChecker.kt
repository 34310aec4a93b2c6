package app.ui.util

import android.content.Context
import android.net.ConnectivityManager
import java.util.Locale

object ConnectivityChecker {

    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network gives null, which counts as not connected.
        return manager.activeNetworkInfo?.isConnected == true
    }

    /** The device language as a tag such as "en-US", as speech recognition takes it. */
    fun getLanguage(): String {
        val locale = Locale.getDefault()
        return locale.language + "-" + locale.country
    }
}
