package free.video.downloader.converter.music

import android.content.Context
import app.analytics.EventAgent
import app.download.NovaDownloader
import app.network.ApiConfig
import app.privacy.PrivacyRegistry
import app.video.VideoHostChecker
import lib.toolkit.adblock.AdBlocker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * The runner starts the configured app class, so onCreate has already run once for each test's
     * new application.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val prefs get() = app.getSharedPreferences("common_sp", Context.MODE_PRIVATE)

    /** Start-up as Android runs it: the launch is counted and the app-wide values are set. */
    @Test
    fun onCreateSetsUpTheApp() {
        // One launch so far, from the onCreate Robolectric ran for this test.
        assertEquals(1, prefs.getInt("open_times", 0))
        assertTrue(prefs.getLong("new_user_time", 0L) > 0L)
        assertSame(app, App.instance)
        assertSame(app, NovaDownloader.appContext)
        assertNotNull(EventAgent.sink)
        assertNotNull(PrivacyRegistry.settings)
        assertNotNull(ApiConfig.uploadService)
        assertEquals("https://api.service.example/", ApiConfig.retrofit!!.baseUrl().toString())
        // The bundled hosts list is unpacked and parsed; the browser's checker gets the same hosts.
        assertTrue(File(app.filesDir, "ad_hosts_1.txt").length() > 0L)
        assertTrue(AdBlocker.getInstance().hosts!!.contains("ads.example.com"))
        // The checker sees a host from the bundled list, which shows it got the same hosts.
        assertTrue(VideoHostChecker.instance.isAllowedHost("https://tracker.example.org/t.js"))
    }

    /** A later start counts on and keeps the first start's new-user time. */
    @Test
    fun laterStartKeepsTheNewUserTime() {
        // These values are taken as three earlier launches and a stored new-user time.
        prefs.edit().putInt("open_times", 3).putLong("new_user_time", 42L).commit()
        // A second onCreate counts as a later launch: 3 becomes 4, and 42 is not overwritten.
        app.onCreate()
        assertEquals(4, prefs.getInt("open_times", 0))
        assertEquals(42L, prefs.getLong("new_user_time", 0L))
    }
}
