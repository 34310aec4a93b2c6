/*
 * Runs the app's main screen: a ViewPager2 holding the browser page, with a layered back-button
 * handler and URL hand-off through the "from_url" intent extra. onCreate sets up data binding,
 * then ads and consent, version checking, the pager and the downloader observers, in that order.
 * Those observers turn changes in the finished-download counts into the premium and rating
 * prompts. Below Android Q, storage permission is requested on every resume, and a denial under
 * request code 1 closes the activity. The back, page-change and new-intent handlers all reach the
 * browser page's views through findBrowserFragment.
 */
package free.video.downloader.converter.music.view.activity

import all.video.downloader.etm.videodownloader.R
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.URLUtil
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.synerix.android.admob.consent.ConsentManager
import com.synerix.android.purchase.billing.BillingRepository
import com.google.firebase.analytics.FirebaseAnalytics
import free.video.downloader.converter.music.ad.AdLifecycleObserver
import free.video.downloader.converter.music.view.view.HomepageView
import free.video.downloader.converter.music.view.view.ParseResultView
import free.video.downloader.converter.music.view.view.WebViewGroup
import app.binding.PagerBinding
import app.data.favorite.DeviceIdProvider
import app.data.favorite.SearchBarState
import app.data.favorite.VersionCheckCallback
import app.ads.analytics.AdUnitManager
import app.ads.analytics.InterstitialAdListener
import ads.manager.AdManager
import app.services.AppServices
import app.home.dialog.PremiumDialog
import app.home.task.StartUrlTask
import app.browser.BrowserFragment
import app.browser.DownloadFinishedFragment
import app.download.NovaDownloader
import app.download.size.MediaInfoParser
import app.purchase.PurchaseAgent
import app.purchase.dialog.GooglePayUnavailableDialog
import app.permission.PermissionList
import app.platform.SdkVersion
import app.ui.dialog.showSafely
import app.version.VersionController
import app.theme.BaseActivity
import app.util.AnalyticsLogger
import app.util.MediaStorage
import ui.state.StateViewModel
import ui.rate.shouldShowRateDialog
import ui.rate.showRateDialog
import java.util.concurrent.TimeUnit

class MainActivity : BaseActivity() {

    /**
     * Stays null until onCreate inflates the layout; it is bound to an activity-scoped
     * StateViewModel.
     */
    private var binding: PagerBinding? = null
    private var pagerAdapter: MainPagerAdapter? = null
    /**
     * Delays StartUrlTask runs; the no-argument Handler uses the looper of the thread that
     * constructs the activity.
     */
    private val handler = Handler()

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

        override fun onPageScrollStateChanged(state: Int) {
        }

        // Position 0 is the BrowserFragment and any other position is the finished-downloads page,
        // matching createFragment.
        override fun onPageSelected(position: Int) {
            if (position == 0) {
                findBrowserFragment()?.let { fragment ->
                    val view = fragment.requireView()
                    val webViewGroup = view.findViewById<WebViewGroup>(R.id.webViewGroup)
                    val webView = webViewGroup.currentWebView
                    webView?.scrollBy(0, -1)
                }

                AnalyticsLogger.logEvent(this@MainActivity, "go_view_home", null)
            } else if (position == 1) {
                AnalyticsLogger.logEvent(this@MainActivity, "go_view_complete", null)
                val pager = findViewById<ViewPager2>(R.id.pager)
                val imm =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Hides any keyboard opened on the browser page so it does not stay up over the
                // downloads page.
                imm.hideSoftInputFromWindow(pager.windowToken, 0)
                // Clears the recently finished count, which feeds the observer in initDownloader
                // that calls showPremiumIfNeeded.
                NovaDownloader.getInstance().downloadStore.resetRecentlyFinishedCount()
            }
        }
    }


    /**
     * Back is consumed by the first step that applies: close the drawer, dismiss the parse result,
     * step back in WebView history, or return to the homepage. Only when none applies does the
     * default back behaviour run.
     */
    override fun onBackPressed() {

        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            var isHandled = false

            val fragment = findBrowserFragment()
            if (fragment != null) {
                val view = fragment.requireView()
                val parseResultView = view.findViewById<ParseResultView>(R.id.parseResultView)
                if (parseResultView.visibility == View.VISIBLE) {
                    val tvCancel =
                        parseResultView.findViewById<TextView>(R.id.tvCancel)
                    // Clicking the cancel button runs its own listener, so dismissal takes the
                    // same path as a tap.
                    tvCancel.performClick()
                    isHandled = true
                } else {
                    val webViewGroup = view.findViewById<WebViewGroup>(R.id.webViewGroup)
                    val webView = webViewGroup.currentWebView
                    if (webView != null && webView.canGoBack()) {
                        // The current WebView is resumed before goBack, and MediaInfoParser is
                        // reset once the page is left.
                        fragment.resumeCurrentWebView()
                        webViewGroup.currentWebView?.goBack()
                        MediaInfoParser.reset()
                        isHandled = true
                    } else {
                        val homepageView = view.findViewById<HomepageView>(R.id.homepageView)
                        // Reached only when the WebView has no history. A hidden homepage is
                        // shown, and an already visible one lets back fall through to the default.
                        if (homepageView.visibility != View.VISIBLE) {
                            fragment.showHomepage()
                            isHandled = true
                        }
                    }
                }
            }
            if (!isHandled) {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        // Setting a lifecycle owner lets LiveData bound in the layout update the views.
        binding?.lifecycleOwner = this
        binding?.setViewModel(ViewModelProvider(this).get(StateViewModel::class.java))

        // init ad
        initEtmAd()

        initConfig()

        initPageView()
        initDownloader()

        // A URL handed over by startWithUrl before this screen ran opens as in onNewIntent.
        val url = intent.getStringExtra("from_url")
        // Requiring a null savedInstanceState stops a recreated activity from opening the URL
        // again. StartUrlTask then runs 300 ms later, after the setup above.
        if (savedInstanceState == null && url != null && URLUtil.isNetworkUrl(url)) {
            handler.postDelayed(StartUrlTask(this, url), 300L)
        }
    }

    private fun initDownloader(){
        // init download.
        NovaDownloader.getInstance().downloadStore.recentlyFinishedCount.observe(this@MainActivity, Observer<Int> {
            showPremiumIfNeeded(it)
        })
        // Asks for a rating once score_config's number of downloads have finished.
        NovaDownloader.getInstance().downloadStore.totalFinishedCount.observe(this@MainActivity, Observer<Int> {
            if (shouldShowRateDialog(this, it)) showRateDialog(this)
        })

        // purchase
        PurchaseAgent.purchaseManager.refreshAsync()
        // The repository is stored on PurchaseAgent and added as a lifecycle observer, so it
        // follows this activity's lifecycle.
        val billingRepository = BillingRepository(PurchaseAgent.application, PurchaseAgent.billingStatus)
        PurchaseAgent.billingRepository = billingRepository
        lifecycle.addObserver(billingRepository)
        PurchaseAgent.paymentIssueManager.bindActivity(this)

        // Happens once per install: the flag is written before the check below, so later launches
        // skip this block.
        if (!NovaDownloader.getInstance().albumSettings.context.getSharedPreferences(
                "downloader_preferences",
                Context.MODE_PRIVATE
            ).getBoolean("has_request_permission", false)
        ) {
            NovaDownloader.getInstance().albumSettings.context.getSharedPreferences(
                "downloader_preferences",
                Context.MODE_PRIVATE
            ).edit().putBoolean("has_request_permission", true).apply()
            // On Q and above this is always false, so saving to the album is turned on. Below Q it
            // is turned on only when every storage permission is already granted.
            val permissionDenied = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                MediaStorage.STORAGE_PERMISSIONS.any {
                    ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
                }
            if (!permissionDenied) {
                // request success
                NovaDownloader.getInstance().albumSettings.setDownloadToAlbum(true)
            }
        }
    }

    // Offers the premium dialog once enough downloads have completed
    private fun showPremiumIfNeeded(downloadCount: Int) {
        val isEtmPackage = "all.video.downloader.etm.videodownloader" ==
            "all.video.downloader.etm.videodownloader"
        // Nothing is offered for a zero download count or when the user already holds an
        // entitlement.
        if (!isEtmPackage && downloadCount > 0 && !PurchaseAgent.localStore.hasEntitlement()) {
            val config = AppServices.premiumConfig
            val minCount = config.downloadCount
            // A configured count of 0 never matches. With minCount 3, a downloadCount of 2 gives
            // false and 3 or more goes on to the time check.
            val shouldShow = if (minCount in 1..downloadCount) {
                val lastDisplayTime = config.context.getSharedPreferences("common_sp", Context.MODE_PRIVATE)
                    .getLong("premium_last_display_time", 0L)
                // A frequency of 0 allows the dialog only while no display time has been stored. A
                // frequency of 2 needs more than 172,800,000 ms since the last display.
                if (config.displayFrequency == 0) {
                    lastDisplayTime == 0L
                } else {
                    System.currentTimeMillis() - lastDisplayTime >
                        TimeUnit.DAYS.toMillis(config.displayFrequency.toLong())
                }
            } else {
                false
            }
            if (shouldShow) {
                // The display time is saved before either dialog is built, so an attempt counts
                // even if showSafely shows nothing.
                val currentTimeMillis = System.currentTimeMillis()
                config.context.getSharedPreferences("common_sp", Context.MODE_PRIVATE).edit()
                    .putLong("premium_last_display_time", currentTimeMillis).apply()
            }
            if (shouldShow) {
                if (!isEtmPackage) {
                    val responseCode = PurchaseAgent.billingStatus.responseCode.value
                    // Only a response code of 0 opens the premium dialog. A null code becomes -999
                    // and shows the payment-unavailable dialog instead.
                    if ((responseCode ?: -999) == 0) {
                        PremiumDialog(this, "random").showSafely()
                    } else {
                        GooglePayUnavailableDialog(this).showSafely()
                        AnalyticsLogger.logEvent(this, "adRemove_purchaseAlert_show", null)
                    }
                }
            }
        }
    }

    private fun initPageView() {
        pagerAdapter = MainPagerAdapter(this)
        val pager = findViewById<ViewPager2>(R.id.pager)
        pager.adapter = pagerAdapter
        // Keeping every page offscreen keeps fragments alive. Swiping is disabled, so pages change
        // only from code.
        pager.offscreenPageLimit = pageCount
        pager.isUserInputEnabled = false
        pager.registerOnPageChangeCallback(pageChangeCallback)
    }

    private fun initConfig() {
        VersionController.debug = false
        // Loads the stored search-bar flag into shared LiveData before the UI reads it.
        SearchBarState.showSearchBar.setValue(
            getSharedPreferences("common_sp", Context.MODE_PRIVATE).getBoolean("show_search_bar", false)
        )

        VersionController.init(
            applicationContext,
            "all.video.downloader.etm.videodownloader",
            "1.1.0-googleplay",
            DeviceIdProvider(),
            VersionCheckCallback(this)
        )

        // The observer is given two ad unit ids in this order.
        lifecycle.addObserver(
            AdLifecycleObserver(
                arrayListOf(
                    "ca-app-pub-0000000000000000/0000000004",
                    "ca-app-pub-0000000000000000/0000000001"
                )
            )
        )
    }

    /**
     * An empty URL can only trigger a recreate for a theme change. A network URL opens through the
     * delayed StartUrlTask, and any other URL shows the browser homepage.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        val url = intent?.getStringExtra("from_url")
        if (url.isNullOrEmpty()) {
            if (intent != null && intent.getBooleanExtra("recreate_for_change_theme", false)) {
                recreate()
            }
        } else if (!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
            handler.postDelayed(StartUrlTask(this, url), 300L)
        } else {
            val fragment = findBrowserFragment()
            fragment?.showHomepage()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 1 is the request made in onResume. On Q and above, or when all storage permissions
        // are granted, the grant is logged; otherwise the activity finishes.
        if (requestCode == 1) {
            if (SdkVersion.isAtLeastQ() || !PermissionList.storagePermissions.any {
                    ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
                }) {
                AnalyticsLogger.logEvent(this, "photoPermission_allow", null)
            } else {
                finish()
            }
        }
    }

    /**
     * Runs on every resume, so the request repeats until all storage permissions are granted. The
     * return ends the method early.
     */
    override fun onResume() {
        val permissionList = PermissionList.storagePermissions
        super.onResume()
        // android 10及以上去除权限申请
        if (!SdkVersion.isAtLeastQ()) {
            if (permissionList.any {
                    ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
                }) {
                ActivityCompat.requestPermissions(this, permissionList, 1)
                return
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Flags the downloader as changed each time the screen becomes visible.
        NovaDownloader.getInstance().markChanged()
    }

    /**
     * Returns the first BrowserFragment the fragment manager holds, or null before the pager has
     * created one.
     */
    fun findBrowserFragment(): BrowserFragment? {
        val manager = supportFragmentManager
        val fragments = manager.fragments
        for (fragment in fragments) {
            if (fragment is BrowserFragment) {
                return fragment
            }
        }
        return null
    }

    /**
     * getItemCount returns this, so the adapter builds only position 0, the BrowserFragment.
     */
    private val pageCount = 1

    inner class MainPagerAdapter(fragmentActivity: FragmentActivity) :
        FragmentStateAdapter(fragmentActivity) {
        override fun getItemCount(): Int {
            return pageCount
        }

        override fun createFragment(position: Int): Fragment {
            return if (position == DEFAULT_PAGE) BrowserFragment() else DownloadFinishedFragment()
        }
    }

    companion object {

        const val DEFAULT_PAGE = 0

        @JvmStatic
        fun startWithUrl(context: Context, url: String?) {
            if (!url.isNullOrEmpty() && URLUtil.isNetworkUrl(url)) {
                val intent = Intent(context, MainActivity::class.java)
                intent.putExtra("from_url", url)
                context.startActivity(intent)
            }
        }
    }

    private fun initEtmAd() {
        // Entitled users only get the ad cache cleared: no ad creation, consent form or
        // preloading.
        if (PurchaseAgent.localStore.hasEntitlement()) {
            AdManager.INSTANCE.adCache.clear()
        } else {
            Log.d("MainActivity", "initAd")
            AdManager.INSTANCE.adCache.clear()
            // Each AdUnitManager entry is a pair passed as two arguments to getOrCreateAd, and its
            // ad gets a listener holding the entry and this activity.
            for (cpUnitEntry in AdUnitManager.adUnits) {
                val ad = AdManager.INSTANCE.getOrCreateAd(
                    this,
                    cpUnitEntry.first,
                    cpUnitEntry.second
                )
                ad?.adListener = InterstitialAdListener(cpUnitEntry, this)
            }

            // consent
            val bundle = Bundle()
            val code =
                ConsentManager.getInstance(this).consentInformation.consentStatus
            // The raw consent status integer is sent to Firebase Analytics under the key "code".
            bundle.putInt("code", code)
            FirebaseAnalytics.getInstance(this).logEvent("consent_status", bundle)
            if (ConsentManager.getInstance(this).isConsentRequired) {
                // The activity is bound before the form is requested, and both happen only when
                // consent is required.
                ConsentManager.getInstance(this).bindActivity(this)
                ConsentManager.getInstance(this).showConsentForm()
            }
            // preload
            AdManager.INSTANCE.getCachedAd("ca-app-pub-0000000000000000/0000000001")?.loadAd()
            // The safe calls skip preloading for any unit that has no cached ad.
            AdManager.INSTANCE.getCachedAd("ca-app-pub-0000000000000000/0000000002")?.loadAd()
            AdManager.INSTANCE.getCachedAd("ca-app-pub-0000000000000000/0000000003")?.loadAd()
        }
    }
}
