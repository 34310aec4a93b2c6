/*
 * Decides whether the rating dialog may appear, using two thresholds from the remote score_config
 * JSON, and opens it; the time check reads the timestamp RateDialog.show saves.
 */
package ui.rate

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.concurrent.TimeUnit
import org.json.JSONObject

private const val TAG = "Acme::"

// The dialog shows once enough downloads are done and enough days passed since it was last shown
fun shouldShowRateDialog(context: Context, downloadCount: Int): Boolean {
    val scoreConfig = try {
        val configRes = FirebaseRemoteConfig.getInstance().getString("score_config")
        Log.d(TAG, "getString::remoteValue=$configRes")
        val configJson: String
        if (TextUtils.isEmpty(configRes)) {
            Log.d(TAG, "getString:: return default value:")
            configJson = ""
        } else {
            configJson = configRes
        }
        // Any parse failure yields null, so both defaults below apply.
        JSONObject(configJson)
    } catch (e: Exception) {
        null
    }
    // A missing config or key gives the default.
    val afterDownloadTimes = scoreConfig?.optInt("after_download_times", 2) ?: 2
    val showRateFreq = scoreConfig?.optInt("show_rate_freq", 3) ?: 3

    // With the default of 2, a count of 1 returns false before the preferences are read.
    if (downloadCount < afterDownloadTimes) return false

    val prefs = context.getSharedPreferences("common_sp", Context.MODE_PRIVATE)
    val lastShowTimeInMillis = prefs.getLong("key_last_show_time_in_millis", 0)
    val currentTimeInMillis = System.currentTimeMillis()
    // A dialog never shown leaves the stored 0, so the gap is the whole clock value and passes;
    // with the default 3 days, a dialog shown 2 days ago blocks another.
    return currentTimeInMillis - lastShowTimeInMillis >= TimeUnit.DAYS.toMillis(showRateFreq.toLong())
}

fun showRateDialog(context: Context) {
    RateDialog(context).show()
}
