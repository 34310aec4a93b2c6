/*
 * Logs the result of acknowledging one purchase and changes no state. A failure is only logged
 * with its debug message and is not retried, and nothing at all happens unless debug is on.
 */
package app.purchase.billing

import android.util.Log
import app.purchase.PurchaseAgent
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

internal class AcknowledgeCallback(
    val purchase: Purchase
) : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            if (PurchaseAgent.isDebug) Log.d(
                "PurchaseAgent::",
                "acknowledgePurchasesAsync response is ${billingResult.debugMessage}"
            )
        } else {
            // The sku and the acknowledged flag are read only when debug logging is on.
            if (PurchaseAgent.isDebug) Log.d(
                "PurchaseAgent::",
                "acknowledgePurchasesAsync response is OK. ${purchase.sku}, isAcknowledged = ${purchase.isAcknowledged}"
            )
        }
    }
}
