/*
 * Forwards to LogUtil, whose output follows the same DebugFlags.DEBUG switch.
 */
package app.util

object DebugLog {
    val isEnabled: Boolean
        get() = DebugFlags.DEBUG

    fun log(msg: String) = LogUtil.log(msg)
}
