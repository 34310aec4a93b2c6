package app.version

import android.content.Context
import android.util.Log
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import o.c0
import o.e0
import o.g0
import o.k0
import org.json.JSONObject

/**
 * Shared settings and lazily created client for version fetch and report calls.
 */
object VersionController {
    var apiKey: String = ""
    var debug: Boolean = false
    var okHttpClient: e0? = null
    var uuidProvider: UuidProvider? = null

    /**
     * Creates the client once; later changes to debug do not rebuild it. Not synchronized, so
     * concurrent first calls may each build one.
     */
    fun getOkHttpClient(): e0 {
        if (okHttpClient == null) {
            if (debug) Log.d("VersionController::", "new OkHttpClient")

            okHttpClient = if (debug) {
                val builder: e0.a = e0.a()
                // Debug builds log full request and response bodies, including the api key header.
                val interceptor = o.r0.a()
                interceptor.b_3 = o.r0.a.a_2.BODY
                builder.a(interceptor)
                e0(builder)
            } else {
                e0()
            }
        }
        if (debug) Log.d("VersionController::", "getOkHttpClient:$okHttpClient")
        return okHttpClient!!
    }

    /**
     * Blocking call; all failures are logged and never reach the caller.
     */
    fun reportAppChannelVersion(context: Context, channel: String?, packageName: String, version: String, uuid: String) {
        val requestBuilder = g0.a()
        requestBuilder.h("https://version-api.example/reportAppChannelVersion")
        val body = JSONObject()
        body.put("app_package_name", packageName)
        body.put("app_dist_channel", channel)
        body.put("app_version", version)
        body.put("app_uuid", uuid)
        val requestBody = k0.c(
            c0.c("application/json; charset=utf-8"), body.toString()
        )

        try {
            val client = getOkHttpClient()
            val request = requestBuilder.b("x-api-key", apiKey).e(requestBody).a()
            val resp = FirebasePerfOkHttpClient.execute(client.b(request))
            if (resp.c()) {
                val res = JSONObject(resp.m_3?.d() ?: "")
                val code = res.optInt("code", -1)
                // Success is recorded only on a JSON code of 200, which suppresses further reports
                // for this version.
                if (code == 200) {
                    context.getSharedPreferences("sp_app_version_control", Context.MODE_PRIVATE).edit().putString("key_report_success_version", version).apply()
                }
            }
        } catch (e: Exception) {
            Log.e("VersionController::", "ReportAppChannelVersionTask", e)
        }
    }
}
