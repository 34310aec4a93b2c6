/*
 * Tests RetryPolicy's timing for each error code. Code 3 retries after 0, 10 and 20 seconds on its
 * first three calls, and the fourth call only starts the count over. Code 0 retries once after 30
 * seconds, and code 2 never retries. Retries are posted to the main looper, so the test advances
 * its clock with idleFor and counts the onRetry calls.
 */
package app.retry

import android.os.Looper
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RetryPolicyTest {

    /**
     * Counts onRetry calls. Each test gets a new instance, so the count starts at 0.
     */
    private var retries = 0
    private val policy = RetryPolicy(object : RetryPolicy.RetryListener {
        override fun onRetry() {
            retries++
        }
    })

    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS)

    @Test
    fun noFillRetriesAfterZeroTenAndTwentySecondsThenStartsOver() {
        // The first code-3 call retries at once.
        policy.scheduleRetry(3)
        idleFor(0)
        assertEquals(1, retries)
        policy.scheduleRetry(3)
        idleFor(9)
        assertEquals(1, retries)
        idleFor(1)
        assertEquals(2, retries)
        policy.scheduleRetry(3)
        idleFor(19)
        assertEquals(2, retries)
        idleFor(1)
        assertEquals(3, retries)
        // The fourth failure only resets the count, so the fifth retries at once again.
        policy.scheduleRetry(3)
        // The fourth call schedules nothing, even after 60 seconds.
        idleFor(60)
        assertEquals(3, retries)
        policy.scheduleRetry(3)
        idleFor(0)
        assertEquals(4, retries)
    }

    @Test
    fun internalErrorRetriesOnceAfterThirtySecondsAndOtherErrorsNever() {
        policy.scheduleRetry(0)
        idleFor(29)
        assertEquals(0, retries)
        idleFor(1)
        assertEquals(1, retries)
        // A second code-0 call and a code-2 call add no retry within 60 seconds.
        policy.scheduleRetry(0)
        policy.scheduleRetry(2)
        idleFor(60)
        assertEquals(1, retries)
    }
}
