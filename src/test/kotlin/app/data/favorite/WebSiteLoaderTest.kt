package app.data.favorite

import all.video.downloader.etm.videodownloader.R
import android.app.Application
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import free.video.downloader.converter.music.data.RecommendSiteBean
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebSiteLoaderTest {

    @Test
    fun defaultSitesFillTheHomepageAndAdSitesRotate() {
        // The default app is registered before its eager components start, and Crashlytics' start
        // fails here for want of a build id, which only its Gradle plugin writes.
        runCatching { FirebaseApp.initializeApp(RuntimeEnvironment.getApplication()) }
        // The defaults come from the app's XML, since nothing is fetched.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.firebase_remote_config_defaults)

        runBlocking { loadWebSites() }
        shadowOf(Looper.getMainLooper()).idle()
        val sites = WebSiteRepository.sites.value!!
        // Google comes first.
        assertEquals("https://www.google.com/", sites[0].url)
        assertTrue(sites.any { it.url == RecommendSiteBean.DEFAULT } && sites.any { it.url == RecommendSiteBean.PREMIUM })

        // The ad slot takes the ad sites in turn, wrapping round, each marked as an ad.
        val first = AdSiteManager.nextAdSite(sites.first { it.url == RecommendSiteBean.DEFAULT })!!
        val second = AdSiteManager.nextAdSite(first)!!
        assertTrue(first.isAd && second.isAd && first.url != second.url)
        // The third call returns the first site again, so the rotation here holds two ad sites.
        assertEquals(first.url, AdSiteManager.nextAdSite(second)!!.url)
    }
}
