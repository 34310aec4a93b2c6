/*
 * Tests the private folder's pattern lock screen by drawing on its grid with synthetic touch
 * events. It reads the result from the hint text, the wrong-pattern label, the finishing state and
 * the next started activity. The saved value is read straight from common_sp under
 * key_privacy_hash_code, so a test can see whether anything was written. Each screen is opened
 * with an action_mode extra: open(6) shows the set-pattern title, open(52) asks for the current
 * pattern, and the 536870913 screen shows the reset link and opens the folder on the stored
 * pattern. Tests that verify or reset first store a pattern with setPattern.
 */
package free.video.downloader.converter.music.view.activity

import all.video.downloader.etm.videodownloader.R
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import free.video.downloader.converter.music.ui.privatefile.PrivateDownloadsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ui.popup.ResetPatternPopup
import android.os.Looper
import java.time.Duration

/** J15: the private folder's pattern lock (set, verify, reset) and the rules it rests on. */
@RunWith(RobolectricTestRunner::class)
class PatternLockActivityTest {

    /**
     * Read fresh on each access, so it reflects whatever the screen has just written; null means
     * no pattern has been stored.
     */
    private val savedHash: String?
        get() = RuntimeEnvironment.getApplication().getSharedPreferences("common_sp", Context.MODE_PRIVATE)
            .getString("key_privacy_hash_code", null)

    private fun open(mode: Int): PatternLockActivity =
        Robolectric.buildActivity(PatternLockActivity::class.java, Intent().putExtra("action_mode", mode)).setup().get()

    /** Draws through the grid's cells (0..8, row by row) with one touch, as a finger does. */
    private fun PatternLockActivity.draw(vararg cells: Int) {
        // Touch coordinates are relative to the view, and the width is split in thirds for both
        // axes, so the grid is taken as square.
        val view = pvPatternView
        val third = view.width / 3f
        val time = SystemClock.uptimeMillis()
        // The first cell starts the touch with ACTION_DOWN and each later cell continues it with
        // ACTION_MOVE, so the whole list forms one gesture.
        cells.forEachIndexed { i, cell ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            // Cell n sits in column n % 3 and row n / 3, and the point is that cell's center; for
            // cell 5 on a 300 px wide view, x = (2 + 0.5) * 100 = 250 and y = (1 + 0.5) * 100 =
            // 150.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, (cell % 3 + 0.5f) * third, (cell / 3 + 0.5f) * third, 0))
        }
        val last = cells.last()
        // Lifting on the last cell's center completes the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, (last % 3 + 0.5f) * third, (last / 3 + 0.5f) * third, 0))
        // Moves the main looper's clock 400 ms forward and runs whatever falls due, so delayed
        // reactions to the gesture happen before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    private fun PatternLockActivity.text(id: Int) = findViewById<TextView>(id)

    /**
     * True only when the screen both finishes and has started PrivateDownloadsActivity;
     * nextStartedActivity takes the intent off the shadow's queue, so a second call on the same
     * screen sees the next intent or null.
     */
    private fun PatternLockActivity.openedFolder(): Boolean =
        isFinishing && shadowOf(this).nextStartedActivity?.component?.className == PrivateDownloadsActivity::class.java.name

    /**
     * Stores a pattern the way a user does: draw it, draw it again to confirm, and check that the
     * folder opened.
     */
    private fun setPattern(vararg cells: Int) = open(6).run {
        draw(*cells)
        draw(*cells)
        assertTrue(openedFolder())
    }

    @Test
    fun patternIsSetTwiceThenVerifiedToOpenTheFolder() {
        val set = open(6)
        assertEquals(set.getString(R.string.set_unlock_pattern), set.title)
        set.draw(0, 1, 2, 5)
        assertEquals(set.getString(R.string.draw_an_unlock_pattern_confirm), set.text(R.id.tvPatternHint).text)
        set.draw(0, 1, 2, 5)
        assertTrue(set.openedFolder())
        // kept salted and hashed, never as drawn
        assertTrue(savedHash!!.matches(Regex("[0-9a-f]{32}")))

        val verify = open(536870913)
        assertEquals(View.VISIBLE, verify.text(R.id.tvResetPattern).visibility)
        verify.draw(0, 1, 2, 5)
        assertTrue(verify.openedFolder())
    }

    @Test
    fun wrongPatternIsRefusedAndTheGridClearedForAnotherTry() {
        setPattern(0, 1, 2, 5)
        val verify = open(536870913)
        // Same length as the stored pattern but different cells, so the refusal comes from the
        // cells and not from the length rule.
        verify.draw(6, 7, 8, 5)
        assertEquals(View.VISIBLE, verify.text(R.id.tvWrongPattern).visibility)
        assertFalse(verify.isFinishing)
        // The grid is cleared after a wrong try, so the next draw starts from an empty pattern.
        assertTrue(verify.pvPatternView.pattern.isEmpty())
        verify.draw(0, 1, 2, 5)
        assertTrue(verify.openedFolder())
    }

    @Test
    fun resetAsksForTheCurrentPatternThenTheNewOneTwice() {
        setPattern(0, 1, 2, 5)
        val old = savedHash
        val reset = open(52)
        assertEquals(reset.getString(R.string.draw_current_unlock_pattern), reset.text(R.id.tvPatternHint).text)
        // A wrong current pattern is refused before any new pattern is asked for.
        reset.draw(3, 4, 5, 8)
        assertEquals(View.VISIBLE, reset.text(R.id.tvWrongPattern).visibility)
        reset.draw(0, 1, 2, 5)
        assertEquals(reset.getString(R.string.draw_an_unlock_pattern), reset.text(R.id.tvPatternHint).text)
        // The new pattern has five cells, not four, and shares cells with the old one; after the
        // reset the old pattern fails and the new one opens the folder.
        reset.draw(6, 3, 0, 1, 2)
        reset.draw(6, 3, 0, 1, 2)
        assertTrue(reset.openedFolder())
        // The stored value changed, so the reset overwrote what the first pattern had saved.
        assertNotEquals(old, savedHash)

        val verify = open(536870913)
        verify.draw(0, 1, 2, 5)
        assertFalse(verify.isFinishing)
        verify.draw(6, 3, 0, 1, 2)
        assertTrue(verify.openedFolder())
    }

    @Test
    fun resetOpensFromTheVerifyScreenAndFromThePrivateFolderPopup() {
        val verify = open(536870913)
        verify.text(R.id.tvResetPattern).performClick()
        assertTrue(verify.isFinishing)
        // Both routes start the screen with action_mode 52, the value open(52) uses for reset
        // above.
        assertEquals(52, shadowOf(verify).nextStartedActivity.getIntExtra("action_mode", 0))

        val folder = open(536870913)
        // The popup is built from more_private_option_layout and shown on the verify screen's
        // window; its reset view dismisses it and starts the reset screen.
        val popup = ResetPatternPopup(LayoutInflater.from(folder).inflate(R.layout.more_private_option_layout, null))
        popup.showAtLocation(folder.window.decorView, Gravity.TOP, 0, 0)
        popup.resetView.performClick()
        assertFalse(popup.isShowing)
        assertEquals(52, shadowOf(folder).nextStartedActivity.getIntExtra("action_mode", 0))
    }

    @Test
    fun tooShortPatternIsNotTaken() {
        val set = open(6)
        // Three cells are one short of the minimum; the hint says so, and nothing is stored even
        // when the same short pattern is drawn again.
        set.draw(0, 1, 2)
        assertEquals(set.getString(R.string.pattern_at_least_4_dots), set.text(R.id.tvPatternHint).text)
        set.draw(0, 1, 2)
        assertFalse(set.isFinishing)
        assertNull(savedHash)
    }

    @Test
    fun confirmationThatDiffersIsRefused() {
        val set = open(6)
        set.draw(0, 1, 2, 5)
        // A confirmation that differs is refused and nothing is written, yet the first pattern is
        // still held, since drawing it once more opens the folder.
        set.draw(0, 3, 6, 7)
        assertEquals(View.VISIBLE, set.text(R.id.tvWrongPattern).visibility)
        assertFalse(set.isFinishing)
        assertNull(savedHash)
        set.draw(0, 1, 2, 5)
        assertTrue(set.openedFolder())
    }
}
