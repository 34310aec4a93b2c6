package app.purchase.entitlement

import android.util.Log
import app.purchase.PurchaseAgent
import app.purchase.network.queryEntitlements
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The cached query runs only until it first returns data; later calls go straight to the network.
 * The queries block, so they run on the IO dispatcher; the updates run on the caller's (main)
 * thread.
 */
suspend fun EntitlementRepository.loadEntitlement() {
    val cacheData = if (!isLoaded) {
        withContext(Dispatchers.IO) { api.queryEntitlements(true) }?.also {
            isLoaded = true
        }
    } else null
    val cacheList = cacheData?.entitlements?.toMutableList()
    if (!cacheList.isNullOrEmpty()) {
        updateEntitlements(cacheList, fromCache = true, append = false)
    }

    val freshData = withContext(Dispatchers.IO) { api.queryEntitlements(false) }
    val freshList = freshData?.entitlements?.toMutableList() ?: mutableListOf()

    // Fresh results are published unless they equal a non-empty cached list already shown. An
    // empty fresh list still clears entitlements.
    if (cacheList.isNullOrEmpty() || freshList != cacheList) {
        updateEntitlements(freshList, false, false)
    } else {
        if (PurchaseAgent.isDebug) {
            Log.d("PurchaseAgent::", "EntitlementRepository.loadEntitlement: freshList == cacheList, ignore\n")
        }
    }
}
