package app.purchase.entitlement2

import android.util.Log
import app.purchase.PurchaseAgent
import app.purchase.network.EntitlementsFetcher

/**
 * The cached query runs only until it first returns data; later calls go straight to the network.
 */
suspend fun EntitlementRepository.loadEntitlement() {
    val cacheData = if (!isLoaded) {
        EntitlementsFetcher.queryEntitlements(api, true)?.also {
            isLoaded = true
        }
    } else null
    val cacheList = cacheData?.entitlements?.toMutableList()
    if (!cacheList.isNullOrEmpty()) {
        updateEntitlements(cacheList, fromCache = true, append = false)
    }

    val freshData = EntitlementsFetcher.queryEntitlements(api, false)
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
