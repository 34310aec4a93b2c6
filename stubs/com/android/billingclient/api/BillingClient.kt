// Stand-in for Google Play Billing 3.x `com.android.billingclient.api.BillingClient`, which is not
// served here. There is no Play Store on this machine: the client connects to the in-process
// TestPlayStore, which has no products and no purchases, so it answers unpaid; only a test's own
// call to TestPlayStore gives it a purchase. As the library does, it calls the listeners on the
// main thread.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val BILLING_UNAVAILABLE = 3
        const val DEVELOPER_ERROR = 5
        const val ITEM_NOT_OWNED = 8
    }

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object FeatureType {
        const val SUBSCRIPTIONS = "subscriptions"
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        /**
         * Does nothing here, and build never checks for it; the library's build throws
         * IllegalArgumentException when pending purchases were not enabled.
         */
        fun enablePendingPurchases() = this

        fun build() = BillingClient(listener ?: throw IllegalArgumentException("Please provide a valid listener for purchases updates."))
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var closed = false

    var isReady = false
        private set

    fun startConnection(stateListener: BillingClientStateListener) {
        val result = when {
            isReady -> result(BillingResponseCode.OK)
            closed -> result(BillingResponseCode.DEVELOPER_ERROR, "Client was already closed and can't be reused. Please create another instance.")
            else -> {
                isReady = true
                TestPlayStore.clients.add(this)
                result(BillingResponseCode.OK)
            }
        }
        mainHandler.post { stateListener.onBillingSetupFinished(result) }
    }

    fun endConnection() {
        isReady = false
        closed = true
        TestPlayStore.clients.remove(this)
    }

    fun isFeatureSupported(feature: String) =
        result(if (isReady) BillingResponseCode.OK else BillingResponseCode.SERVICE_DISCONNECTED)

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val details = if (isReady) params.skusList.mapNotNull { TestPlayStore.products[it] }.filter { it.type == params.skuType } else null
        val result = result(if (isReady) BillingResponseCode.OK else BillingResponseCode.SERVICE_DISCONNECTED)
        mainHandler.post { listener.onSkuDetailsResponse(result, details) }
    }

    fun queryPurchases(skuType: String): Purchase.PurchasesResult {
        if (!isReady) return Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED), null)
        val owned = TestPlayStore.purchases.values.map { Purchase(it.toString()) }
            .filter { TestPlayStore.products[it.sku]?.type == skuType }
        return Purchase.PurchasesResult(result(BillingResponseCode.OK), owned)
    }

    /** No Play Store here to show a purchase screen: the flow fails and the listener hears of it. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val result = result(
            if (isReady) BillingResponseCode.BILLING_UNAVAILABLE else BillingResponseCode.SERVICE_DISCONNECTED,
            "No Play Store to buy ${params.skuDetails.sku} from"
        )
        mainHandler.post { listener.onPurchasesUpdated(result, null) }
        return result
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val record = if (isReady) TestPlayStore.purchases[params.purchaseToken] else null
        record?.put("acknowledged", true)
        val result = result(ownedCode(record != null))
        mainHandler.post { listener.onAcknowledgePurchaseResponse(result) }
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val record = if (isReady) TestPlayStore.purchases.remove(params.purchaseToken) else null
        val result = result(ownedCode(record != null))
        mainHandler.post { listener.onConsumeResponse(result, params.purchaseToken) }
    }

    /** Delivers a purchase the store completed to this client's listener. */
    internal fun deliver(purchase: Purchase) {
        mainHandler.post { listener.onPurchasesUpdated(result(BillingResponseCode.OK), listOf(purchase)) }
    }

    private fun ownedCode(owned: Boolean) = when {
        !isReady -> BillingResponseCode.SERVICE_DISCONNECTED
        owned -> BillingResponseCode.OK
        else -> BillingResponseCode.ITEM_NOT_OWNED
    }

    private fun result(code: Int, message: String = "") = BillingResult(code, message)

    companion object {
        // The context is ignored here, whereas the library's client binds to the Play Store
        // service through it.
        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}
