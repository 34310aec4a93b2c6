/*
 * Once SKU details for a purchase arrive, builds a JSON receipt from the purchase token, SKU,
 * restore flag and the first SKU's price, currency and type, posts it through the entitlement API,
 * and hands the reply to ReceiptCallback. MetaState is reset before posting.
 */
package app.purchase.entitlement

import app.meta.MetaState
import app.purchase.billing.SkuDetailsLoader
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.synerix.android.purchase.billing.BillingRepository
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal class ReceiptCheckListener(
    private val entitlementRepository: EntitlementRepository,
    private val billingRepository: BillingRepository,
    private val purchase: Purchase,
    private val isRestore: Boolean
) : SkuDetailsLoader.SkuDetailsListener {
    override fun onSkuDetailsLoaded(skuDetailsList: List<SkuDetails>) {
        // Only the first SKU detail is used; an empty list stops here without posting anything.
        val skuDetails = skuDetailsList.getOrNull(0) ?: return
        MetaState.startTime = 0
        MetaState.value = ""
        val receiptPostBody: RequestBody = JSONObject().apply {
            put("fetch_token", purchase.purchaseToken)
            put("is_restore", isRestore)
            put("product_id", purchase.sku)
            // Price is in micros as SkuDetails reports it, e.g. 990000 for 0.99.
            put("price", skuDetails.priceAmountMicros)
            put("currency", skuDetails.priceCurrencyCode)
            put("product_type", skuDetails.type)
            put("payment_mode", -1)
        }.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        entitlementRepository.api.postReceipt(receiptPostBody)
            .enqueue(
                ReceiptCallback(
                    entitlementRepository,
                    billingRepository,
                    purchase,
                    skuDetails,
                    isRestore
                )
            )
    }
}
