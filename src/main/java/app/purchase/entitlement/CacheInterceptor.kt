package app.purchase.entitlement

import java.util.concurrent.TimeUnit
import o.b0
import o.e
import o.l0
import o.q0.h.g

class CacheInterceptor : b0 {

  private val cacheHolder by lazy {
    EntitlementCache()
  }

  override fun a(chain: b0.a): l0 {
    val realChain = chain as g
    val request = realChain.f
    val response = realChain.c(request)

    if (!cacheHolder.isEntitlementsUrl(request.b.j)) {
      return response
    }
    // Successful entitlements responses are kept in the cache for a long time
    return if (response.c()) {
      val builder = l0.a(response)
      builder.f.f("Pragma")
      builder.d(
        "Cache-Control",
        e.a()
          .apply { b(360, TimeUnit.DAYS) }
          .a()
          .toString()
      )
      builder.a()
    } else {
      response
    }
  }

}
