/*
 * Shows one cached native ad with a skip control and a five-second countdown. onCreate binds the
 * splash layout to a MainViewModel, wires the skip button, then fetches the ad by a fixed unit id
 * and finishes at once if it is missing or not loaded. Otherwise the timer starts, the ad is shown
 * in the container view and the view model's visible flag is set. The timer rewrites the label
 * each second and finishes the activity when it reaches zero.
 */
package free.video.downloader.converter.music.ad

import all.video.downloader.etm.videodownloader.R
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import ads.manager.AdManager
import app.ads.viewmodel.MainViewModel
import app.binding.PlaceholderBaseBinding

class AppOpenAdActivity: AppCompatActivity() {

    var binding: PlaceholderBaseBinding? = null
    var viewCache: HashMap<Int, View?>? = null
    val skipTimer = object : CountDownTimer(5000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Shows whole seconds left, e.g. 4300 ms remaining gives the close string followed by
            // " (4)".
            binding?.viewModel?.text?.set(getString(R.string.close) + " (" + (millisUntilFinished / 1000) + ")");
        }

        override fun onFinish() {
            cancel()
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DataBindingUtil.setContentView<PlaceholderBaseBinding>(this, R.layout.activity_splash);
        binding?.lifecycleOwner = this
        binding?.viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        (findCachedView(R.id.tvSkip) as TextView).setOnClickListener {
            // Cancelling first stops the timer from ticking or calling finish again.
            skipTimer.cancel()
            finish()
        }
        val adBase = AdManager.getCachedAd("ca-app-pub-0000000000000000/0000000003")
        // The binding, view model and skip listener are already set up before this early exit.
        if (adBase == null || !adBase.isLoaded()) {
            finish()
            return
        }
        skipTimer.start()
        val layout = findCachedView(R.id.flContainer) as FrameLayout
        adBase.show(layout, R.layout.layout_ad_native_medium)
        binding?.viewModel?.visible?.set(true);
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it no longer ticks once the activity is gone.
        skipTimer.cancel()
    }


    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]
        // A missing id stores null, so it is looked up again on the next call.
        if (view == null) {
            // not cached yet, look it up and remember it
            view = findViewById<View>(id)
            viewCache!![id] = view
        }

        return view
    }
}
