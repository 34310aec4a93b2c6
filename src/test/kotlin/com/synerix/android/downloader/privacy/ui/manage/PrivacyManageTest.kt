/*
 * Walks the privacy management screen with AboutInfoProvider as the registry's settings. The first
 * test opens the screen through PrivacyRegistry and follows each page link by taking the next
 * started intent. It then clears the external cache after the warning dialog is confirmed, and
 * logs out, which clears WebView cookies and finishes the screen. The second test builds the
 * data-officer and data-portability screens directly and compares the contact they show.
 */
package com.synerix.android.downloader.privacy.ui.manage

import all.video.downloader.etm.videodownloader.R
import android.content.Intent
import android.os.Looper
import android.webkit.CookieManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.privacy.PrivacyRegistry
import app.ui.util.AboutInfoProvider
import com.synerix.android.downloader.privacy.ui.dataofficer.DataOfficerActivity
import com.synerix.android.downloader.privacy.ui.dataport.DataPortabilityActivity
import com.synerix.android.downloader.privacy.ui.web.WebViewActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** J18: privacy management from the settings entry: its pages, clear cache after the warning, log out. */
@RunWith(RobolectricTestRunner::class)
class PrivacyManageTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Set before every test, because the screens take their contact details and page links
        // from the registry's settings.
        PrivacyRegistry.settings = AboutInfoProvider()
    }

    /**
     * Takes the next intent from the application's started-activity queue; each tap is checked
     * right after it, so the intent belongs to that tap.
     */
    private fun opened(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun manageScreenOpensItsPagesClearsCacheAndLogsOut() {
        // The registry starts the management screen, and that started intent is then used to build
        // the activity.
        PrivacyRegistry.showPrivacyManage(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())
        val manage = Robolectric.buildActivity(PrivacyManageActivity::class.java, opened()).setup().get()
        fun tap(id: Int) = manage.findViewById<TextView>(id).performClick()

        tap(R.id.tvDataOfficer)
        assertEquals(DataOfficerActivity::class.java.name, opened().component!!.className)
        tap(R.id.tvDataPortability)
        assertEquals(DataPortabilityActivity::class.java.name, opened().component!!.className)
        tap(R.id.tvCookiePolicy)
        val page = opened()
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // The cookie page opens in WebViewActivity, with its address in the URL extra.
        assertEquals("https://policy.example/policy2/cookie_policy.html", page.getStringExtra("URL"))

        // Clearing asks first (AboutInfoProvider reports a first launch), then empties the cache.
        val cached = File(app.externalCacheDir, "page.bin").apply { writeText("x") }
        // The first tap only shows the warning, so the file must still exist afterwards.
        tap(R.id.tvClearCache)
        assertTrue(cached.exists())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling runs the work the click posted; the deletion completes asynchronously, so the
        // loop waits up to 30 seconds for the file to disappear.
        shadowOf(Looper.getMainLooper()).idle()
        val end = System.currentTimeMillis() + 30_000
        while (cached.exists() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertFalse(cached.exists())
        assertEquals(app.getString(R.string.completed), ShadowToast.getTextOfLatestToast())

        // A cookie is set so that the logout has something to clear.
        CookieManager.getInstance().setCookie("https://www.example.com", "session=1")
        assertTrue(manage.findViewById<TextView>(R.id.tvLogout).isShown)
        tap(R.id.tvLogout)
        // Idling delivers the logout's posted work before the cookies and the finishing state are
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(CookieManager.getInstance().hasCookies())
        assertTrue(manage.isFinishing)
    }

    @Test
    fun dataOfficerAndPortabilityShowTheConfiguredContact() {
        val officer = Robolectric.buildActivity(DataOfficerActivity::class.java).setup().get()
        fun text(id: Int) = officer.findViewById<TextView>(id).text.toString()
        // The description is data_officer_desc filled in with the short app name and the
        // configured e-mail.
        assertEquals(app.getString(R.string.data_officer_desc, app.getString(R.string.app_name_short), "privacy@company.example"), text(R.id.tvDesc))
        assertEquals("privacy@company.example", text(R.id.tvEmail))
        assertEquals("Jordan Sample", text(R.id.tvDataOfficerName))

        // The portability screen shows the same contact as the officer screen.
        val portability = Robolectric.buildActivity(DataPortabilityActivity::class.java).setup().get()
        assertEquals("privacy@company.example", portability.findViewById<TextView>(R.id.tvEmail).text.toString())
        assertEquals("Jordan Sample", portability.findViewById<TextView>(R.id.tvDataOfficerName).text.toString())
    }
}
