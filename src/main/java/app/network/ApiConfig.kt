/*
 * Holds shared network objects and sends feedback through a Retrofit UploadService. Only client
 * starts with a value: uploadService must be assigned before uploadFeedback is called, or the !!
 * throws. HeaderInterceptor adds a user agent to each request. When the common_sp preferences hold
 * a token, it adds that token as a bearer header. For non-site URLs it also sends any stored ETag
 * as If-None-Match.
 */
package app.network

import android.content.Context
import android.text.TextUtils
import free.video.downloader.converter.music.App
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import retrofit2.Callback
import retrofit2.Retrofit
import java.io.IOException

object ApiConfig {
    var client: OkHttpClient = OkHttpClient()

    var retrofit: Retrofit? = null

    var uploadService: UploadService? = null

    var baseUrl = "https://www.media-service.example/"

    /**
     * Posts the user's feedback as JSON to baseUrl's feedback path; stars is null when the
     * feedback was not opened from the rating flow.
     */
    fun uploadFeedback(detail: String, email: String, stars: Int?, callback: Callback<Void>) {
        val json = JSONObject()
            .put("detail", detail)
            .put("email", email)
            .put("stars", stars ?: JSONObject.NULL)
        // The full URL is passed through @Url, so this absolute address replaces whatever base URL
        // the Retrofit instance has.
        uploadService!!.upload(baseUrl + "feedback", json.toString().toRequestBody("application/json".toMediaType()))
            .enqueue(callback)
    }

    class HeaderInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()
            val request = original.newBuilder()
                    .addHeader("User-Agent", "X-Android/Nova/1.1.0")
            val token = App.instance!!.getSharedPreferences("common_sp", Context.MODE_PRIVATE).getString("token", "")
            // isEmpty treats a null preference and an empty string the same, so no header is added
            // for either.
            if (!TextUtils.isEmpty(token)) {
                request.addHeader("Authorization", "Bearer $token")
            }
            // Site pages go without conditional headers; other requests send the stored ETag.
            if (chain.request().url.toString().contains("media-service.example/site")) {
                // Without these headers the request is unconditional, so the server cannot reply
                // 304 Not Modified.
                request.removeHeader("If-None-Match")
                request.removeHeader("If-Modified-Since")
            } else {
                val etag = App.instance!!.getSharedPreferences("common_sp", Context.MODE_PRIVATE).getString("ETag", "")
                if (!TextUtils.isEmpty(etag)) {
                    request.addHeader("If-None-Match", etag!!)
                }
            }
            return chain.proceed(request.build())
        }
    }

}
