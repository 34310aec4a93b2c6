/*
 * Logs billing outcomes as analytics events tagged with the page the purchase started from. A
 * purchase update with a non-zero response code logs a failure that uses the productId property,
 * so callers must set it first. Entitlement changes log either a subscribe success or, for a
 * restore, a parameterless restore event.
 */
package app.billing

import android.content.Context
import android.os.Bundle
import app.purchase.callback.PurchaseStateListener
import app.util.AnalyticsLogger
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

class PurchaseListener(private val context: Context, private val fromPage: String) : PurchaseStateListener {

    /**
     * Stays empty unless the caller assigns it, and is sent only with failure events.
     */
    var productId: String = ""

    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        // 0 is the Play Billing OK code, so every other code, including user cancellation, is
        // logged as a failure.
        if (0 != billingResult.responseCode) {
            val bundle = Bundle()
            bundle.putString("from", fromPage)
            bundle.putString("product_id", productId)
            AnalyticsLogger.logEvent(context, "vip_subscribe_failed", bundle)
        }
    }

    override fun onEntitlementChanged(productId: String, restore: Boolean) {
        if (!restore) {
            val bundle = Bundle()
            bundle.putString("from", fromPage)
            // This uses the productId argument, which shadows the property.
            bundle.putString("product_id", productId)
            AnalyticsLogger.logEvent(context, "vip_subscribe_succeed", bundle)
        } else {
            AnalyticsLogger.logEvent(context, "vip_restore_success", null)
        }
    }
}
