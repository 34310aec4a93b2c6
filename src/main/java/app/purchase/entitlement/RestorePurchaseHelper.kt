/*
 * Triggers a one-time purchase restore when the billing purchases are non-empty but the
 * entitlement list is empty, waiting until both LiveData have emitted at least once. The observers
 * are registered forever in init and never removed here.
 */
package app.purchase.entitlement

import android.util.Log
import app.purchase.PurchaseAgent

internal class RestorePurchaseHelper {
    private var skipRestore = false
    private var hasGetEntitlements = false
    private var hasGetPurchases = false

    init {
        PurchaseAgent.purchasesLiveData.observeForever {
            hasGetPurchases = true
            if (it.isNullOrEmpty()) {
                skipRestore = true
                return@observeForever
            }
            tryRestorePurchase()
        }
        PurchaseAgent.purchaseManager.entitlementLiveData.observeForever {
            hasGetEntitlements = true
            if (it.isNullOrEmpty()) {
                tryRestorePurchase()
                return@observeForever
            }
            skipRestore = true
        }
    }

    /**
     * Runs at most once: skipRestore is set after the call, and also by an empty purchase list or
     * a non-empty entitlement list, which block later attempts.
     */
    private fun tryRestorePurchase() {
        if (!hasGetEntitlements || !hasGetPurchases || skipRestore) {
            if (PurchaseAgent.isDebug) {
                Log.w(
                    "PurchaseAgent::",
                    "RestorePurchaseHelper: hasGetEntitlements=$hasGetEntitlements, hasGetPurchases=$hasGetPurchases, skipRestore=$skipRestore, return"
                )
            }
            return
        }
        if (PurchaseAgent.isDebug) {
            Log.w("PurchaseAgent::", "RestorePurchaseHelper: restorePurchase")
        }
        PurchaseAgent.billingRepository?.restorePurchase()
        skipRestore = true
    }
}
