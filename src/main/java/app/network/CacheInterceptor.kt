package app.network

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

class CacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // Failed responses pass through unchanged, so errors are never marked cacheable.
        if (!response.isSuccessful) return response
        // Successful site pages may be cached for 360 days.
        return when (chain.request().url.toString().contains("media-service.example/site")) {
            true -> return response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", CacheControl.Builder()
                            .maxAge(360, TimeUnit.DAYS)
                            .build()
                            .toString())
                    .build()
            false -> response
        }
    }


}
