/*
 * Drives the settings screen and the welcome guide under Robolectric on a plain Application, so
 * setUp gives AppServices, NovaDownloader and PurchaseAgent the context and callback the screen
 * reads. Tests preset the observable values and build the activity. After each click they idle the
 * main looper and run pending bindings before checking switches, saved preferences and the started
 * activity. The theme tests store the light theme again at the end, so later tests start light.
 */
package free.video.downloader.converter.music.ui.settings

import all.video.downloader.etm.videodownloader.R
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.AppPurchaseCallback
import app.download.NovaDownloader
import app.home.dialog.WelcomeGuideDialog
import app.purchase.PurchaseAgent
import app.services.AppServices
import app.theme.BaseActivity
import app.theme.ThemeUtil
import free.video.downloader.converter.music.view.activity.MainActivity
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
import sdk.purchase.config.PurchaseSettings

/**
 * J17: the settings screen's switches, theme and download guide. The tests start what the screen
 * needs of App.onCreate on a plain Application.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppServices.appContext = app
        NovaDownloader.appContext = app
        PurchaseAgent.init(app, PurchaseSettings().apply { purchaseCallback = AppPurchaseCallback() })
    }

    @Test
    fun switchesShowTheSettingsAndWifiOnlyIsSaved() {
        // Held as a local so the same config object, and the context its preferences come from, is
        // read again after the click.
        val wifiSettings = NovaDownloader.wifiOnlyConfig
        wifiSettings.wifiOnly.value = false
        NovaDownloader.albumSettings.downloadToAlbum.value = true
        AppServices.darkTheme.value = false
        // setup() takes the activity through create, start and resume, so the binding exists and
        // has read the values set above.
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val binding = screen.binding!!
        // Data binding applies values on its next frame; running the pending bindings here makes
        // isChecked show the preset values now.
        binding.executePendingBindings()
        assertFalse(binding.switchWifiOnly.isChecked)
        // switchTwo follows downloadToAlbum (true) and switchOne the dark theme (false), matching
        // the values set above.
        assertTrue(binding.switchTwo.isChecked)
        assertFalse(binding.switchOne.isChecked)
        // The premium banner and the debug button stay hidden, as the code gates them.
        assertEquals(View.GONE, binding.clPremium.visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.btnDebug).visibility)
        // The version line is the app name, a space and the version name 1.1.0.
        assertEquals(app.getString(R.string.app_name) + " 1.1.0", screen.findViewById<TextView>(R.id.tvVersion).text.toString())

        binding.switchWifiOnly.performClick()
        // Runs anything the click posted to the main looper before the value and the preference
        // are checked.
        shadowOf(Looper.getMainLooper()).idle()
        binding.executePendingBindings()
        assertEquals(true, wifiSettings.wifiOnly.value)
        // The choice is read back from downloader_preferences under wifi_only, with false as
        // default so a missing key fails the check.
        assertTrue(wifiSettings.context.getSharedPreferences("downloader_preferences", Context.MODE_PRIVATE).getBoolean("wifi_only", false))
        assertTrue(binding.switchWifiOnly.isChecked)

        // Dark mode is stored, shown, and MainActivity is started again to take it.
        binding.switchOne.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        binding.executePendingBindings()
        assertTrue(ThemeUtil.isDarkTheme(app))
        assertTrue(binding.switchOne.isChecked)
        // The restart is only recorded by the shadow; its intent carries the
        // recreate_for_change_theme flag and the settings screen finishes itself.
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("recreate_for_change_theme", false))
        assertTrue(screen.isFinishing)
        // Puts the light theme back so the stored dark choice does not carry into the other tests.
        ThemeUtil.setTheme(app, R.style.AppLightTheme)
    }

    @Test
    fun storedDarkThemeStylesTheNextScreen() {
        ThemeUtil.setTheme(app, R.style.AppDarkTheme)
        assertTrue(ThemeUtil.isDarkTheme(app))
        // The status bar takes colorPrimaryNight only because the dark theme was stored before
        // this activity was built; no switch is touched.
        val screen = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        screen.setContentView(R.layout.activity_debug)
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimaryNight), screen.window.statusBarColor)

        ThemeUtil.setTheme(app, R.style.AppLightTheme)
        assertFalse(ThemeUtil.isDarkTheme(app))
    }

    @Test
    fun downloadGuideIsMarkedShownOnceClosed() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Closing with the got-it button both dismisses the guide and saves
        // has_welcome_guide_showed in common_sp, as the last two checks show.
        val guide = WelcomeGuideDialog(activity).apply { show() }
        guide.findViewById<TextView>(R.id.tvGotIt).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(guide.isShowing)
        assertEquals(true, AppServices.getWelcomeGuide().shown.value)
        assertTrue(app.getSharedPreferences("common_sp", Context.MODE_PRIVATE).getBoolean("has_welcome_guide_showed", false))
    }
}
