/*
 * Renders HomepageView at 1080 by 1920 off screen and reads the tvTitle texts of its site grid in
 * layout order. Before each test, Firebase remote config gets its defaults, purchases are reset to
 * unpaid, and loadWebSites fills WebSiteRepository, whose sites each homepage call passes to
 * setSiteList. The tests check the fixed sites, the ad slot filled from AdSiteManager and the
 * Remove Ads tile. They also check what a tap or an ad update does, and that a stored entitlement
 * drops both the ad and the tile.
 */
package free.video.downloader.converter.music.view.view

import all.video.downloader.etm.videodownloader.R
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.favorite.AdSiteManager
import app.data.favorite.WebSiteRepository
import app.data.favorite.loadWebSites
import app.home.recommend.RecommendSiteGridAdapter
import app.purchase.PurchaseAgent
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import free.video.downloader.converter.music.data.RecommendSiteBean
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomepageViewTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The ad slot must show one of these names; which one is not fixed, so the test only checks
     * membership.
     */
    private val adSites = listOf("Shop", "Games")

    @Before
    fun loadSites() {
        // Crashlytics' start fails here for want of a build id, which only its Gradle plugin writes.
        runCatching { FirebaseApp.initializeApp(app) }
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.firebase_remote_config_defaults)
        PurchaseAgent.application = app
        // Called here as well as after each test, so every test starts without the entitlement
        // even if an earlier one stopped before cleaning up.
        unpaid()
        runBlocking { loadWebSites() }
        // Runs any work that loading left queued on the main looper before views are built.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun unpaid() {
        PurchaseAgent.localStore.preferences.edit().putBoolean("has_entitlement", false).commit()
    }

    /** The homepage as the browser page shows it: the repository's sites, laid out on a phone screen. */
    private fun homepage(listener: HomepageView.OnSiteClickListener? = null): HomepageView {
        val view = HomepageView(app, null)
        listener?.let { view.setOnSiteClickListener(it) }
        view.setSiteList(WebSiteRepository.sites.value)
        // Measuring and laying out at a fixed phone size makes the RecyclerViews create their
        // child views; without it the grid has no children to read or click.
        layOut(view)
        return view
    }

    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    /** The row of the site grid, the homepage list's first item. */
    private fun grid(view: HomepageView) = view.findViewById<RecyclerView>(R.id.rvHome).getChildAt(0) as RecyclerView

    /**
     * Walks the view tree depth first and keeps only TextViews with id tvTitle, so the order
     * follows child order in the grid.
     */
    private fun titles(root: View): List<String> = when (root) {
        is TextView -> if (root.id == R.id.tvTitle) listOf(root.text.toString()) else emptyList()
        is ViewGroup -> (0 until root.childCount).flatMap { titles(root.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun sitesShowWithTheAdSlotAndPremiumTileAndOpenOnTap() {
        var tapped: RecommendSiteBean? = null
        val view = homepage(object : HomepageView.OnSiteClickListener {
            override fun onSiteClick(site: RecommendSiteBean) { tapped = site }
        })

        // Expected order: four fixed sites, then the ad slot, then the Remove Ads tile; the titles
        // come from laid-out views, so only bound tiles count.
        val shown = titles(view)
        assertEquals(listOf("Google", "Dailymotion", "Vimeo", "Aparat"), shown.take(4))
        assertTrue(shown[4] in adSites)
        assertEquals("Remove Ads", shown[5])

        // The grid's first child is the Google tile; clicking it hands that site to the listener.
        grid(view).getChildAt(0).performClick()
        assertEquals("https://www.google.com/", tapped!!.url)
    }

    @Test
    fun withNoAdSitesConfiguredTheSlotStaysEmpty() {
        // Remote config's non-public defaults map is opened by reflection so app_ad2 can be
        // removed or replaced without a fetch.
        @Suppress("UNCHECKED_CAST")
        val remote = FirebaseRemoteConfig::class.java.getDeclaredField("defaults").apply { isAccessible = true }
            .get(FirebaseRemoteConfig.getInstance()) as HashMap<String, String>
        for (value in listOf(null, "[]")) { // app_ad2 unset, then an empty list
            if (value == null) remote.remove("app_ad2") else remote["app_ad2"] = value
            // Cleared each round so no ad left from setup or from the previous round can fill the
            // slot.
            AdSiteManager.sites.clear()
            AdSiteManager.currentAd = null
            // With no ad, the slot is dropped rather than shown blank: Remove Ads moves up to the
            // fifth title.
            assertEquals(listOf("Google", "Dailymotion", "Vimeo", "Aparat", "Remove Ads"), titles(homepage()))
        }
        // Cleared again so the emptied ad list does not carry into other tests.
        AdSiteManager.sites.clear()
    }

    @Test
    fun aTappedAdSiteGivesWayToTheNextAndPurchasersSeeNoAds() {
        val view = homepage()
        // The list is read again after updateSite through this same reference, so the checks below
        // see the change at index 4.
        val items = (grid(view).adapter as RecommendSiteGridAdapter).items
        val ad = items[4]
        // updateSite on the tapped ad swaps another ad into the same position; laying out again
        // rebinds the views so the shown title matches.
        view.updateSite(ad)
        layOut(view)
        assertNotEquals(ad.url, items[4].url)
        assertTrue(items[4].isAd)
        assertEquals(items[4].name, titles(view)[4])

        // With the entitlement stored, a newly built homepage drops both the ad slot and Remove
        // Ads, leaving the four fixed sites.
        PurchaseAgent.localStore.preferences.edit().putBoolean("has_entitlement", true).commit()
        val paid = titles(homepage())
        assertEquals(listOf("Google", "Dailymotion", "Vimeo", "Aparat"), paid)
    }
}
