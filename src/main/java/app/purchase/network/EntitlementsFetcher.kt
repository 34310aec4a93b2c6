/*
 * Chooses the request's cache policy and runs the entitlements call on the calling thread, so it
 * must not run on Android's main thread. A non-2xx status and a thrown exception both yield null,
 * and callers cannot tell them apart.
 */
package app.purchase.network

import android.util.Log
import app.purchase.PurchaseAgent
import com.synerix.android.purchase.data.EntitlementsData
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl

/**
 * Runs the entitlements request synchronously; returns null when it fails.
 */
fun EntitlementsApi.queryEntitlements(
  isCacheEnabled: Boolean
): EntitlementsData? {
  val cacheControl =
    if (isCacheEnabled) {
      CacheControl.Builder()
        .apply { maxAge(360, TimeUnit.DAYS) }
        .build()
        .toString()
    } else {
      CacheControl.FORCE_NETWORK
        .toString()
    }
  val call = getEntitlements(cacheControl)
  return try {
    val response =
      call.execute()
    if (PurchaseAgent.isDebug) {
      Log.d("PurchaseAgent::", "executeSync(${call.request().url}): ${response.raw().code}")
    }
    if (response.isSuccessful) {
      response.body()
    } else null
  } catch (e: Exception) {
    if (PurchaseAgent.isDebug) {
      Log.e("PurchaseAgent::", "executeSync error(${call.request().url}): ", e)
    }
    null
  }
}
