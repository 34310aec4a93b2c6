package app.network2

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import o.g0
import o.k0
import o.l0
import java.io.IOException

object HttpFetcher {
    var timeoutSeconds: Long = 20

    @Throws(IOException::class)
    fun fetch(url: String, cookies: String?, extraHeaders: HashMap<String, String>?, body: k0?): l0 {
        val requestBuilder = g0.a()
        requestBuilder.h(url)
        requestBuilder.b("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.132 Safari/537.36")
        // Empty cookie strings add no header.
        if (cookies != null && cookies.isNotEmpty()) {
            requestBuilder.b("Cookie", cookies)
        }
        val request: g0 = requestBuilder.a()
        val call = client.value.b(request)
        return FirebasePerfOkHttpClient.execute(call)
    }

    /**
     * Built once on first use, so later changes to timeoutSeconds do not affect it.
     */
    val client = lazy(ClientFactory)
}
