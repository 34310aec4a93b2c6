package app.ads.analytics

import android.app.Activity
import android.content.Context
import app.analytics.EventAgent

object AdUnitManager {

    /**
     * Every ad unit the app shows, as (AdManager ad type, unit id): the interstitial after a
     * download starts, the native ad of the splash, lists and homepage, the rewarded ad, the
     * app-open ad and the banner. MainActivity builds the ad cache from it.
     */
    val adUnits = listOf(
        0 to "ca-app-pub-0000000000000000/0000000000",
        1 to "ca-app-pub-0000000000000000/0000000001",
        4 to "ca-app-pub-0000000000000000/0000000002",
        5 to "ca-app-pub-0000000000000000/0000000003",
        2 to "ca-app-pub-0000000000000000/0000000004"
    )

    /**
     * Records that a user in the first day after the first launch (App's new_user_time) was shown
     * an ad.
     */
    fun showNewUserAd(activity: Activity) {
        // This is the same common_sp file that BrowserFragment reads the search engine from.
        val newUserTime = activity.getSharedPreferences("common_sp", Context.MODE_PRIVATE)
            .getLong("new_user_time", 0L)
        // 86400000 ms is 24 hours. With no saved time, the default 0 makes the difference the
        // whole clock value, so nothing is logged.
        if (System.currentTimeMillis() - newUserTime < 86400000L) {
            EventAgent.logEvent(activity, "new_user_ad_show", null)
        }
    }
}
