/*
 * Holds the app-wide purchase state as one singleton that the billing classes read from and write
 * to. init stores the application and the settings, builds configSettings and creates
 * paymentIssueStore, which reads purchaseApi and so builds the whole network stack during init.
 * The other shared holders are lazy: each is created on first access and reused after that.
 * Several of them read application or the preferences, so they need init to have run first. buy
 * reads the lateinit billingRepository, which init does not set, so it must be assigned before any
 * purchase starts.
 */
package app.purchase

import android.app.Activity
import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.purchase.billing.ConnectionStateHolder
import app.purchase.billing.ResponseCodeHolder
import app.purchase.callback.PurchaseStateListener
import app.purchase.config.PreferencesProvider
import app.purchase.config.PurchaseConfigSettings
import app.purchase.entitlement.CacheInterceptor
import app.purchase.entitlement.EntitlementStore
import app.purchase.entitlement.EntitlementRepository
import app.purchase.entitlement.RestorePurchaseHelper
import app.purchase.entitlement.SkuDetailsStore
import app.purchase.manager.ProductsStore
import app.purchase.network.EntitlementsApi
import app.purchase.network.JwtAuth
import app.purchase.store.PurchaseStore
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.synerix.android.purchase.billing.BillingRepository
import com.synerix.android.purchase.billing.issue.PaymentIssueManager
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import sdk.purchase.config.PurchaseSettings
import java.io.File
import java.util.Objects
import java.util.concurrent.TimeUnit

/**
 * 管理云端购买状态
 */
internal object PurchaseAgent {
    /**
     * Gates every debug log in the billing classes. It is also read once by the purchaseApi
     * builder, so it must be set before that runs, as init does before creating paymentIssueStore.
     */
    var isDebug: Boolean = false
    /**
     * QueryPurchasesCoroutine sets this with setValue to the INAPP purchases followed by the SUBS
     * purchases.
     */
    val purchasesLiveData = MutableLiveData<ArrayList<Purchase>>()
    lateinit var configSettings: PurchaseConfigSettings
    lateinit var localCache: PurchaseStateListener
    lateinit var billingRepository: BillingRepository
    lateinit var application: Application
    lateinit var paymentIssueStore: PurchaseStore
    /**
     * The purchase server; read once when purchaseApi is built, so the start and the tests point
     * it elsewhere (the local server) before that.
     */
    var baseUrl = "https://api.store.example/"

    /**
     * Reads configSettings, so reading this before init throws instead of returning a time.
     */
    val currentTime: Long
        get() {
            val now = System.currentTimeMillis()
            Objects.requireNonNull(configSettings)
            return now
        }

    /**
     * Built on first access, which happens inside init. application, isDebug and baseUrl are read
     * at that moment, and later changes to them have no effect on this client.
     */
    val purchaseApi: EntitlementsApi by lazy {
        val cacheDir = with(application) {
            File(externalCacheDir, "purchase_cache").apply { if (!exists()) mkdirs() }
        }
        val okHttpClient = OkHttpClient.Builder().run {
            // The disk cache is limited to 50 * 1024 * 1024 = 52,428,800 bytes.
            cache(Cache(cacheDir, 50 * 1024 * 1024))
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
            // Application interceptors run in the order they are added, so in debug the logger
            // sees each request after the JWT interceptor has handled it.
            addInterceptor(JwtAuth.JwtAuthInterceptor())
            // As a network interceptor it only sees requests that reach the network, not responses
            // served from the disk cache.
            addNetworkInterceptor(CacheInterceptor())
            if (isDebug) {
                addInterceptor(HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.BODY
                })
            }
            build()
        }
        Retrofit.Builder().run {
            client(okHttpClient)
            addConverterFactory(GsonConverterFactory.create(JwtAuth.jwtTokenLock))
            Objects.requireNonNull(configSettings)
            baseUrl(baseUrl)
            build().create(EntitlementsApi::class.java)
        }
    }

    val billingStatus by lazy { ResponseCodeHolder() }
    val skuQuery by lazy { SkuDetailsStore() }
    val billingClient by lazy { PreferencesProvider(application) }
    /**
     * localStore and paymentIssueManager share the preferences of billingClient, so the first of
     * them to be read also creates the PreferencesProvider from application.
     */
    val localStore by lazy { EntitlementStore(billingClient.preferences) }
    val purchaseManager by lazy { EntitlementRepository(purchaseApi, localStore) }
    val paymentIssueManager by lazy { PaymentIssueManager(billingClient.preferences) }
    val connectionState by lazy { ConnectionStateHolder() }
    val productsStore by lazy { ProductsStore() }

    /**
     * Called once from App.onCreate with the manifest's settings, before anything else here is
     * used.
     */
    fun init(application: Application, settings: PurchaseSettings) {
        // This has to come first, because the lazy holders used at the end of init read
        // application.
        this.application = application
        isDebug = settings.debug
        configSettings = PurchaseConfigSettings().apply {
            jwtIssuer = settings.jwtIss
            jwtKid = settings.jwtKid
            jwtKey = settings.jwtKey
            debugMode = settings.debug
            projectName = settings.channel
            appVersion = settings.versionName
            appPackage = settings.packageName
        }
        localCache = settings.purchaseCallback
        // Needs configSettings, which is assigned above. Because it reads purchaseApi, any change
        // to baseUrl must be made before init.
        paymentIssueStore = PurchaseStore(billingClient.preferences, configSettings.userIdProvider, purchaseApi)
        // Restores the purchases the billing client reports once billing has started.
        if (settings.initBillingOnStart) RestorePurchaseHelper()
    }

    /**
     * Starts the store's purchase screen for skuDetails; the result comes to billingRepository.
     */
    fun buy(activity: Activity, skuDetails: SkuDetails) {
        // The flow carries a single sku. Reading billingRepository throws if it has not been
        // assigned yet.
        billingRepository.playStoreBillingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build())
    }
}
