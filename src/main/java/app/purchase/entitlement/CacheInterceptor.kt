package app.purchase.entitlement

import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

class CacheInterceptor : Interceptor {

  /**
   * Created on the first intercept call.
   */
  private val cacheHolder by lazy {
    EntitlementCache()
  }

  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    val response = chain.proceed(request)

    if (!cacheHolder.isEntitlementsUrl(request.url.toString())) {
      return response
    }
    // Successful entitlements responses are kept in the cache for a long time
    return if (response.isSuccessful) {
      val builder = response.newBuilder()
      builder.removeHeader("Pragma")
      builder.header(
        "Cache-Control",
        CacheControl.Builder()
          .apply { maxAge(360, TimeUnit.DAYS) }
          .build()
          .toString()
      )
      builder.build()
    } else {
      response
    }
  }

}
