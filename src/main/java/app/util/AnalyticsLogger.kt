/*
 * Sends events to Firebase Analytics, either with a ready Bundle or with a parameter map that is
 * merged with EventAgent.commonParams and converted into a Bundle. The single key/value overloads
 * wrap the pair in a map and take the same merged path. A null context drops the event without any
 * error.
 */
package app.util

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import app.analytics.EventAgent
import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsLogger {

    @JvmStatic
    fun logEvent(context: Context?, event: String, bundle: Bundle?) {
        if (context != null) {
            FirebaseAnalytics.getInstance(context).logEvent(event, bundle)
        }
    }

    fun logEvent(context: Context?, eventName: String, key: String, value: String) =
        logEventValue(context, eventName, key, value)

    fun logEventValue(context: Context?, eventName: String, key: String, value: String) {
        val map = HashMap<String, String>()
        map[key] = value
        logEventWithParams(context, eventName, map)
    }

    fun logEventWithParams(context: Context?, eventName: String, params: Map<String, Any>?) {
        if (context == null || TextUtils.isEmpty(eventName)) {
            return
        }
        val bundle = Bundle()
        val map: MutableMap<String, Any> = HashMap<String, Any>()
        if (params != null && !params.isEmpty()) {
            map.putAll(params)
        }
        // Common parameters are added after the caller's, so on a shared key the common value
        // replaces the caller's one.
        map.putAll(EventAgent.commonParams)
        if (!map.isEmpty()) {
            for ((key, value) in map) {
                // Int, Long, Float and Double keep their numeric Bundle type; every other non-null
                // value is stored as its toString text, e.g. Boolean true becomes the string
                // "true".
                if (value is Int) {
                    bundle.putInt(key, value)
                } else if (value is Long) {
                    bundle.putLong(key, value.toLong())
                } else if (value is Float) {
                    bundle.putFloat(key, value.toFloat())
                } else if (value is Double) {
                    bundle.putDouble(key, value.toDouble())
                } else if (value != null) {
                    bundle.putString(key, value.toString())
                }
            }
        }
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle)
    }
}
