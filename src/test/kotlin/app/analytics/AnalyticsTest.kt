/*
 * A Robolectric shadow replaces FirebaseAnalytics.logEvent, so each event name and bundle it
 * receives is added to a shared list. reset clears that list, EventAgent's common params and its
 * sink before each test. The first test checks what AnalyticsLogger sends to Firebase; the second
 * checks which events EventAgent passes to its sink.
 */
package app.analytics

import android.app.Application
import android.content.Context
import android.os.Bundle
import app.util.AnalyticsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** J26: events reach Firebase Analytics (AnalyticsLogger) and the sink (EventAgent). */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = Application::class,
    shadows = [AnalyticsTest.RecordingFirebaseAnalytics::class],
    instrumentedPackages = ["com.google.firebase.analytics"]
)
class AnalyticsTest {

    /** Records what reaches FirebaseAnalytics.logEvent. */
    @Implements(FirebaseAnalytics::class)
    class RecordingFirebaseAnalytics {
        @Implementation
        fun logEvent(name: String, params: Bundle?) {
            logged += name to params
        }

        companion object {
            /**
             * Kept in the companion so the test can read it without reaching the shadow instance.
             */
            val logged = mutableListOf<Pair<String, Bundle?>>()
        }
    }

    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        RecordingFirebaseAnalytics.logged.clear()
        EventAgent.commonParams.clear()
        EventAgent.sink = null
    }

    @Test
    fun analyticsLoggerAddsTheCommonParamsOverTheCallersAndKeepsNumberTypes() {
        EventAgent.commonParams["channel"] = "googleplay"
        // A common param wins over the caller's value for the same key: "other" is logged as
        // "googleplay". The Int and Long values keep their own bundle types.
        AnalyticsLogger.logEventWithParams(context, "download", mapOf("channel" to "other", "count" to 3, "bytes" to 5L))
        AnalyticsLogger.logEvent(context, "action_download_complete_04", "site", "example.com")
        // Neither an empty event name nor a null context is logged, so exactly two events reach
        // Firebase.
        AnalyticsLogger.logEventWithParams(context, "", null)
        AnalyticsLogger.logEventWithParams(null, "no_context", null)

        val logged = RecordingFirebaseAnalytics.logged
        assertEquals(listOf("download", "action_download_complete_04"), logged.map { it.first })
        val first = logged[0].second!!
        assertEquals("googleplay", first.getString("channel"))
        assertEquals(3, first.getInt("count"))
        assertEquals(5L, first.getLong("bytes"))
        assertEquals("example.com", logged[1].second!!.getString("site"))
        assertEquals("googleplay", logged[1].second!!.getString("channel"))
    }

    @Test
    fun eventAgentForwardsToTheSinkOnlyWithAContext() {
        val received = mutableListOf<Pair<String, Bundle?>>()
        // Sent before any sink is set, so the sink never receives it.
        EventAgent.logEvent(context, "before_sink", null)
        EventAgent.sink = EventSink { event, bundle -> received += event to bundle }

        // A null context drops the event even though a sink is set.
        EventAgent.logEvent(null, "dropped", null)
        EventAgent.logEvent(context, "first_launch", null)
        EventAgent.logAdAboutToShow(context, "unit-1", false, 4)

        assertEquals(listOf("first_launch", "ad_about_to_show"), received.map { it.first })
        // logAdAboutToShow puts the unit id under unit_id and the number under code.
        val ad = received[1].second!!
        assertEquals("unit-1", ad.getString("unit_id"))
        assertEquals(4, ad.getInt("code"))
    }
}
