/*
 * Runs a blocking HTTP request through one lazily built shared client. It adds a fixed browser
 * User-Agent, optional cookies and extra headers, and sends a POST when a body is given. The call
 * goes through Firebase Performance's OkHttp wrapper so the request is timed.
 */
package app.network

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

object HttpFetcher {
    /**
     * Read only when the shared client is first built, so changing it afterwards does not alter
     * the timeouts.
     */
    var timeoutSeconds: Long = 20

    @Throws(IOException::class)
    fun fetch(url: String, cookies: String?, extraHeaders: HashMap<String, String>?, body: RequestBody?): Response {
        val requestBuilder = Request.Builder()
        requestBuilder.url(url)
        requestBuilder.header("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.132 Safari/537.36")
        if (cookies != null && cookies.isNotEmpty()) {
            requestBuilder.header("Cookie", cookies)
        }
        // Applied after the defaults with header(), which replaces earlier values, so an extra
        // User-Agent or Cookie entry overrides them.
        extraHeaders?.forEach { (name, value) -> requestBuilder.header(name, value) }
        // A body makes the request a POST.
        body?.let { requestBuilder.post(it) }
        val request: Request = requestBuilder.build()
        val call = client.value.newCall(request)
        return FirebasePerfOkHttpClient.execute(call)
    }

    val client = lazy(ClientFactory)
}
