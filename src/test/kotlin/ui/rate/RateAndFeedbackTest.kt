/*
 * Shows the rate dialog on a bare activity, taps a star, and follows the intent it starts. Five
 * stars lead to the store page, and fewer lead to FeedbackActivity, which uploads to a local
 * feedback server. Toasts are polled while the main looper is run, since upload results arrive
 * later. Separate tests drive real downloads through a shadowed DownloadManager to check when the
 * main screen asks for a rating. They also check the download-count and day limits directly.
 */
package ui.rate

import all.video.downloader.etm.videodownloader.R
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import app.download.EnqueueDownloadTask
import app.download.HostDownloadManager
import app.download.NovaDownloader
import app.download.awaitMain
import app.download.media.MediaInfo
import app.download.startDownloader
import app.network.ApiConfig
import free.video.downloader.converter.music.view.activity.FeedbackActivity
import free.video.downloader.converter.music.view.activity.MainActivity
import kotlinx.coroutines.runBlocking
import localserver.FeedbackServer
import localserver.MediaServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** J24: the rate dialog's stars lead to the store page or to feedback, which the local server receives. */
@RunWith(RobolectricTestRunner::class)
class RateAndFeedbackTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Star views in order, so a count of n taps the view at index n - 1.
     */
    private val stars = listOf(R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5)

    @Before
    fun setUp() {
        // Points the API at the local server and empties its inbox, so single() sees only this
        // test's upload.
        ApiConfig.baseUrl = FeedbackServer.register().baseUrl
        FeedbackServer.received.clear()
    }

    /** Taps the given star in a shown rate dialog; the screen that opens. */
    private fun rate(count: Int): Intent {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // An AppCompatActivity with no layout of its own hosts the dialog.
        val dialog = RateDialog(activity).apply { show() }
        dialog.findViewById<View>(stars[count - 1]).performClick()
        // Any star tap closes the dialog.
        assertFalse(dialog.isShowing)
        // The next activity started through the application is the store page or the feedback
        // screen.
        return shadowOf(app).nextStartedActivity
    }

    /** Opens the feedback screen as the dialog asked and submits what is written in it. */
    private fun submitFeedback(intent: Intent, detail: String): FeedbackActivity {
        // The intent carries whatever the dialog put in it, such as the star count checked at the
        // server.
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.etDetail).setText(detail)
        screen.findViewById<EditText>(R.id.etEmail).setText("user@example.com")
        screen.findViewById<Button>(R.id.btnSubmit).performClick()
        return screen
    }

    private fun awaitToast(text: Int) {
        // Waits up to 30 s, sleeping 20 ms between runs of the main looper so work posted from
        // other threads can show its toast.
        val end = System.currentTimeMillis() + 30_000
        while (ShadowToast.getTextOfLatestToast() != app.getString(text) && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // On a timeout, this reports the last toast that was actually shown.
        assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fiveStarsOpenTheStorePage() {
        val store = rate(5)
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store page is addressed by the app's package id.
        assertEquals("https://play.google.com/store/apps/details?id=all.video.downloader.etm.videodownloader", store.dataString)
    }

    @Test
    fun fewerStarsSendFeedbackThatTheServerReceives() {
        val intent = rate(3)
        assertEquals(FeedbackActivity::class.java.name, intent.component!!.className)
        val screen = submitFeedback(intent, "Downloads stall at 99%")
        awaitToast(R.string.settings_feedback_sent)
        assertTrue(screen.isFinishing)
        val received = FeedbackServer.received.single()
        assertEquals("Downloads stall at 99%", received.getString("detail"))
        assertEquals("user@example.com", received.getString("email"))
        // Three stars were tapped, and the server receives that count.
        assertEquals(3, received.getInt("stars"))
    }

    @Test
    fun emptyDetailIsRefusedAndAFailedUploadKeepsTheScreen() {
        val intent = rate(1)
        submitFeedback(intent, "")
        // An empty detail is refused locally with a prompt, before anything is sent.
        assertEquals(app.getString(R.string.please_write_down_your_feedback_or_suggestion), ShadowToast.getTextOfLatestToast())

        // An address where the upload cannot succeed, so the failure path is taken.
        ApiConfig.baseUrl = "http://127.0.0.1:1/"
        val screen = submitFeedback(intent, "Crashes on start")
        awaitToast(R.string.settings_feedback_failed)
        assertFalse(screen.isFinishing)
        // Neither the refused submit nor the failed one reached the server.
        assertTrue(FeedbackServer.received.isEmpty())
    }

    /** A video downloaded as the app does it: enqueued, fetched by the host's DownloadManager, met by the downloader's poll. */
    private fun download(name: String) {
        // One media URL points at the local media server's clip, and the title names the download.
        val info = MediaInfo("http://site.example/$name").apply { title = name; urls.add(MediaServer.start() + "clip.mp4") }
        runBlocking { EnqueueDownloadTask(info, app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!)() }
        // The shadowed DownloadManager completes everything queued.
        HostDownloadManager.completeAll(NovaDownloader.downloadManager)
        // The finished count is taken before the poll so the wait can tell when the count rises.
        val finished = NovaDownloader.downloadStore.totalFinishedCount.value ?: 0
        NovaDownloader.pollHandler.sendEmptyMessage(0)
        // Awaits the count, not the end of a pass: the pass that moves a video asks for another,
        // which may still be running when the next video is downloaded.
        awaitMain("the downloader's poll") { true.takeIf { (NovaDownloader.downloadStore.totalFinishedCount.value ?: 0) > finished } }
    }

    @Test
    @Config(shadows = [HostDownloadManager::class])
    fun theMainScreenAsksForARatingOnceScoreConfigsDownloadsHaveFinished() {
        // The downloader is process-wide: its count starts from none, whatever earlier tests finished.
        NovaDownloader.downloadStore.totalFinishedCount.value = 0
        // Clears the downloader's stored preferences so earlier runs cannot carry over.
        NovaDownloader.downloadStore.context.getSharedPreferences("downloader_preferences", Context.MODE_PRIVATE).edit().clear().commit()
        // The main screen is created before the downloader starts.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        startDownloader()
        // score_config: after 2 downloads.
        download("one.mp4")
        // After one download no rate dialog has appeared, and after the second one it is showing.
        assertFalse(ShadowDialog.getLatestDialog() is RateDialog)
        download("two.mp4")
        assertTrue((ShadowDialog.getLatestDialog() as RateDialog).isShowing)
        main.destroy()
    }

    @Test
    fun rateDialogWaitsForScoreConfigDownloadsAndDays() {
        // score_config: after 2 downloads, then at most once every 3 days.
        assertFalse(shouldShowRateDialog(app, 1))
        assertTrue(shouldShowRateDialog(app, 2))
        // Showing the dialog records the show time, so 5 downloads are refused right after.
        showRateDialog(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(shouldShowRateDialog(app, 5))
        val prefs = app.getSharedPreferences("common_sp", Context.MODE_PRIVATE)
        // Moving the recorded show time back 3 days lets the dialog show again.
        prefs.edit().putLong("key_last_show_time_in_millis", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3)).commit()
        assertTrue(shouldShowRateDialog(app, 5))
    }
}
