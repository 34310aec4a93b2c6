/*
 * Forwards named analytics events and their Bundle of parameters to one pluggable EventSink. It
 * can also echo each event to the log at WARN level. Events with a null Context are dropped before
 * logging or forwarding, and nothing is sent while sink is unset.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import ads.manager.AdLog

/**
 * 事件埋点代理。
 *
 */
object EventAgent {

    @JvmField
    var sink: EventSink? = null

    /** Added to every event AnalyticsLogger sends, e.g. the install channel App sets. */
    val commonParams = HashMap<String, String>()

    /**
     * Packs the key, impression flag and code into a Bundle and sends it as ad_about_to_show.
     */
    fun logAdAboutToShow(context: Context?, key: String?, impressed: Boolean, why: Int) {
        val bundle = Bundle()
        bundle.putString("unit_id", key)
        bundle.putBoolean("impression", impressed)
        bundle.putInt("code", why)
        logEvent(context, "ad_about_to_show", bundle)
    }

    fun logEvent(context: Context?, event: String, bundle: Bundle?) {
        if (context == null) {
            return
        }
        if (AdLog.isLoggable(Log.WARN)) {
            val message = buildString {
                append("event=")
                append(event)
                append(", bundle=")
                append(bundle)
            }
            Log.w("EventAgent", message)
        }
        sink?.logEvent(event, bundle)
    }
}
