// Stand-in for Google Play Billing 3.x `BillingResult`, `Purchase` (with `Purchase.PurchasesResult`)
// and `SkuDetails`, not served here: the values the BillingClient stand-in answers with, each
// purchase and product read from its JSON as the library does.
package com.android.billingclient.api

import org.json.JSONObject

class BillingResult internal constructor(val responseCode: Int, val debugMessage: String)

/**
 * The library's Purchase also takes a signature, but this one has none.
 */
class Purchase(originalJson: String) {
    private val json = JSONObject(originalJson)

    val purchaseToken: String get() = json.optString("purchaseToken")
    val sku: String get() = json.optString("productId")
    val orderId: String get() = json.optString("orderId")
    val isAcknowledged: Boolean get() = json.optBoolean("acknowledged", true)

    override fun toString() = "Purchase. Json: $json"

    class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>?)
}

class SkuDetails(originalJson: String) {
    internal val json = JSONObject(originalJson)

    val sku: String get() = json.optString("productId")
    val type: String get() = json.optString("type")
    val priceAmountMicros: Long get() = json.optLong("price_amount_micros")
    val priceCurrencyCode: String get() = json.optString("price_currency_code")

    override fun toString() = "SkuDetails: $json"
}
