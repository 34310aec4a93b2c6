package app.util

import android.util.Log

object LogUtil {
    val DEBUG: Boolean
        get() = DebugFlags.DEBUG

    /** Logs msg at debug level, only while DEBUG is on. */
    fun log(msg: String) {
        if (DEBUG) {
            // Every message goes under the single tag "Nova::", so filtering on it shows all of
            // them.
            Log.d("Nova::", msg)
        }
    }
}
