/*
 * setUp sends EventAgent's events into a list and initialises the ads SDK. It creates a plain
 * activity, empties AdManager's cache and creates one ad for each entry of AdUnitManager.adUnits
 * before resuming the activity, so ad(type) finds the cached AdBase. Tests then load and show ads,
 * run the main looper, and compare event names in order. tearDown removes the sink and the
 * app-wide listener and allows ad requests again.
 */
package ads.manager

import all.video.downloader.etm.videodownloader.R
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ads.appopen.AdBase
import app.ads.analytics.AdRefreshConfig
import app.ads.analytics.AdUnitManager
import app.ads.analytics.InterstitialAdListener
import app.admob.AdEventListener
import app.analytics.EventAgent
import app.download.startDownloader
import app.purchase.startPurchase
import app.purchase.stopPurchase
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.ump.ConsentInformation
import com.synerix.android.admob.consent.ConsentManager
import free.video.downloader.converter.music.TestApp
import free.video.downloader.converter.music.ad.AdMiddleActivity
import free.video.downloader.converter.music.ad.AppOpenAdActivity
import free.video.downloader.converter.music.downloading.DownloadingActivity
import free.video.downloader.converter.music.view.adapter.AdAdapter
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Each ad kind through the calls the app makes on AdManager's cache, built from
 * AdUnitManager.adUnits as MainActivity builds it. The tests run on a plain Application, so App's
 * own start-up stays out of them, but for the app-open ad that App shows; the ads' package is
 * instrumented so their clock follows the test's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, instrumentedPackages = ["ads.appopen"])
class AdsTest {

    /**
     * Event names in the order EventAgent sends them. Tests clear the list before the step they
     * check.
     */
    private val events = mutableListOf<String>()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        EventAgent.sink = app.analytics.EventSink { event, _ -> events += event }
        MobileAds.initialize(org.robolectric.RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(Activity::class.java).create()
        activity = controller.get()
        // Emptied first, so each test starts from the ads created in this setUp.
        AdManager.INSTANCE.adCache.clear()
        for (unit in AdUnitManager.adUnits) {
            AdManager.INSTANCE.getOrCreateAd(activity, unit.first, unit.second)
        }
        controller.start().resume().visible()
    }

    @After
    fun tearDown() {
        EventAgent.sink = null
        AdManager.INSTANCE.listener = null
        setCanRequestAds(true)
    }

    /**
     * Runs every task already due on the main looper without moving the clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Finds the unit for the type in adUnits and returns its cached ad. It fails the test if the
     * type has no unit or no ad was created.
     */
    private fun ad(type: Int): AdBase =
        AdManager.INSTANCE.getCachedAd(AdUnitManager.adUnits.first { it.first == type }.second)!!

    /**
     * Writes ConsentManager's private canRequestAds field directly by reflection, without going
     * through any consent flow.
     */
    private fun setCanRequestAds(value: Boolean) {
        val manager = ConsentManager.getInstance(activity)
        ConsentManager::class.java.getDeclaredField("canRequestAds").apply { isAccessible = true }
            .setBoolean(manager, value)
    }

    @Test
    fun interstitialAfterDownloadShowsOverAdMiddleActivityThenReloads() {
        val interstitial = ad(0)
        // The listeners MainActivity and App give it: its close reaches the app-wide listener.
        interstitial.adListener = InterstitialAdListener(AdUnitManager.adUnits.first { it.first == 0 }, activity)
        AdManager.INSTANCE.listener = AdEventListener(activity)
        assertFalse(interstitial.isReady())
        interstitial.load()
        idle()
        assertTrue(interstitial.isReady())
        events.clear()
        // The interstitial is shown while AdMiddleActivity is being started. The expected events
        // cover the show, the close and the reload that follows the close.
        activity.startActivity(Intent(activity, AdMiddleActivity::class.java))
        assertTrue(interstitial.show())
        idle()
        assertEquals(
            listOf("ad_about_to_show", "ad_impression_c", "ad_close_c", "ad_closed", "ad_load_c", "ad_load_success_c", "ad_loaded"),
            events
        )
        // Robolectric only records startActivity, so the screen is built separately. One second of
        // looper time later, it has finished itself.
        val middle = Robolectric.buildActivity(AdMiddleActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertTrue(middle.isFinishing)
    }

    @Test
    fun homepageNativeAdIsDrawnWhenLoadedAndRefreshedAfterTheInterval() {
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = ConcatAdapter(AdAdapter())
        activity.setContentView(list)
        idle()
        val container = list.getChildAt(0) as FrameLayout
        assertTrue(container.getChildAt(0) is UnifiedNativeAdView)
        assertEquals(
            listOf("ad_about_to_show", "ad_load_c", "ad_show", "ad_about_to_show", "ad_load_success_c", "ad_impression_c"),
            events
        )

        events.clear()
        // Queues the refresh after the configured interval. At 29 seconds there are still no
        // events, and at 30 the ad loads and shows again, so the interval is expected to be 30
        // seconds.
        AdRefreshConfig.refreshHandler.sendEmptyMessageDelayed(0, AdRefreshConfig.getRefreshInterval())
        shadowOf(Looper.getMainLooper()).idleFor(29, TimeUnit.SECONDS)
        assertEquals(emptyList<String>(), events)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertTrue(events.containsAll(listOf("ad_load_c", "ad_load_success_c", "ad_impression_c")))
    }

    @Test
    fun appOpenAdShowsOnTheStartedActivityThenLoadsTheNext() {
        val appOpen = ad(5)
        appOpen.loadAd()
        idle()
        assertTrue(appOpen.isReady())
        events.clear()
        // AppOpenAdActivity's path: isLoaded, then show into its container.
        assertTrue(appOpen.isLoaded())
        assertTrue(appOpen.show(FrameLayout(activity), R.layout.layout_ad_native_medium))
        idle()
        assertEquals(
            listOf("ad_about_to_show", "ad_impression_c", "ad_close_c", "ad_load_success_c"),
            events
        )
        // Closing the shown ad loaded the next one, so the ad is ready again.
        assertTrue(appOpen.isReady())
    }

    /** App watches the process: back in the foreground with the app-open ad loaded, it starts the ad's screen. */
    @Test
    @Config(application = TestApp::class)
    fun appOpenAdStartsOnAReturnToTheForeground() {
        ad(5).loadAd()
        idle()
        // Android's part: the app leaves the foreground and comes back.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // Robolectric records the started activity instead of launching it, and the test builds
        // the screen from that intent.
        val started = shadowOf(activity.application).nextStartedActivity
        assertEquals(AppOpenAdActivity::class.java.name, started.component!!.className)
        // It shows the ad (with none loaded it would close at once).
        assertFalse(Robolectric.buildActivity(AppOpenAdActivity::class.java, started).setup().get().isFinishing)
    }

    @Test
    fun aFreeUserSeesTheListNativeAdInTheDownloadsList() {
        // The list ad is loaded before the screen exists, so it is ready when DownloadingActivity
        // fills adContainer.
        ad(1).loadAd()
        idle()
        startPurchase()
        startDownloader()
        val downloads = Robolectric.buildActivity(DownloadingActivity::class.java).setup().get()
        assertTrue(downloads.binding!!.adContainer.getChildAt(0) is UnifiedNativeAdView)
        stopPurchase()
    }

    @Test
    fun bannerLoadsInTheContainerItIsShownIn() {
        val banner = ad(2)
        var loaded = false
        banner.adListener = object : AdListener() {
            override fun onAdLoaded(ad: AdBase) {
                loaded = true
            }
        }
        val container = FrameLayout(activity)
        // show returns true before the banner has loaded. Its AdView and the load callback arrive
        // only once the looper runs.
        assertTrue(banner.show(container, 0))
        idle()
        assertTrue(container.getChildAt(0) is AdView)
        assertTrue(loaded)
    }

    @Test
    fun rewardedAdRewardsThenLoadsTheNext() {
        val reward = ad(4)
        var rewarded = false
        reward.adListener = object : AdListener() {
            override fun onAdRewarded() {
                rewarded = true
            }
        }
        reward.loadAd()
        idle()
        assertTrue(reward.isReady())
        events.clear()
        assertTrue(reward.show())
        idle()
        assertTrue(rewarded)
        // Only the first four events are compared, because the reload that follows may add more.
        assertEquals(
            listOf("ad_about_to_show", "ad_impression_c", "ad_close_c", "ad_load_c"),
            events.take(4)
        )
    }

    @Test
    fun consentInfoUpdateLeavesAdsAllowed() {
        val manager = ConsentManager.getInstance(activity)
        manager.requestConsentInfo(false)
        idle()
        // The consent info update ends as NOT_REQUIRED here, so ads stay allowed and only the
        // request event is logged.
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED, manager.consentInformation.consentStatus)
        assertFalse(manager.isConsentRequired)
        assertTrue(manager.canRequestAds)
        assertEquals(listOf("consent_info_request"), events)
    }

    @Test
    fun noAdIsRequestedWithoutConsent() {
        setCanRequestAds(false)
        // With requests turned off, no load or show reaches the SDK. No event is logged, the
        // banner's show returns false, and no ad becomes ready.
        for (type in listOf(0, 1, 4, 5)) {
            ad(type).loadAd()
        }
        assertFalse(ad(2).show(FrameLayout(activity), 0))
        idle()
        assertTrue(events.isEmpty())
        for (type in listOf(0, 1, 4, 5)) {
            assertFalse(ad(type).isReady())
        }
    }
}
