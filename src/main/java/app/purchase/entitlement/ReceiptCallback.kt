/*
 * Handles the server's reply to a posted purchase receipt: on success it acknowledges the purchase
 * with Play Billing and, if any returned entitlement is valid, tells the local cache about the
 * SKU. Whatever the HTTP status, the returned entitlements, or an empty list, go to
 * updateEntitlements in append mode as fresh data.
 */
package app.purchase.entitlement

import android.util.Log
import app.purchase.PurchaseAgent
import app.purchase.billing.AcknowledgeCallback
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.synerix.android.purchase.billing.BillingRepository
import com.synerix.android.purchase.data.ReceiptData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ReceiptCallback(
    private val entitlementRepository: EntitlementRepository,
    private val billingRepository: BillingRepository,
    private val purchase: Purchase,
    private val skuDetails: SkuDetails,
    private val isRestore: Boolean
) : Callback<ReceiptData> {

    override fun onResponse(
        call: Call<ReceiptData>,
        response: Response<ReceiptData>
    ) {
        val receiptData = response.body()
        // Acknowledges on any successful status, even when the body is null or holds no valid
        // entitlement.
        if (response.isSuccessful) {
            AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
                .apply {
                    val client = billingRepository.playStoreBillingClient
                    val listener = AcknowledgeCallback(purchase)
                    client.acknowledgePurchase(this, listener)
                }

            receiptData?.entitlements?.find { it.isValid }?.let { entitlement ->
                PurchaseAgent.localCache?.onEntitlementChanged(skuDetails.sku, isRestore)
                if (PurchaseAgent.isDebug) {
                    Log.d("PurchaseAgent::", "checkReceipts isSuccessful, restore=$isRestore")
                }
            }
        }
        if (PurchaseAgent.isDebug) {
            Log.d("PurchaseAgent::", "checkReceipts onResponse:$receiptData")
        }
        // An empty list publishes nothing new but still replaces the stored list and reruns the
        // payment-issue check.
        entitlementRepository.updateEntitlements(
            receiptData?.entitlements?.toMutableList() ?: mutableListOf(),
            false,
            true
        )
    }

    override fun onFailure(
        call: Call<ReceiptData>,
        t: Throwable
    ) {
        // Network failures only log; no entitlement state changes.
        if (PurchaseAgent.isDebug) {
            Log.e("PurchaseAgent::", "checkReceipts error", t)
        }
    }
}
