package free.video.downloader.converter.music.view.activity

import all.video.downloader.etm.videodownloader.R
import android.os.Looper
import androidx.preference.PreferenceManager
import app.browser.BrowserFragment
import app.purchase.PurchaseAgent
import com.synerix.android.downloader.privacy.ui.storage.StoragePermissionActivity
import free.video.downloader.converter.music.history.HistoryActivity
import free.video.downloader.converter.music.splash.SplashActivity
import free.video.downloader.converter.music.view.view.WebViewGroup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartupTest {
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
    private var main: ActivityController<MainActivity>? = null

    // MainActivity binds the app-wide purchase observers; it closes as at the end of a run.
    @After
    fun close() {
        main?.destroy()
        // The entitlement flag lives in the purchase store's own preferences, not the default
        // ones. commit writes it before the next test starts.
        PurchaseAgent.localStore.preferences.edit().putBoolean("has_entitlement", false).commit()
    }

    /** J1 to J3: the launcher, the policy screen's Continue, the splash and its ad, the main screen's browser page. */
    @Test
    fun firstStartGoesThroughThePolicyAndTheSplashToTheBrowser() {
        val startup = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        // The policy screen is started for a result, and startup goes on only once it gets one.
        val policy = shadowOf(startup).nextStartedActivityForResult
        assertEquals(StoragePermissionActivity::class.java.name, policy.intent.component!!.className)
        val permission = Robolectric.buildActivity(StoragePermissionActivity::class.java, policy.intent).setup().get()
        // Continue shows; the storage permission's text doesn't, as from API 29 it is not asked for.
        assertTrue(permission.binding!!.continueButton.isShown)
        assertFalse(permission.binding!!.contentLayout.isShown)
        permission.binding!!.continueButton.performClick()
        // Robolectric doesn't pass results between built activities, so the policy screen's result
        // is handed back by hand.
        shadowOf(startup).receiveResult(policy.intent, shadowOf(permission).resultCode, null)
        // Once agreement is saved, a later start skips the policy screen, as the last test shows.
        assertTrue(prefs.getBoolean("has_agree_policies", false))

        val splash = Robolectric.buildActivity(SplashActivity::class.java, shadowOf(startup).nextStartedActivity).setup().get()
        // 11 seconds of main-looper time let the splash's ad wait run out and start the main
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main!!.get().supportFragmentManager.fragments.any { it is BrowserFragment })
    }

    /** A page handed to the main screen before it runs opens in its browser once it starts. */
    @Test
    fun aUrlHandedToTheMainScreenOpensWhenItStarts() {
        val history = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        MainActivity.startWithUrl(history, "https://a.example/")
        main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(history).nextStartedActivity).setup()
        // 300 ms let the main screen's posted work load the handed URL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val browser = main!!.get().supportFragmentManager.fragments.first { it is BrowserFragment }
        // lastLoadedUrl is the shadow's record of what was asked to load; nothing is fetched.
        assertEquals("https://a.example/", shadowOf(browser.requireView().findViewById<WebViewGroup>(R.id.webViewGroup).currentWebView).lastLoadedUrl)
    }

    /** Agreement saved: straight to the splash; a paid user leaves the splash at once, with no ad. */
    @Test
    fun agreedUserGoesToTheSplashAndAPaidOneOnToTheMainScreen() {
        prefs.edit().putBoolean("has_agree_policies", true).commit()
        val startup = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        assertEquals(SplashActivity::class.java.name, shadowOf(startup).nextStartedActivity.component!!.className)

        // Set after startup, so only the splash sees the paid state.
        PurchaseAgent.localStore.preferences.edit().putBoolean("has_entitlement", true).commit()
        // Built with no intent, since the splash needs none to go on.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
