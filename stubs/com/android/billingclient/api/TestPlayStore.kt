// Test-only part of the Play Billing stand-in: the Play Store that is not on this machine. It starts
// with no products and no purchases, and nothing in the app or the start adds any: only a test's own
// call to addProduct or completePurchase does. The local purchase server (stubs/localserver) reads
// it to check receipts, as the real server asks Google Play.
package com.android.billingclient.api

import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object TestPlayStore {
    /** The products on sale, by sku. */
    internal val products = ConcurrentHashMap<String, SkuDetails>()

    /** The owned, unconsumed purchases as their JSON, by purchase token. */
    internal val purchases = ConcurrentHashMap<String, JSONObject>()

    internal val clients = CopyOnWriteArrayList<BillingClient>()

    /** Test-only: puts a product on sale; [subscriptionPeriod] (ISO 8601, e.g. "P1M") for subs. */
    fun addProduct(packageName: String, sku: String, type: String, priceAmountMicros: Long, currencyCode: String, subscriptionPeriod: String = "") {
        products[sku] = SkuDetails(JSONObject().put("productId", sku).put("type", type).put("packageName", packageName)
            .put("price_amount_micros", priceAmountMicros).put("price_currency_code", currencyCode)
            .put("subscriptionPeriod", subscriptionPeriod).toString())
    }

    /** Test-only: the user completes a purchase of [sku]; every connected client hears of it. */
    fun completePurchase(sku: String): Purchase {
        val product = products[sku] ?: throw IllegalArgumentException("No product $sku")
        val token = UUID.randomUUID().toString()
        val record = JSONObject().put("orderId", "GPA.$token").put("packageName", product.json.optString("packageName"))
            .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
            .put("purchaseToken", token).put("acknowledged", false)
        purchases[token] = record
        clients.forEach { it.deliver(Purchase(record.toString())) }
        return Purchase(record.toString())
    }
}
