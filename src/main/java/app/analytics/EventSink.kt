/*
 * Single-method receiver for the event name and Bundle that EventAgent forwards.
 */
package app.analytics

import android.os.Bundle

/**
 * 事件上报接口
 *
 */
fun interface EventSink {

    fun logEvent(event: String, bundle: Bundle?)
}
