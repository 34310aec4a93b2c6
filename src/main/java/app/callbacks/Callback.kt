/*
 * Single-method functional interface for a parameterless trigger, usable as a Kotlin lambda.
 */
package app.callbacks

/**
 * 回调接口。
 */
fun interface Callback {

    fun onTriggered()
}
