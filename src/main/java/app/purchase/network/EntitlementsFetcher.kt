package app.purchase.network

import android.util.Log
import app.purchase.PurchaseAgent
import com.synerix.android.purchase.data.EntitlementsData
import java.util.concurrent.TimeUnit
import o.e

/**
 * Runs the entitlements request synchronously; returns null when it fails.
 */
fun EntitlementsApi.queryEntitlements(
  isCacheEnabled: Boolean
): EntitlementsData? {
  val cacheControl =
    if (isCacheEnabled) {
      e.a()
        .apply { b(360, TimeUnit.DAYS) }
        .a()
        .toString()
    } else {
      e(true, false, -1, -1, false, false, false, -1, -1, false, false, false, null, null)
        .toString()
    }
  val call = getEntitlements(cacheControl)
  return try {
    val response =
      call.d()
    if (PurchaseAgent.isDebug) {
      Log.d("PurchaseAgent::", "executeSync(${call.n().b}): ${response.a.j}")
    }
    if (response.a()) {
      response.b
    } else null
  } catch (e: Exception) {
    if (PurchaseAgent.isDebug) {
      Log.e("PurchaseAgent::", "executeSync error(${call.n().b}): ", e)
    }
    null
  }
}
