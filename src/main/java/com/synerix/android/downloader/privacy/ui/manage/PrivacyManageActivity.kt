/*
 * Runs the privacy management screen: it binds the layout to a ConsentDialogViewModel, routes
 * clicks by view id in onClick, and keeps the consent value in step with PrivacyRegistry.state.
 * Row clicks open the data officer, data portability or web view activities, the web view getting
 * a URL extra taken from PrivacyRegistry.settings. Clearing the cache goes through clearCache,
 * behind a confirmation dialog when the settings mark a first launch. Logging out removes all
 * WebView cookies and, once that finishes, refreshes the registry state and closes the screen.
 */
package com.synerix.android.downloader.privacy.ui.manage

import android.annotation.SuppressLint
import android.widget.Toast
import app.util.showSafely
import com.synerix.android.downloader.privacy.ui.dataofficer.DataOfficerActivity
import com.synerix.android.downloader.privacy.ui.dataport.DataPortabilityActivity
import com.synerix.android.downloader.privacy.ui.web.WebViewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PrivacyManageActivity : androidx.appcompat.app.AppCompatActivity(), android.view.View.OnClickListener {

    companion object {

        const val REQUEST_CODE = 0
    }

    var binding: app.databinding.PrivacyManageBindingBase? = null

    /**
     * The cleaner runs on an IO dispatcher in GlobalScope, so the job is not tied to this
     * activity's lifecycle, and the toast is shown as soon as the job is launched rather than when
     * it finishes.
     */
    @SuppressLint("ShowToast")
    fun clearCache() {
        GlobalScope.launch(Dispatchers.IO) {
            app.privacy.PrivacyRegistry.settings?.cleaner?.clear(applicationContext)
        }
        val toast = Toast.makeText(this, all.video.downloader.etm.videodownloader.R.string.completed, android.widget.Toast.LENGTH_SHORT)
        toast.showSafely()
    }

    @SuppressLint("ShowToast")
    override fun onClick(v: android.view.View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        when (v?.id) {
            all.video.downloader.etm.videodownloader.R.id.vNavBack -> {
                finish()
            }
            all.video.downloader.etm.videodownloader.R.id.tvDataOfficer -> {
                startActivity(android.content.Intent(this, DataOfficerActivity::class.java))
            }

            all.video.downloader.etm.videodownloader.R.id.tvDataPortability -> {
                startActivity(android.content.Intent(this, DataPortabilityActivity::class.java))
            }

            all.video.downloader.etm.videodownloader.R.id.tvPrivacyPolicy,
            all.video.downloader.etm.videodownloader.R.id.tvTermsOfUse,
            all.video.downloader.etm.videodownloader.R.id.tvCookiePolicy -> {
                val intent = android.content.Intent(this, WebViewActivity::class.java)
                // The id is checked again to pick the URL, with else covering the cookie policy
                // row; a null settings object or null URL sends an empty string as the extra.
                intent.putExtra("URL", when (v?.id) {
                    all.video.downloader.etm.videodownloader.R.id.tvPrivacyPolicy -> app.privacy.PrivacyRegistry.settings?.privacyUrl
                    all.video.downloader.etm.videodownloader.R.id.tvTermsOfUse -> app.privacy.PrivacyRegistry.settings?.termsUrl
                    else -> app.privacy.PrivacyRegistry.settings?.cookiePolicyUrl
                } ?: "")
                startActivity(intent)
            }
            all.video.downloader.etm.videodownloader.R.id.tvClearCache -> {
                with(app.privacy.PrivacyRegistry) {
                    // A missing settings object counts as not a first launch, so the cache is
                    // cleared at once with no dialog.
                    val isFirstLaunch = settings?.isFirstLaunch ?: false
                    if (isFirstLaunch) {
                        androidx.appcompat.app.AlertDialog.Builder(this@PrivacyManageActivity)
                            .setMessage(all.video.downloader.etm.videodownloader.R.string.clear_cache_warning)
                            .setPositiveButton(all.video.downloader.etm.videodownloader.R.string.ok) { _, _ ->
                                clearCache()
                            }
                            .setNegativeButton(all.video.downloader.etm.videodownloader.R.string.cancel, null)
                            .create().show()
                    } else {
                        clearCache()
                    }
                }
            }
            all.video.downloader.etm.videodownloader.R.id.tvLogout -> {
                val cookieManager = android.webkit.CookieManager.getInstance()
                // The registry refresh and finish happen in the callback, so they run only after
                // the cookie removal has completed.
                cookieManager.removeAllCookies {
                    with(app.privacy.PrivacyRegistry) {
                        state.refresh()
                    }
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        binding = androidx.databinding.DataBindingUtil.setContentView(this, all.video.downloader.etm.videodownloader.R.layout.activity_privacy_manage)
        binding?.lifecycleOwner = this
        binding?.viewModel = androidx.lifecycle.ViewModelProvider(this).get(app.privacy.consent.ConsentDialogViewModel::class.java)
        binding?.backView?.setOnClickListener(this)
        with(app.privacy.PrivacyRegistry) {
            // The flag is set back to false before consent is copied from state.enabled; that
            // write fires the observer again with false, which the if ignores, so each change is
            // applied once.
            state.enabledChanged.observe(this@PrivacyManageActivity, androidx.lifecycle.Observer {
                if (it) {
                    with(app.privacy.PrivacyRegistry) {
                        state.enabledChanged.value = false
                        binding?.viewModel?.consent?.value = state.enabled
                    }
                }
            })
        }
        // The cookie policy row is hidden when cookiePolicyUrl is null or empty.
        binding?.cookiePolicyView?.visibility = if (app.privacy.PrivacyRegistry.settings?.cookiePolicyUrl.isNullOrEmpty()) android.view.View.GONE else android.view.View.VISIBLE
    }
}
