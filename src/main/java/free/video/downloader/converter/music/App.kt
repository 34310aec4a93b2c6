/*
 * Sets up process-wide state once when the process starts. It counts launches in "common_sp",
 * configures Firebase Remote Config and rebuilds the shared OkHttp client and Retrofit upload
 * service in ApiConfig. It hands the application context to several holder objects, initializes
 * purchases and ads, and loads the ad-block host list. A process lifecycle observer opens a ready
 * cached app-open ad whenever the app comes to the foreground and releases that ad when the app
 * goes to the background. The companion exposes this instance and is null until onCreate has run.
 */
package free.video.downloader.converter.music

import all.video.downloader.etm.videodownloader.R
import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.AppPurchaseCallback
import app.PurchaseObserver
import app.admob.AdEventListener
import app.data.DataPreloader
import app.manager.ContextProvider
import app.network.ApiConfig
import app.network.UploadService
import app.network.CacheInterceptor
import app.ui.util.AppCallback
import app.ui.util.RemoteConfigCompleteListener
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import free.video.downloader.converter.music.ad.AppOpenAdActivity
import lib.toolkit.adblock.AdBlocker
import lib.toolkit.adblock.HostsParser
import app.analytics.EventAgent
import app.analytics.EventSink
import app.download.NovaDownloader
import app.download.size.MediaInfoParser
import app.util.AnalyticsLogger
import app.services.AppServices
import app.privacy.PrivacyRegistry
import app.ui.util.AboutInfoProvider
import lib.toolkit.stat.StatLog
import net.lingala.zip4j.io.inputstream.ZipInputStream
import okhttp3.Cache
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ads.manager.AdManager
import sdk.base.CommonSdk
import sdk.base.callback.CallbackHolder
import sdk.base.util.AppContextHolder
import app.purchase.PurchaseAgent
import sdk.purchase.config.PurchaseSettings
import app.meta.MetaDataReader as MetaDataUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit

open class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // Assigned first because the cache directory below and the app-open Intent both read
        // INSTANCE.
        INSTANCE = this
        CallbackHolder.callback = AppCallback()
        StatLog.log("installerPackage=googleplay")
        EventAgent.commonParams["channel"] = "googleplay"
        FirebaseAnalytics.getInstance(this).setUserProperty("channel", "googleplay")
        // "open_times" counts process starts. On a first start it reads 0, so "first_launch" is
        // logged and "new_user_time" is stored, and then 1 is written. The next start reads 1 and
        // writes 2.
        val openTimes = getSharedPreferences("common_sp", Context.MODE_PRIVATE).getInt("open_times", 0)
        if (openTimes == 0) {
            EventAgent.logEvent(this, "first_launch", null)
            val newUserTime = System.currentTimeMillis()
            getSharedPreferences("common_sp", Context.MODE_PRIVATE).edit().putLong("new_user_time", newUserTime).apply()
        }
        getSharedPreferences("common_sp", Context.MODE_PRIVATE).edit().putInt("open_times", openTimes + 1).apply()
        CommonSdk.debug = false
        StatLog.enabled = false

        // On a device FirebaseInitProvider has started Firebase before onCreate and this returns
        // that app; a host that starts no content providers first (Robolectric) starts it here.
        FirebaseApp.initializeApp(this)
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // Remote Config fetches at most once per 3600 seconds. The XML defaults serve values until
        // fetchAndActivate completes and the listener receives the config.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600L)
            .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.firebase_remote_config_defaults)
        remoteConfig.fetchAndActivate().addOnCompleteListener(RemoteConfigCompleteListener(remoteConfig))

        DataPreloader.preload()

        // The HTTP cache lives in an "okhttpCache" folder under the app's external files
        // directory, created if absent.
        val cacheDir = File(INSTANCE!!.getExternalFilesDir(null), "okhttpCache")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        // The shared client is rebuilt with a 50 MiB disk cache (52428800 = 50 × 1024 × 1024
        // bytes) and a 30 second limit on each whole call. CacheInterceptor is a network
        // interceptor, so it sees only responses fetched from the network. HeaderInterceptor is an
        // application interceptor and runs once per call.
        ApiConfig.client = ApiConfig.client.newBuilder()
            .cache(Cache(cacheDir, 52428800L))
            .addNetworkInterceptor(CacheInterceptor())
            .addInterceptor(ApiConfig.HeaderInterceptor())
            .callTimeout(30L, TimeUnit.SECONDS)
            .build()
        ApiConfig.baseUrl = "https://api.service.example/"
        // Retrofit is built after the client is replaced so that it uses the cached client, and
        // uploadService depends on this retrofit being set.
        ApiConfig.retrofit = Retrofit.Builder()
            .baseUrl(ApiConfig.baseUrl)
            .client(ApiConfig.client)
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
        ApiConfig.uploadService = ApiConfig.retrofit!!.create(UploadService::class.java)

        // Each holder gets the Application context, which lives as long as the process.
        CommonSdk.context = this
        AppContextHolder.context = this
        ContextProvider.context = this
        NovaDownloader.appContext = this
        MediaInfoParser.appContext = this
        AppServices.appContext = this
        PrivacyRegistry.settings = AboutInfoProvider()
        // Every EventAgent event is forwarded to AnalyticsLogger with this application context.
        EventAgent.sink = EventSink { event, bundle -> AnalyticsLogger.logEvent(this, event, bundle) }

        // All settings, including the JWT values read through MetaDataUtil, are filled in before
        // PurchaseAgent.init receives the object.
        val purchaseSettings = PurchaseSettings()
        purchaseSettings.jwtIss = MetaDataUtil.getMetaData(applicationContext, "com.synerix.android.purchase.JWT_ISS")
        purchaseSettings.jwtKid = MetaDataUtil.getMetaData(applicationContext, "com.synerix.android.purchase.JWT_KID")
        purchaseSettings.jwtKey = MetaDataUtil.getMetaData(applicationContext, "com.synerix.android.purchase.JWT_KEY")
        purchaseSettings.debug = false
        purchaseSettings.versionName = "1.1.0"
        purchaseSettings.packageName = "all.video.downloader.etm.videodownloader"
        purchaseSettings.channel = "googleplayNova2"
        purchaseSettings.initBillingOnStart = true
        purchaseSettings.purchaseCallback = AppPurchaseCallback()
        PurchaseAgent.init(this, purchaseSettings)

        MobileAds.initialize(this)
        AdManager.INSTANCE.listener = AdEventListener(this)
        addObserver()
        // observeForever is never removed automatically, which fits an observer meant to last as
        // long as the process.
        PurchaseAgent.purchaseManager.entitlementLiveData.observeForever(PurchaseObserver)

        val adBlocker = AdBlocker.getInstance()
        try {
            // If the zip has no entry, the file stays empty, so the copy is tried again on the
            // next start. Only the first entry is copied, in 4096-byte chunks.
            val hostsFile = File(filesDir, "ad_hosts_1.txt")
            // Unpack the bundled host list when no non-empty copy exists yet
            if (!hostsFile.exists() || hostsFile.length() <= 0L) {
                hostsFile.createNewFile()
                val zipStream = ZipInputStream(assets.open("ad_hosts.zip"))
                if (zipStream.nextEntry != null) {
                    zipStream.use { input ->
                        FileOutputStream(hostsFile).buffered().use { output ->
                            input.copyTo(output, 4096)
                        }
                    }
                }
            }
            adBlocker.hosts = HostsParser().parse(InputStreamReader(FileInputStream(hostsFile)))
        } catch (e: Exception) {
            // Any failure while unpacking or parsing is printed, and adBlocker.hosts keeps
            // whatever it held before.
            e.printStackTrace()
        }
    }

    /**
     * ProcessLifecycleOwner reports ON_START and ON_STOP for the whole app, not for single
     * activities. Both handlers look up the same cached app-open ad unit.
     */
    private fun addObserver() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                Log.d("MyApplication", "onStart")
                val appOpenAd = AdManager.INSTANCE.getCachedAd("ca-app-pub-0000000000000000/0000000003")
                if (appOpenAd != null && appOpenAd.isReady()) {
                    val intent = Intent(INSTANCE, AppOpenAdActivity::class.java)
                    // NEW_TASK is needed because the activity is started from the application
                    // context, not from an activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onStop() {
                Log.d("MyApplication", "onStop")
                val appOpenAd = AdManager.INSTANCE.getCachedAd("ca-app-pub-0000000000000000/0000000003")
                // The ad is released when the app goes to the background.
                appOpenAd?.release()
            }
        })
    }

    /**
     * All three getters return the same INSTANCE, which is null until onCreate runs.
     */
    companion object {
        @JvmField
        var INSTANCE: Application? = null

        val instance: Application? get() = INSTANCE

        val app: Application? get() = INSTANCE

        val context: Context? get() = INSTANCE
    }
}
