/*
 * Reads the current purchases synchronously through the repository's billing client. INAPP
 * purchases are always read, and SUBS purchases only when the subscription feature check answers
 * OK. The combined list goes to processUnacknowledged and is then published with setValue, so run
 * must be called on the main thread. The billing client, startConnection and processUnacknowledged
 * are all reached as members of repository through apply.
 */
package app.purchase.billing

import android.util.Log
import app.purchase.PurchaseAgent
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.synerix.android.purchase.billing.BillingRepository
import kotlinx.coroutines.CoroutineScope
import java.util.ArrayList

internal class QueryPurchasesCoroutine(
    private val scope: CoroutineScope,
    private val repository: BillingRepository
) {
    fun run() {
        repository.apply {
            if (PurchaseAgent.isDebug) Log.d("PurchaseAgent::", "queryPurchasesAsync called")
            // Collects INAPP results first and SUBS results after them. A null purchasesList adds
            // nothing, so the list may be empty.
            val purchasesResult = ArrayList<Purchase>()
            val client = playStoreBillingClient

            client.queryPurchases(BillingClient.SkuType.INAPP).let {
                if (PurchaseAgent.isDebug) Log.d(
                    "PurchaseAgent::",
                    "queryPurchasesAsync INAPP results: ${it.purchasesList}"
                )
                it.purchasesList?.apply { purchasesResult.addAll(this) }
            }
            // If the service has disconnected, this calls startConnection and leaves
            // subscriptionSupported false. That run then publishes INAPP purchases only, for
            // example two INAPP items and no subscriptions. Any other non-OK code is only logged.
            val featureResult = client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
            var subscriptionSupported = false
            when (featureResult.responseCode) {
                // the billing service connection was lost, so reconnect
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> startConnection()
                BillingClient.BillingResponseCode.OK -> subscriptionSupported = true
                else -> if (PurchaseAgent.isDebug) Log.w(
                    "PurchaseAgent::",
                    "isSubscriptionSupported() error: ${featureResult.debugMessage}"
                )
            }
            if (subscriptionSupported) {
                client.queryPurchases(BillingClient.SkuType.SUBS)
                    .let {
                        it.purchasesList?.apply { purchasesResult.addAll(this) }
                        if (PurchaseAgent.isDebug) Log.d(
                            "PurchaseAgent::",
                            "queryPurchasesAsync SUBS results: ${it.purchasesList}"
                        )
                    }
            }
            // The purchases are processed before observers are told, so they see the list after
            // it has been processed.
            processUnacknowledged(purchasesResult)
            PurchaseAgent.purchasesLiveData.value = purchasesResult
        }
    }
}
