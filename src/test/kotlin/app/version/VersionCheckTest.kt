/*
 * Checks the online-version flow against a local version server that answers from a temporary JSON
 * file. Each test points VersionController at that server, clears the server's recorded reports,
 * resets the shared search-bar flag and fixes the device id. It then runs the check and reads the
 * flag, the shared preferences it writes and any report sent. The flag stays null when the check
 * reaches no answer. It becomes true when the server or cache knows this version or a newer one,
 * and false when only an older one is online. The last test calls VersionComparator directly.
 */
package app.version

import android.content.Context
import android.os.Looper
import app.data.favorite.SearchBarState
import app.data.favorite.VersionCheckCallback
import localserver.VersionServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The online-version check as MainActivity starts it, against the local version server. The tests
 * run on a plain Application, so App's own start-up stays out of them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VersionCheckTest {
    private val context = RuntimeEnvironment.getApplication()
    private val packageName = "all.video.downloader.etm.videodownloader"
    /**
     * Holds the server's answers; serve rewrites it before each check.
     */
    private val versions = File.createTempFile("online_versions", ".json").apply { deleteOnExit() }
    // MainActivity passes DeviceIdProvider, which needs the Firebase app that App starts.
    private val device = object : UuidProvider {
        // A fixed id, so the report's app_uuid can be compared with it.
        override fun getId() = "test-device"
    }

    @Before
    fun setUp() {
        // The server's data file and report list are shared between tests, so all three are reset
        // here together.
        VersionController.baseUrl = VersionServer.register().baseUrl
        VersionServer.dataFile = versions
        VersionServer.reports.clear()
        // Null stands for "no answer yet", which lets a test tell an undecided check from a false
        // one.
        SearchBarState.showSearchBar.value = null
        VersionController.uuidProvider = device
    }

    /** The manifest's key stays empty; only a test gives the check one. */
    private fun giveApiKey() {
        // Writes x_api_key into the package metadata; without it the check leaves the flag null,
        // as the last test shows.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(packageName)
            .applicationInfo!!.metaData.putString("x_api_key", "test-key")
    }

    /**
     * Null writes an empty object, so the server knows no version for this package. For example,
     * "1.1.0" becomes this package's googleplay version.
     */
    private fun serve(online: String?) =
        versions.writeText(if (online == null) "{}" else """{"$packageName":{"googleplay":"$online"}}""")

    /** Runs the check's job here and now; the search-bar flag it leaves. */
    private fun check(online: String?): Boolean? {
        serve(online)
        // The app version carries its channel after a dash; the report test shows the check
        // sending "1.1.0" and "googleplay" as separate fields.
        fetchOnlineVersionJob(context, "1.1.0-googleplay", VersionCheckCallback(context), packageName)
        // Idling delivers what the job posted to the main looper, so the flag is read after its
        // update.
        shadowOf(Looper.getMainLooper()).idle()
        return SearchBarState.showSearchBar.value
    }

    private fun prefs(name: String) = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Test
    fun searchBarShowsOnceThisVersionIsOnline() {
        giveApiKey()
        serve("1.1.0")
        VersionController.init(context, packageName, "1.1.0-googleplay", device, VersionCheckCallback(context))
        // Init starts the check on its own schedule, so the test polls for up to a minute and
        // idles the main looper each round until the flag is set.
        val end = System.currentTimeMillis() + 60_000
        while (SearchBarState.showSearchBar.value == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(true, SearchBarState.showSearchBar.value)
        assertTrue(prefs("common_sp").getBoolean("show_search_bar", false))
        assertEquals("1.1.0", prefs("sp_app_version_control").getString("key_online_version", null))
        // A matching online version sends no report.
        assertTrue(VersionServer.reports.isEmpty())
    }

    @Test
    fun olderOnlineVersionLeavesItOffAndReportsThisVersion() {
        giveApiKey()
        // 1.0.9 is older than 1.1.0, so the flag turns false and this version is reported.
        assertEquals(false, check("1.0.9"))
        assertFalse(prefs("common_sp").getBoolean("show_search_bar", true))
        val report = VersionServer.reports.single()
        assertEquals("1.1.0", report.getString("app_version"))
        assertEquals("googleplay", report.getString("app_dist_channel"))
        assertEquals("test-device", report.getString("app_uuid"))
        assertEquals("1.1.0", prefs("sp_app_version_control").getString("key_report_success_version", null))
        // Reported once per version: the next check leaves the server alone.
        check("1.0.9")
        assertEquals(1, VersionServer.reports.size)
    }

    @Test
    fun cachedOnlineVersionAnswersWithoutTheServer() {
        giveApiKey()
        // Commit writes synchronously, so the cached version is in place before the check reads
        // it.
        prefs("sp_app_version_control").edit().putString("key_online_version", "1.2").commit()
        // The server knows no version now, so only the cached one can turn the bar on.
        assertEquals(true, check(null))
    }

    @Test
    fun unknownAppOrMissingKeyLeavesTheFlagUnset() {
        // Without the api key, the flag stays null even though the server knows a matching
        // version.
        assertNull(check("1.1.0"))
        giveApiKey()
        // With the key but no version served or cached, the flag stays null and nothing is stored.
        assertNull(check(null))
        assertFalse(prefs("common_sp").contains("show_search_bar"))
    }

    @Test
    fun comparesNumericPartsIgnoringDebugAndTrailingZeros() {
        // Missing trailing parts count as zero, so 1.1.0 equals 1.1.
        assertEquals(0, VersionComparator.compareVersions("1.1.0", "1.1"))
        // Parts compare as numbers, so 10 beats 9 although "1.10" sorts before "1.9" as text.
        assertEquals(1, VersionComparator.compareVersions("1.10", "1.9"))
        assertEquals(-1, VersionComparator.compareVersions("1.0.1", "1.1"))
        // The -debug suffix does not affect the result.
        assertEquals(0, VersionComparator.compareVersions("2.0-debug", "2.0"))
        // A nonzero extra part makes the longer version greater.
        assertEquals(1, VersionComparator.compareVersions("1.1.0.1", "1.1"))
    }
}
