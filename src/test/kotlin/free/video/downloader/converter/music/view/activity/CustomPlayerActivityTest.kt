/*
 * Exercises the custom video player screen: each test starts it through startCustomPlayer from a
 * bare host activity, then clicks views by id and checks the player's uri, volume and speed and
 * which controls are visible. open takes the intent the host would have started and builds the
 * player activity from it, so the extras are exactly what startCustomPlayer writes.
 */
package free.video.downloader.converter.music.view.activity

import all.video.downloader.etm.videodownloader.R
import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// The plain Application hosts these tests, so App's own start-up stays out of them.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomPlayerActivityTest {

    private fun open(): CustomPlayerActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The path given here must come back unchanged as the media item's uri in the first test.
        CustomPlayerActivity.startCustomPlayer(host, "file:///sdcard/Movies/a.mp4")
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(CustomPlayerActivity::class.java, intent).setup().get()
    }

    private fun CustomPlayerActivity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun playsThePathMutesAndGoesBack() {
        val activity = open()
        val player = activity.player!!
        // The item's uri string must match the path character for character, so the file uri is
        // not rewritten on the way.
        assertEquals("file:///sdcard/Movies/a.mp4", player.currentMediaItem!!.playbackProperties!!.uri.toString())
        assertTrue(player.playWhenReady)

        // The mute button toggles: volume 0f after the first click, back to 1f after the second.
        activity.click(R.id.ivMute)
        assertEquals(0f, player.volume)
        activity.click(R.id.ivMute)
        assertEquals(1f, player.volume)

        activity.click(R.id.ivBack)
        assertTrue(activity.isFinishing)
        // Back closes with RESULT_OK rather than the default cancelled result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun eachSpeedRowSetsItsSpeedAndClosesTheList() {
        val activity = open()
        // Rows are taken out of order and llSpeed2 is never clicked; each pair maps a row id to
        // the speed it must set, ending on llSpeed4 at 2f.
        for ((row, speed) in listOf(R.id.llSpeed1 to 0.5f, R.id.llSpeed3 to 1.5f, R.id.llSpeed5 to 3f, R.id.llSpeed4 to 2f)) {
            // Opening the list each round shows speedView and turns off the player's own
            // controller until a row is picked.
            activity.click(R.id.tvSpeed)
            assertEquals(View.VISIBLE, activity.speedView.visibility)
            assertFalse(activity.playerView.useController)

            activity.click(row)
            assertEquals(speed, activity.player!!.playbackParameters.speed)
            assertTrue(activity.findViewById<View>(row).isSelected)
            assertEquals(View.INVISIBLE, activity.speedView.visibility)
            assertTrue(activity.playerView.useController)
        }
        // After the last row, both labels show the final speed, 2f, as 2.0x.
        assertEquals("2.0x", activity.tvSpeed.text.toString())
        assertEquals("2.0x", activity.findViewById<TextView>(R.id.tvCurrentSpeed).text.toString())
        // llSpeed2, never picked, is not selected.
        assertFalse(activity.findViewById<View>(R.id.llSpeed2).isSelected)
    }

    @Test
    fun lockHidesTheControlsUntilUnlocked() {
        val activity = open()
        // Locking turns off the controller, hides mute and rotate, removes the top bar from layout
        // (GONE, not INVISIBLE) and shows extControlView to catch taps.
        activity.click(R.id.ivLockScreen)
        assertFalse(activity.playerView.useController)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.ivMute).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.ivRotate).visibility)
        assertEquals(View.GONE, activity.llTopBar.visibility)
        assertEquals(View.VISIBLE, activity.extControlView.visibility)
        // A tap on the locked screen hides the lock button, the next one brings it back.
        activity.extControlView.performClick()
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.ivLockScreen).visibility)
        activity.extControlView.performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ivLockScreen).visibility)

        // A second click on the lock button unlocks and brings the controller, the mute button and
        // the top bar back.
        activity.click(R.id.ivLockScreen)
        assertTrue(activity.playerView.useController)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ivMute).visibility)
        assertEquals(View.VISIBLE, activity.llTopBar.visibility)
    }
}
