package com.synerix.android.purchase.billing

import android.app.Application
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.purchase.billing.QueryPurchasesCoroutine
import app.purchase.billing.QuerySkuDetailsCoroutine
import app.purchase.billing.ResponseCodeHolder
import app.purchase.billing.SkuDetailsLoader
import app.purchase.entitlement.ReceiptCheckListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import app.purchase.PurchaseAgent
import com.synerix.android.util.describe
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Bridges the billing client to the lifecycle owner: create builds and connects the client,
 * destroy closes it, and onPurchasesUpdated and onBillingSetupFinished receive purchase updates and
 * setup results.
 */
class BillingRepository(private val application: Application, private val playStoreConnectManager: ResponseCodeHolder) :
    PurchasesUpdatedListener, BillingClientStateListener, LifecycleObserver {

    class ConsumeListener(val purchase: Purchase) : ConsumeResponseListener {
        override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
            if (billingResult.responseCode != 0) {
                if (PurchaseAgent.isDebug) Log.d(logTag, "handleConsumablePurchasesAsync fail:${billingResult.debugMessage}")
            } else {
                if (PurchaseAgent.isDebug) Log.d(logTag, "handleConsumablePurchasesAsync OK[${purchase.sku}](${purchase.orderId})")
            }
        }
    }

    /**
     * Called by the billing client when purchases have been updated.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        if (PurchaseAgent.isDebug) Log.d(logTag, "onPurchasesUpdated: ${describe(billingResult)}")

        PurchaseAgent.localCache?.onPurchasesUpdated(billingResult, list)

        val connectionState = PurchaseAgent.connectionState
        connectionState.let { state ->
            val response = billingResult.responseCode
            // The response code is pushed only when it differs from the last one, so observers are
            // not woken twice for the same state; a null old value always counts as a change.
            val oldConnectionState = state.connectionState.value
            if (oldConnectionState == null || oldConnectionState != response) {
                state.connectionState.value = response
            }
        }


        when (billingResult.responseCode) {
            // OK
            0 -> {
                // A success with a null or empty list changes nothing, so the cached purchases
                // keep their current contents.
                if (!list.isNullOrEmpty()) {
                    val tip = "onPurchasesUpdated: ${list.size} purchase has updated."
                    if (PurchaseAgent.isDebug) Log.d(logTag, tip)

                    val purchasesLiveData = PurchaseAgent.purchasesLiveData
                    purchasesLiveData.value?.run {
                        // Drop cached purchases whose sku comes again in the update.
                        val iterator = iterator()
                        while (iterator.hasNext()) {
                            val purchase = iterator.next()
                            // A cached purchase is removed when any updated purchase has the same
                            // sku, so the addAll below replaces it instead of adding a duplicate.
                            val hasRemove = list.find { it.sku == purchase.sku } != null
                            if (hasRemove) {
                                iterator.remove()
                            }
                        }
                    }
                    // If the live data holds no list yet, addAll is skipped and the update is not
                    // cached, although unacknowledged purchases are still processed below.
                    purchasesLiveData.value?.addAll(list)
                    // Setting the same list again is what notifies observers, because it was
                    // changed in place above.
                    purchasesLiveData.value = purchasesLiveData.value
                    processUnacknowledged(list)
                }
            }
            // Item already owned
            7 -> {
                // Code 7 means the item is already owned, so the cached purchases are processed
                // again as restored instead of starting a new purchase.
                restorePurchase()
            }
            // Service disconnected: connect again.
            -1 -> {
                // Code -1 means the service disconnected; startConnection reconnects only when the
                // client is not ready.
                startConnection()
            }
        }
    }

    /**
     * Consumes each of the given purchases through the billing client.
     */
    fun handleConsumablePurchasesAsync(consumables: List<Purchase>) {
        if (PurchaseAgent.isDebug) Log.d(logTag, "handleConsumablePurchasesAsync called")
        for (purchase in consumables) {
            if (PurchaseAgent.isDebug) Log.d(logTag, "handleConsumablePurchasesAsync foreach it is $purchase")
            val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            val listener = ConsumeListener(purchase)
            // A client that is not ready reports SERVICE_DISCONNECTED to the listener, and the loop
            // moves on to the next purchase.
            playStoreBillingClient.consumeAsync(params, listener)
        }
    }

    lateinit var playStoreBillingClient: BillingClient

    companion object {
        private const val logTag = "PurchaseAgent::"
    }

    /**
     * Creates the billing client and starts connecting it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        if (PurchaseAgent.isDebug) Log.d(logTag, "[BillingRepository]ON_CREATE")
        application.applicationContext?.let {
            // The client must be built before startConnection, because startConnection reads the
            // lateinit client.
            playStoreBillingClient = BillingClient.newBuilder(it).setListener(this).enablePendingPurchases().build()
            startConnection()
        } ?: throw IllegalArgumentException("Please provide a valid Context.")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        if (PurchaseAgent.isDebug) Log.d(logTag, "[BillingRepository]ON_DESTROY")
        playStoreBillingClient.let { client ->
            if (client.isReady) {
                if (PurchaseAgent.isDebug) Log.d(logTag, "BillingClient can only be used once -- closing connection")
                // End the client's connection; a closed client is not reused.
                client.endConnection()
            }
        }
    }

    /**
     * Event handler: billing setup finished.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        playStoreConnectManager.responseCode.value = billingResult.responseCode
        if (PurchaseAgent.isDebug) Log.d(logTag, "onBillingSetupFinished: ${describe(billingResult)}")

        if (billingResult.responseCode == 0) {
            // Sku details are queried on the IO dispatcher, and purchases are queried on a
            // separate coroutine, only after a successful setup.
            GlobalScope.launch(Dispatchers.IO) { QuerySkuDetailsCoroutine(this, this@BillingRepository).run() }

            queryPurchases()
        }
    }

    /**
     * The disconnect is only logged here; reconnecting happens when onPurchasesUpdated receives
     * code -1.
     */
    override fun onBillingServiceDisconnected() {
        if (PurchaseAgent.isDebug) Log.d(logTag, "onBillingServiceDisconnected")
    }

    /**
     * Connects the billing client to the Play Store billing service unless it is ready already.
     */
    fun startConnection() {
        playStoreBillingClient.let { client ->
            if (!client.isReady) {
                client.startConnection(this)
                if (PurchaseAgent.isDebug) Log.d(logTag, "BillingClient: Start connection...")
            }
        }
    }

    fun processUnacknowledged(purchases: List<Purchase>) {
        val validPurchases: MutableList<Purchase> = ArrayList()
        for (purchase in purchases) {
            // Acknowledged purchases are skipped; when none are left, no coroutine is started.
            if (!purchase.isAcknowledged) {
                validPurchases.add(purchase)
            }
        }
        if (validPurchases.isNotEmpty()) {
            processPurchases(validPurchases)
        }
    }

    /**
     * Loads the sku details of each purchase and passes the purchase on to a [PurchaseHandler].
     */
    fun processPurchases(purchases: List<Purchase>, restore: Boolean = false): Job = CoroutineScope(Job() + Dispatchers.IO).launch {
        if (PurchaseAgent.isDebug) Log.d(logTag, "processPurchases validPurchases=$purchases")
        purchases.forEach { p ->
            if (PurchaseAgent.isDebug) Log.d(logTag, "processPurchases , ${p.sku} isAcknowledged = ${p.isAcknowledged}")
            val h = ReceiptCheckListener(PurchaseAgent.purchaseManager, this@BillingRepository, p, restore)
            // Sku details are loaded one purchase at a time, each with its own handler that gets
            // the restore flag.
            SkuDetailsLoader(playStoreBillingClient, setOf(p.sku), h).querySkuDetails()
        }
    }

    private fun queryPurchases() {
        if (!playStoreBillingClient.isReady) {
            if (PurchaseAgent.isDebug) Log.e(logTag, "queryPurchases: BillingClient is not ready")
        } else {
            // On the main thread, where QueryPurchasesCoroutine sets its live data.
            GlobalScope.launch(Dispatchers.Main) { QueryPurchasesCoroutine(this, this@BillingRepository).run() }
        }
    }

    /**
     * Processes the cached purchases again as restored ones.
     */
    fun restorePurchase() {
        if (!playStoreBillingClient.isReady) {
            if (PurchaseAgent.isDebug) Log.e(logTag, "restorePurchase: BillingClient is not ready")
            return
        }
        // With no cached list nothing is restored, and no call to processPurchases is made.
        PurchaseAgent.purchasesLiveData.value?.run {
            processPurchases(this, restore = true)
        }
    }
}
