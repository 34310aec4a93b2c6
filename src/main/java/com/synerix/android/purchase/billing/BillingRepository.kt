package com.synerix.android.purchase.billing

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import com.android.billingclient.api.Purchase
import app.purchase.PurchaseAgent
import com.synerix.android.purchase.manager.PurchaseHandler
import com.synerix.android.util.describe
import j.q.i_2
import j.q.l_2
import j.q.u
import k.b.a.a.a0
import k.b.a.a.c
import k.b.a.a.d_2
import k.b.a.a.e
import k.b.a.a.g
import k.b.a.a.h_2
import k.b.a.a.j_2
import k.b.a.a.s
import k.b.a.a.t
import k.b.a.a.z
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Bridges the billing client to the lifecycle owner: create builds and connects the client,
 * destroy closes it, and d and h receive purchase updates and setup results.
 */
class BillingRepository(private val application: Application, private val playStoreConnectManager: ResponseCodeHolder) :
    j_2, e, l_2 {

    class ConsumeListener(val purchase: Purchase) : k.b.a.a.i_2 {
        override fun a(billingResult: g, purchaseToken: String) {
            if (billingResult.a != 0) {
                if (PurchaseAgent.isDebug) Log.d(logTag, "handleConsumablePurchasesAsync fail:${billingResult.b}")
            } else {
                if (PurchaseAgent.isDebug) Log.d(logTag, "handleConsumablePurchasesAsync OK[${purchase.b()}](${purchase.c.optString("orderId")})")
            }
        }
    }

    /**
     * Called by the billing client when purchases have been updated.
     */
    override fun d(billingResult: g, list: List<Purchase>?) {
        if (PurchaseAgent.isDebug) Log.d(logTag, "onPurchasesUpdated: ${describe(billingResult)}")

        PurchaseAgent.localCache?.d(billingResult, list)

        val connectionState = PurchaseAgent.connectionState.value
        connectionState.let { state ->
            val response = billingResult.a
            // The response code is pushed only when it differs from the last one, so observers are
            // not woken twice for the same state; a null old value always counts as a change.
            val oldConnectionState = state.connectionState.d()
            if (oldConnectionState == null || oldConnectionState != response) {
                state.connectionState.k(response)
            }
        }


        when (billingResult.a) {
            // OK
            0 -> {
                // A success with a null or empty list changes nothing, so the cached purchases
                // keep their current contents.
                if (!list.isNullOrEmpty()) {
                    val tip = "onPurchasesUpdated: ${list.size} purchase has updated."
                    if (PurchaseAgent.isDebug) Log.d(logTag, tip)

                    val purchasesLiveData = PurchaseAgent.purchasesLiveData
                    purchasesLiveData.d()?.run {
                        // Drop cached purchases whose sku comes again in the update.
                        val iterator = iterator()
                        while (iterator.hasNext()) {
                            val purchase = iterator.next()
                            // A cached purchase is removed when any updated purchase has the same
                            // sku, so the addAll below replaces it instead of adding a duplicate.
                            val hasRemove = list.find { it.b() == purchase.b() } != null
                            if (hasRemove) {
                                iterator.remove()
                            }
                        }
                    }
                    // If the live data holds no list yet, addAll is skipped and the update is not
                    // cached, although unacknowledged purchases are still processed below.
                    purchasesLiveData.d()?.addAll(list)
                    // Setting the same list again is what notifies observers, because it was
                    // changed in place above.
                    purchasesLiveData.k(purchasesLiveData.d())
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
            // A purchase without a token stops the loop with an exception, so later purchases in
            // the list are not consumed.
            val purchaseToken = purchase.a() ?: throw IllegalArgumentException("Purchase token must be set")
            val params = h_2()
            params.a = purchaseToken
            val listener = ConsumeListener(purchase)
            val billingClient = playStoreBillingClient as d_2
            // A client that is not ready reports t.l to the listener at once, and the loop moves
            // on to the next purchase.
            if (!billingClient.a()) {
                listener.a(t.l, params.a)
                continue
            }
            // The consume call runs with a 30000 ms timeout; a null result means it could not be
            // scheduled, and the client's current result is passed to the listener.
            if (billingClient.e(z(billingClient, params, listener), 30000L, a0(listener, params)) == null) {
                listener.a(billingClient.d(), params.a)
            }
        }
    }

    lateinit var playStoreBillingClient: c

    companion object {
        private const val logTag = "PurchaseAgent::"
    }

    /**
     * Creates the billing client and starts connecting it.
     */
    @u(i_2.a.ON_CREATE)
    fun create() {
        if (PurchaseAgent.isDebug) Log.d(logTag, "[BillingRepository]ON_CREATE")
        application.applicationContext?.let {
            // The client must be built before startConnection, because startConnection reads the
            // lateinit client.
            playStoreBillingClient = d_2(null, it, this)
            startConnection()
        } ?: throw IllegalArgumentException("Please provide a valid Context.")
    }

    @u(i_2.a.ON_DESTROY)
    fun destroy() {
        if (PurchaseAgent.isDebug) Log.d(logTag, "[BillingRepository]ON_DESTROY")
        playStoreBillingClient.let { client ->
            if (client.a()) {
                if (PurchaseAgent.isDebug) Log.d(logTag, "BillingClient can only be used once -- closing connection")
                // End the client's connection and mark it as closed.
                val billingClient = client as d_2
                try {
                    // The purchases-updated broadcast receiver is dealt with first, then the
                    // service connection is cleared under its lock, so a late callback finds no
                    // listener and sees it closed.
                    billingClient.d.a()
                    val connection = billingClient.h
                    if (connection != null) {
                        synchronized(connection.a_4) {
                            connection.c_3 = null
                            connection.b = true
                        }
                    }
                    // The service is unbound only when both the connection and the service are
                    // set; the connection is then set to null so it is not unbound twice.
                    if (billingClient.h != null && billingClient.g != null) {
                        k.f.b.c.i.j.a.a("BillingClient", "Unbinding from service.")
                        billingClient.f.unbindService(billingClient.h)
                        billingClient.h = null
                    }
                    billingClient.g = null
                    val executor = billingClient.t_2
                    if (executor != null) {
                        executor.shutdownNow()
                        billingClient.t_2 = null
                    }
                } catch (exception: Exception) {
                    k.f.b.c.i.j.a.b("BillingClient", "There was an exception while ending connection: $exception")
                } finally {
                    // State 3 is set even if closing threw, so startConnection treats this client
                    // as closed and does not reuse it.
                    billingClient.a_4 = 3
                }
            }
        }
    }

    /**
     * Event handler: billing setup finished.
     */
    override fun h(billingResult: g) {
        playStoreConnectManager.responseCode.k(billingResult.a)
        if (PurchaseAgent.isDebug) Log.d(logTag, "onBillingSetupFinished: ${describe(billingResult)}")

        if (billingResult.a == 0) {
            // Sku details are queried on the IO dispatcher, and purchases are queried on a
            // separate coroutine, only after a successful setup.
            GlobalScope.launch(Dispatchers.IO, block = QuerySkuDetailsCoroutine(this, null))

            queryPurchases()
        }
    }

    /**
     * The disconnect is only logged here; reconnecting happens when d receives code -1.
     */
    override fun k() {
        if (PurchaseAgent.isDebug) Log.d(logTag, "onBillingServiceDisconnected")
    }

    /**
     * Connects the billing client to the Play Store billing service unless it is ready already.
     */
    fun startConnection() {
        playStoreBillingClient.let { client ->
            if (!client.a()) {
                val billingClient = client as d_2
                if (billingClient.a()) {
                    k.f.b.c.i.j.a.a("BillingClient", "Service connection is valid. No need to re-initialize.")
                    h(t.k)
                } else {
                    // State 1 means connecting and 3 means closed; neither starts a new
                    // connection, and each reports its own result through h.
                    val state = billingClient.a_4
                    if (state == 1) {
                        k.f.b.c.i.j.a.b("BillingClient", "Client is already in the process of connecting to billing service.")
                        h(t.d)
                    } else if (state == 3) {
                        k.f.b.c.i.j.a.b("BillingClient", "Client was already closed and can't be reused. Please create another instance.")
                        h(t.l)
                    } else {
                        // The state is set to connecting before binding, and every failure branch
                        // below sets it back to 0 so a later call can try again.
                        billingClient.a_4 = 1
                        val broadcastManager = billingClient.d
                        val receiver = broadcastManager.b
                        val context = broadcastManager.a_4
                        val filter = IntentFilter("com.android.vending.billing.PURCHASES_UPDATED")
                        // The receiver.b flag keeps the purchases-updated receiver from being
                        // registered more than once across retries.
                        if (!receiver.b) {
                            context.registerReceiver(receiver.c.b, filter)
                            receiver.b = true
                        }
                        k.f.b.c.i.j.a.a("BillingClient", "Starting in-app billing setup.")
                        billingClient.h = s(billingClient, this@BillingRepository)
                        val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
                        intent.setPackage("com.android.vending")
                        // Only the first service resolved for the bind intent is used, and it must
                        // belong to com.android.vending and have a class name.
                        val services = billingClient.f.packageManager.queryIntentServices(intent, 0)
                        if (services != null && !services.isEmpty()) {
                            val serviceInfo = services[0].serviceInfo
                            if (serviceInfo != null) {
                                val packageName = serviceInfo.packageName
                                val name = serviceInfo.name
                                if ("com.android.vending" == packageName && name != null) {
                                    val component = ComponentName(packageName, name)
                                    val explicitIntent = Intent(intent)
                                    explicitIntent.component = component
                                    explicitIntent.putExtra("playBillingLibraryVersion", billingClient.b)
                                    // Flag 1 lets the service be created on bind; a false result
                                    // means the bind was refused and is reported as unavailable.
                                    if (billingClient.f.bindService(explicitIntent, billingClient.h, 1)) {
                                        k.f.b.c.i.j.a.a("BillingClient", "Service was bonded successfully.")
                                    } else {
                                        k.f.b.c.i.j.a.b("BillingClient", "Connection to Billing service is blocked.")
                                        billingClient.a_4 = 0
                                        k.f.b.c.i.j.a.a("BillingClient", "Billing service unavailable on device.")
                                        h(t.c)
                                    }
                                } else {
                                    k.f.b.c.i.j.a.b("BillingClient", "The device doesn't have valid Play Store.")
                                    billingClient.a_4 = 0
                                    k.f.b.c.i.j.a.a("BillingClient", "Billing service unavailable on device.")
                                    h(t.c)
                                }
                            } else {
                                billingClient.a_4 = 0
                                k.f.b.c.i.j.a.a("BillingClient", "Billing service unavailable on device.")
                                h(t.c)
                            }
                        } else {
                            billingClient.a_4 = 0
                            k.f.b.c.i.j.a.a("BillingClient", "Billing service unavailable on device.")
                            h(t.c)
                        }
                    }
                }
                if (PurchaseAgent.isDebug) Log.d(logTag, "BillingClient: Start connection...")
            }
        }
    }

    fun processUnacknowledged(purchases: List<Purchase>) {
        val validPurchases: MutableList<Purchase> = ArrayList()
        for (purchase in purchases) {
            // Acknowledged purchases are skipped; when none are left, no coroutine is started.
            if (!purchase.c()) {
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
            if (PurchaseAgent.isDebug) Log.d(logTag, "processPurchases , ${p.b()} isAcknowledged = ${p.c()}")
            val h = PurchaseHandler(PurchaseAgent.purchaseManager, this@BillingRepository, p, restore)
            // Sku details are loaded one purchase at a time, each with its own handler that gets
            // the restore flag.
            SkuDetailsLoader(playStoreBillingClient, setOf(p.b()), h).querySkuDetails()
        }
    }

    private fun queryPurchases() {
        if (!playStoreBillingClient.a()) {
            if (PurchaseAgent.isDebug) Log.e(logTag, "queryPurchases: BillingClient is not ready")
        } else {
            GlobalScope.launch(block = QueryPurchasesCoroutine(this, null))
        }
    }

    /**
     * Processes the cached purchases again as restored ones.
     */
    fun restorePurchase() {
        if (!playStoreBillingClient.a()) {
            if (PurchaseAgent.isDebug) Log.e(logTag, "restorePurchase: BillingClient is not ready")
            return
        }
        // With no cached list nothing is restored, and no call to processPurchases is made.
        PurchaseAgent.purchasesLiveData.d()?.run {
            processPurchases(this, restore = true)
        }
    }
}
