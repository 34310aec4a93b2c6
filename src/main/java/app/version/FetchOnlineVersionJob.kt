/*
 * Performs one online-version check on the caller's thread. It loads the API key from manifest
 * meta-data into VersionController, splits the app version into a version and a channel, and may
 * stop early if the callback accepts a cached online version. Otherwise it POSTs the package and
 * channel. An online version equal to or above the local one is cached in preferences; an older
 * one triggers a channel report unless this version was already reported. Results and failures go
 * to the callback, but a missing API key is only logged before returning.
 */
package app.version

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import app.version.VersionController.apiKey
import app.version.VersionController.baseUrl
import app.version.VersionController.debug
import app.version.VersionController.getOkHttpClient
import app.version.VersionController.reportAppChannelVersion
import app.version.VersionController.uuidProvider
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

fun fetchOnlineVersionJob(context: Context, version: String, callback: VersionCallback, packageName: String) {
    if (debug) Log.d("VersionController::", "VersionController.fetchOnlineVersion in thread " + Thread.currentThread().name)

    // The key is stored on VersionController, so reportAppChannelVersion sends the same x-api-key
    // header later.
    apiKey = try {
        context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        ).metaData.getString("x_api_key") ?: ""
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
    if (debug) Log.d("VersionController::", "apiKey length=${apiKey.length}")
    if (apiKey.isNullOrEmpty()) {
        Log.e("VersionController::", "fetchOnlineVersion error", Exception("x_api_key must not be null"))
        return
    }
    // Only the first hyphen splits: 1.2.3-gp-beta gives version 1.2.3 and channel gp-beta, and
    // without a hyphen the channel is empty.
    val minusIndex = version.indexOf("-")
    var localVersion = if(minusIndex >= 0) {
        version.substring(0, minusIndex)
    } else {
        version
    }
    val channel = if(minusIndex >= 0) {
        version.substring(minusIndex + 1)
    } else {
        ""
    }

    val cachedOnlineVersion = context.getSharedPreferences("sp_app_version_control",
        Context.MODE_PRIVATE
    ).getString("key_online_version", "")
    // newerOnce is true when the cached version is equal to or above the local one; the callback's
    // answer decides whether the network check is skipped.
    if (!cachedOnlineVersion.isNullOrEmpty()) {
        val newerOnce = VersionComparator.compareVersions(cachedOnlineVersion, localVersion) >= 0
        val alreadyOnline = callback.isAlreadyOnline(cachedOnlineVersion, localVersion, newerOnce)
        if (debug) Log.d("VersionController::", "Already online, $cachedOnlineVersion > $localVersion")
        if (alreadyOnline) return
    }

    try {
        val requestBuilder = Request.Builder()
        requestBuilder.url(baseUrl + "appsOnlineVersions")
        val body = JSONObject()
        body.put("app_package_name", packageName)
        body.put("app_dist_channel", channel)
        val requestBody = body.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        val client = getOkHttpClient()
        val request = requestBuilder.header("x-api-key", apiKey).post(requestBody).build()

        val req = client.newCall(request)
        val response = FirebasePerfOkHttpClient.execute(req)
        if (response.isSuccessful) {
            // An empty or non-JSON body makes JSONObject throw, and the catch below passes that
            // exception to onError.
            val resp = JSONObject(response.body?.string() ?: "")
            val code = resp.optInt("code", -1)
            if (code == 200) {
                val data: JSONObject? = resp.optJSONObject("data")
                val onlineVersion: String? = data?.optString("version")

                if (!onlineVersion.isNullOrEmpty()) {
                    val newer = VersionComparator.compareVersions(onlineVersion, localVersion) >= 0

                    // Equal versions count as newer because the comparison uses >= 0, so they are
                    // cached and no report is sent.
                    if (newer) {
                        context.getSharedPreferences("sp_app_version_control",
                            Context.MODE_PRIVATE
                        ).edit().putString("key_online_version", onlineVersion).apply()
                    } else {
                        val successVersion = context.getSharedPreferences("sp_app_version_control",
                            Context.MODE_PRIVATE
                        ).getString("key_report_success_version", "")
                        // Reports at most once per local version: the report runs when nothing has
                        // been recorded yet or the recorded version is lower, and
                        // reportAppChannelVersion stores the new version itself on success.
                        if (successVersion.isNullOrEmpty() || VersionComparator.compareVersions(successVersion, localVersion) < 0) {
                            reportAppChannelVersion(context, channel, packageName, localVersion, uuidProvider?.getId() ?: "")
                        }
                    }
                    callback.onVersionFetched(onlineVersion, localVersion, newer)
                } else {
                    callback.onError(Exception("Online version is empty"))
                }
            } else {
                callback.onError(Exception("Error ${response.code}: ${response.message}"))
            }
        } else {
            response.close()
            callback.onError(Exception("Http ${response.code}: ${response.message}"))
        }
    }  catch (e: Exception) {
       callback.onError(e)
    }
}
