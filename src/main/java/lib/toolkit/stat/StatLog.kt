package lib.toolkit.stat

import android.util.Log

/**
 * Start-up statistics log: a line is written only while enabled.
 */
object StatLog {
    /**
     * On by default; turning it off drops every later line.
     */
    var enabled = true

    fun log(message: String) {
        if (enabled) Log.d("StatLog", message)
    }
}
