package app

import android.util.Log
import app.purchase.PurchaseAgent
import app.purchase.callback.PurchaseStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.synerix.android.util.describe

/**
 * The purchase listener PurchaseAgent starts with, until a PremiumDialog puts its own in its place.
 * BillingRepository handles the purchases itself, so it only logs.
 */
class AppPurchaseCallback : PurchaseStateListener {
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Logs only while PurchaseAgent.isDebug is set. The purchases list may be null, and it is
        // not read.
        if (PurchaseAgent.isDebug) Log.d("PurchaseAgent::", "[app]onPurchasesUpdated: ${describe(billingResult)}")
    }

    /**
     * The entitlement is neither stored nor acted on here.
     */
    override fun onEntitlementChanged(skuId: String, hasEntitlement: Boolean) {
        if (PurchaseAgent.isDebug) Log.d("PurchaseAgent::", "[app]onEntitlementChanged: $skuId")
    }
}
