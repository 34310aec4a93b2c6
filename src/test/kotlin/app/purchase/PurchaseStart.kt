package app.purchase

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.lifecycle.Observer
import app.AppPurchaseCallback
import app.meta.MetaDataReader
import app.meta.MetaState
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.TestPlayStore
import com.synerix.android.purchase.billing.BillingRepository
import com.synerix.android.purchase.data.EntitlementsBean
import localserver.StoreServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import sdk.purchase.config.PurchaseSettings

/**
 * The one product on sale, used by every purchase test.
 */
const val SKU = "remove_ads"

/** The valid entitlements as the premium checks (observers of purchaseManager) last got them. */
var observedEntitlements: List<EntitlementsBean>? = null
/**
 * Kept in a val so stopPurchase removes the very instance added in startPurchase.
 */
private val entitlementObserver = Observer<List<EntitlementsBean>?> { observedEntitlements = it }
private var mainActivity: ActivityController<ComponentActivity>? = null

/**
 * Starts the purchase code as App.onCreate and MainActivity do (on a plain Application),
 * against the local store server, with one product on sale, and waits for the first refresh.
 * PurchaseAgent is a process-wide object, so what earlier tests left in it is cleared first.
 */
fun startPurchase(): ComponentActivity {
    val app = RuntimeEnvironment.getApplication()
    // The manifest's JWT key stays empty (no signed call is made); the tests give their own.
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData
        .putString("com.synerix.android.purchase.JWT_KEY", "test-only key, 32 bytes or more, for HS256")
    // Retrofit calls back on the main thread on a device but on OkHttp's thread on the JVM.
    ArchTaskExecutor.getInstance().setDelegate(object : DefaultTaskExecutor() {
        // LiveData.setValue requires the main thread; answering true lets values set from OkHttp's
        // thread through.
        override fun isMainThread() = true
    })
    // The store is emptied so products and purchases from earlier tests never carry over;
    // 4,990,000 micros is 4.99 USD.
    TestPlayStore.products.clear()
    TestPlayStore.purchases.clear()
    TestPlayStore.addProduct(app.packageName, SKU, BillingClient.SkuType.INAPP, 4_990_000, "USD")
    PurchaseAgent.baseUrl = StoreServer.register()

    val settings = PurchaseSettings()
    settings.jwtIss = MetaDataReader.getMetaData(app, "com.synerix.android.purchase.JWT_ISS")
    settings.jwtKid = MetaDataReader.getMetaData(app, "com.synerix.android.purchase.JWT_KID")
    settings.jwtKey = MetaDataReader.getMetaData(app, "com.synerix.android.purchase.JWT_KEY")
    settings.versionName = "1.1.0"
    settings.packageName = "all.video.downloader.etm.videodownloader"
    settings.channel = "googleplayNova2"
    settings.initBillingOnStart = true
    settings.purchaseCallback = AppPurchaseCallback()
    PurchaseAgent.init(app as Application, settings)
    // State is cleared after init and before the observer and refresh, so the first refresh starts
    // from nothing.
    resetState()

    // Observed before the refresh, so its first entitlement answer is captured.
    PurchaseAgent.purchaseManager.entitlementLiveData.observeForever(entitlementObserver)
    mainActivity = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    val activity = mainActivity!!.get()
    val refresh = PurchaseAgent.purchaseManager.refreshAsync()
    val billingRepository = BillingRepository(PurchaseAgent.application, PurchaseAgent.billingStatus)
    PurchaseAgent.billingRepository = billingRepository
    // Bound to the activity lifecycle, so destroying the activity in stopPurchase closes the
    // billing client.
    activity.lifecycle.addObserver(billingRepository)
    PurchaseAgent.paymentIssueManager.bindActivity(activity)
    // Purchases must have arrived too, not only the refresh.
    waitUntil { refresh.isCompleted && PurchaseAgent.purchasesLiveData.value != null }
    return activity
}

/** Closes MainActivity (and with it the billing client), as at the end of a run. */
fun stopPurchase() {
    mainActivity?.destroy()
    PurchaseAgent.purchaseManager.entitlementLiveData.removeObserver(entitlementObserver)
    // Null restores the default executor, so later tests get real main-thread checks again.
    ArchTaskExecutor.getInstance().setDelegate(null)
}

private fun resetState() {
    // commit rather than apply, so the preferences are empty before the refresh reads them.
    PurchaseAgent.billingClient.preferences.edit().clear().commit()
    PurchaseAgent.localStore.entitlementLiveData.value = false
    PurchaseAgent.purchaseManager.entitlementLiveData.value = null
    PurchaseAgent.purchaseManager.isLoaded = false
    PurchaseAgent.paymentIssueManager.entitlementsLiveData.value = null
    PurchaseAgent.purchasesLiveData.value = null
    PurchaseAgent.skuQuery.skuDetailsLiveData.value = mutableListOf()
    MetaState.value = ""
    observedEntitlements = null
}

/**
 * Polls every 10 ms for up to 10 seconds, idling the main looper between checks; on timeout check
 * throws IllegalStateException.
 */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
