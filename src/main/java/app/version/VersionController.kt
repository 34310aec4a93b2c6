/*
 * Holds the shared settings for the version check (server base URL, API key, debug flag and
 * identifier provider) along with one lazily created OkHttp client. init stores the provider and
 * starts fetchOnlineVersionJob on the IO dispatcher. That job fills apiKey before sending any
 * request. reportAppChannelVersion reuses the same key and client to post the channel version, and
 * it records the version in preferences when the server returns code 200.
 */
package app.version

import android.content.Context
import android.util.Log
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject

object VersionController {
    /** The online-version server; runs and tests point it at a local one. */
    var baseUrl = "https://version-api.example/"
    /**
     * Stays empty until fetchOnlineVersionJob reads it from meta-data, and every request sends it
     * as the x-api-key header.
     */
    var apiKey: String = ""
    var debug: Boolean = false
    private var okHttpClient: OkHttpClient? = null
    var uuidProvider: UuidProvider? = null

    fun getOkHttpClient(): OkHttpClient {
        // The client is built on the first call and then reused. debug is read only at that point,
        // so turning it on later does not add body logging.
        if (okHttpClient == null) {
            if (debug) Log.d("VersionController::", "new OkHttpClient")

            okHttpClient = if (debug) {
                val builder: OkHttpClient.Builder = OkHttpClient.Builder()
                val interceptor = HttpLoggingInterceptor()
                interceptor.level = HttpLoggingInterceptor.Level.BODY
                builder.addInterceptor(interceptor)
                builder.build()
            } else {
                OkHttpClient()
            }
        }
        if (debug) Log.d("VersionController::", "getOkHttpClient:$okHttpClient")
        return okHttpClient!!
    }

    /**
     * Starts the online-version check off the main thread; it reports this version's channel when
     * needed and hands the result to [callback].
     */
    fun init(context: Context, packageName: String, version: String, uuidProvider: UuidProvider, callback: VersionCallback) {
        this.uuidProvider = uuidProvider
        // GlobalScope is tied to no lifecycle, so the check is not cancelled when the caller goes
        // away.
        GlobalScope.launch(Dispatchers.IO) {
            fetchOnlineVersionJob(context, version, callback, packageName)
        }
    }

    fun reportAppChannelVersion(context: Context, channel: String?, packageName: String, version: String, uuid: String) {
        val requestBuilder = Request.Builder()
        requestBuilder.url(baseUrl + "reportAppChannelVersion")
        val body = JSONObject()
        body.put("app_package_name", packageName)
        body.put("app_dist_channel", channel)
        body.put("app_version", version)
        body.put("app_uuid", uuid)
        val requestBody = body.toString().toRequestBody(
            "application/json; charset=utf-8".toMediaType()
        )

        // Network and JSON failures are logged and not rethrown, so fetchOnlineVersionJob still
        // goes on to call onVersionFetched after a failed report.
        try {
            val client = getOkHttpClient()
            val request = requestBuilder.header("x-api-key", apiKey).post(requestBody).build()
            val resp = FirebasePerfOkHttpClient.execute(client.newCall(request))
            if (resp.isSuccessful) {
                val res = JSONObject(resp.body?.string() ?: "")
                val code = res.optInt("code", -1)
                // Only a JSON code of 200 records the version, and that record is what lets
                // fetchOnlineVersionJob skip reporting the same version again.
                if (code == 200) {
                    context.getSharedPreferences("sp_app_version_control", Context.MODE_PRIVATE).edit().putString("key_report_success_version", version).apply()
                }
            } else {
                resp.close()
            }
        } catch (e: Exception) {
            Log.e("VersionController::", "ReportAppChannelVersionTask", e)
        }
    }
}
