/*
 * Launch screen that sends users with an entitlement straight to MainActivity. For everyone else,
 * it starts loading a native ad, requests consent info and, 5 s later, tries to show that ad.
 * Showing the ad starts a 5 s countdown whose ticks update the view model's text and whose end
 * moves on to MainActivity; the skip label can move on at any time. navigateToMain is the single
 * exit, and its isFinishing guard stops the timer, the skip tap and the delayed show from
 * launching MainActivity twice.
 */
package free.video.downloader.converter.music.splash

import all.video.downloader.etm.videodownloader.R
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Window
import app.ads.analytics.AdUnitManager
import app.ads.viewmodel.MainViewModel
import app.ads.SplashAdListener
import app.binding.PlaceholderBaseBinding
import app.theme.BaseActivity
import app.util.AnalyticsLogger
import com.synerix.android.admob.consent.ConsentManager
import ads.manager.AdManager
import app.purchase.PurchaseAgent
import free.video.downloader.converter.music.view.activity.MainActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import android.widget.FrameLayout
import android.widget.TextView

class SplashActivity : BaseActivity() {

    private var binding: PlaceholderBaseBinding? = null
    val handler = Handler(Looper.getMainLooper())
    private val tvSkip: TextView by lazy { findViewById(R.id.tvSkip) }
    private val flContainer: FrameLayout by lazy { findViewById(R.id.flContainer) }

    /**
     * Posted once with a 5 s delay; onDestroy drops it along with every other pending post on this
     * handler.
     */
    private val showAdRunnable: () -> Unit = {
        Log.d("SplashActivity", "runnable.run")
        showAd()
    }

    /**
     * Counts down 5000 ms in 1000 ms ticks; integer division truncates, so 3999 ms left shows the
     * close string followed by "(3)".
     */
    private val skipTimer = object : CountDownTimer(5 * 1000, 1000) {
        override fun onFinish() = navigateToMain()

        override fun onTick(millisUntilFinished: Long) {
            binding?.viewModel?.text?.set(getString(R.string.close) + " (${millisUntilFinished / 1000})")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DataBindingUtil.setContentView<PlaceholderBaseBinding?>(this, R.layout.activity_splash)
        binding?.lifecycleOwner = this
        binding?.viewModel = ViewModelProvider(this).get(MainViewModel::class.java)

        // Users with an entitlement skip the ad, the consent request and the delayed show
        // entirely.
        if (PurchaseAgent.localStore.hasEntitlement()) {
            navigateToMain()
        } else {
            val ad = AdManager.INSTANCE.getOrCreateAd(this, 1, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
            // The listener is attached before load() so load callbacks reach it; a null ad skips
            // both.
            if (ad != null) {
                ad.adListener = SplashAdListener(this, ad)
            }
            ad?.load()
            ConsentManager.getInstance(this).requestConsentInfo(false)
            // Fixed fallback: after 5 s showAd runs whether or not loading finished, and moves on
            // if nothing is ready.
            handler.postDelayed(showAdRunnable, 5000)
        }

        tvSkip.setOnClickListener {
            navigateToMain()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes all callbacks and messages, so a pending showAd cannot run on a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null)
        skipTimer.cancel()
    }

    // Shows the preloaded native ad with a skip countdown, or moves on when none is ready.
    private fun showAd() {
        val ad = AdManager.INSTANCE.getCachedAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
        if (ad != null && ad.isLoaded()) {
            // The countdown starts only when an ad is actually shown, so the skip text and
            // auto-advance appear together with it.
            skipTimer.start()
            ad.showNative(flContainer, R.layout.layout_ad_native_medium)
            AdUnitManager.showNewUserAd(this)
            binding?.viewModel?.visible?.set(true)
        } else {
            navigateToMain()
        }
    }

    fun navigateToMain() {
        // Once finish() has been called, later calls from the timer, the skip tap or the ad path
        // do nothing.
        if (isFinishing) {
            return
        }
        // Stops further ticks and keeps onFinish from firing after the user already left.
        skipTimer.cancel()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
        AnalyticsLogger.logEventWithParams(this, "launch", null)
    }

    companion object {
        /** Shows the splash ad once it has loaded (SplashAdListener calls this). */
        fun showLoadedAd(activity: SplashActivity) = activity.showAd()
    }
}
