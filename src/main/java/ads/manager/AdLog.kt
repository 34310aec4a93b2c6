/*
 * Gates Android logging behind one level check: isLoggable passes only Log.ASSERT and above, so
 * logDebug and logWarning print nothing.
 */
package ads.manager

import android.util.Log

object AdLog {

    fun logDebug(tag: String, msg: String) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(tag, msg)
        }
    }

    fun logWarning(tag: String, msg: String) {
        if (isLoggable(Log.WARN)) {
            Log.w(tag, msg)
        }
    }

    fun canLog(level: Int) = isLoggable(level)

    fun isLoggable(level: Int): Boolean {
        return level >= Log.ASSERT
    }
}
