/*
 * Builds the debug screen under Robolectric and clicks its buttons by their label text, then
 * checks the stored theme, the search bar flag and the dialogs that open. Firebase and the remote
 * config defaults are set up before the screen is built.
 */
package free.video.downloader.converter.music.view.activity

import all.video.downloader.etm.videodownloader.R
import android.app.AlertDialog
import android.widget.Button
import app.data.favorite.SearchBarState
import app.theme.ThemeUtil
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import ui.rate.RateDialog

/** J25: the debug screen's buttons switch the theme, show the search bar, the rate dialog and the test sites. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DebugActivityTest {

    @Test
    fun buttonsDoWhatTheySay() {
        val app = RuntimeEnvironment.getApplication()
        // Wrapped in runCatching so any exception from Firebase start-up does not end the test.
        runCatching { FirebaseApp.initializeApp(app) }
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.firebase_remote_config_defaults)
        val screen = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        // The buttons are the direct children of the first view in the content frame; tap casts
        // every child to Button, so any other child type there throws ClassCastException.
        val root = screen.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        // single fails if no button, or more than one, carries the label, so labels must stay
        // unique on this screen.
        fun tap(label: Int) = (0 until root.childCount).map { root.getChildAt(it) as Button }
            .single { it.text == app.getString(label) }.performClick()

        tap(R.string.settings_dark_mode)
        assertTrue(ThemeUtil.isDarkTheme(app))
        tap(R.string.settings_light_mode)
        assertFalse(ThemeUtil.isDarkTheme(app))

        // Set to false first so a true read afterwards can only come from the tap.
        SearchBarState.showSearchBar.value = false
        tap(R.string.settings_show_search_bar)
        assertEquals(true, SearchBarState.showSearchBar.value)

        tap(R.string.settings_rate_dialog)
        assertTrue(ShadowDialog.getLatestDialog() is RateDialog && ShadowDialog.getLatestDialog().isShowing)

        // No test sites are configured, so the list opens empty.
        tap(R.string.settings_test_sites)
        val sites = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(sites.isShowing)
        assertEquals(0, sites.listView.adapter.count)
    }
}
