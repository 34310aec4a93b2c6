/*
 * Builds an OkHttp client whose connect, read and write timeouts all use
 * HttpFetcher.timeoutSeconds at build time. HttpFetcher passes this factory to lazy, so it runs at
 * most once.
 */
package app.network

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object ClientFactory: () -> OkHttpClient {
    override fun invoke(): OkHttpClient {
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        builder.connectTimeout(HttpFetcher.timeoutSeconds, TimeUnit.SECONDS)
        builder.readTimeout(HttpFetcher.timeoutSeconds, TimeUnit.SECONDS)
        builder.writeTimeout(HttpFetcher.timeoutSeconds, TimeUnit.SECONDS)
        return builder.build()
    }
}
