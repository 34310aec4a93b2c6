/*
 * Settings screen whose single onClick handles the premium banner, privacy management, a
 * light/dark theme switch and a save-to-album switch. Switching theme applies the opposite theme,
 * publishes the result to AppServices.darkTheme, and starts MainActivity with a recreate flag
 * before finishing. Turning on save-to-album may need storage permission. onClick requests it with
 * request code 1, and onRequestPermissionsResult, matching that code, toggles the setting only
 * when no permission was denied. onCreate binds a PremiumViewModel, wires the listeners, shows the
 * app name with a version label and logs the visit.
 */
package free.video.downloader.converter.music.ui.settings

import all.video.downloader.etm.videodownloader.R
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.binding.SettingsBaseBinding
import app.download.NovaDownloader
import app.home.base.BaseSettingsActivity
import app.home.dialog.PremiumDialog
import app.home.dialog.WelcomeGuideDialog
import app.privacy.PrivacyRegistry
import app.purchase.PurchaseAgent
import app.purchase.dialog.GooglePayUnavailableDialog
import app.services.AppServices
import app.theme.ThemeUtil
import app.ui.dialog.showSafely
import app.util.AnalyticsLogger
import app.util.MediaStorage
import app.viewmodel.premium.PremiumViewModel
import free.video.downloader.converter.music.view.activity.DebugActivity
import free.video.downloader.converter.music.view.activity.MainActivity

class SettingsActivity : BaseSettingsActivity(), View.OnClickListener {

    var binding: SettingsBaseBinding? = null

    fun debug(view: View) {
        startActivity(Intent(this, DebugActivity::class.java))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.vipBanner -> {
                if ("all.video.downloader.etm.videodownloader" != "all.video.downloader.etm.videodownloader") {
                    // A missing response code falls back to -999, so only a code of 0 opens
                    // PremiumDialog. Any other code shows GooglePayUnavailableDialog and logs that
                    // the alert was shown.
                    if ((PurchaseAgent.billingStatus.responseCode.value ?: -999) == 0) {
                        PremiumDialog(this, "setting").showSafely()
                    } else {
                        GooglePayUnavailableDialog(this).showSafely()
                        AnalyticsLogger.logEventWithParams(this, "adRemove_purchaseAlert_show", null)
                    }
                }
            }
            R.id.rlPrivacyPolicy -> PrivacyRegistry.showPrivacyManage(this)
            R.id.switchDarkMode -> {
                // Reads the theme currently in effect and applies the other one, so each tap flips
                // between AppLightTheme and AppDarkTheme.
                if (ThemeUtil.isDarkTheme(this)) {
                    ThemeUtil.setTheme(this, R.style.AppLightTheme)
                } else {
                    ThemeUtil.setTheme(this, R.style.AppDarkTheme)
                }
                // Observers of AppServices.darkTheme receive the state read back after setTheme
                // has run.
                AppServices.darkTheme.value = ThemeUtil.isDarkTheme(this)
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("recreate_for_change_theme", true)
                startActivity(intent)
                // Finishing removes this screen; the new MainActivity carries the
                // recreate_for_change_theme extra.
                finish()
            }
            R.id.switchSaveToAlbum -> {
                AnalyticsLogger.logEventWithParams(this, "toAlbum_click", null)

                // When toggleDownloadToAlbum returns false, storage permission is requested with
                // code 1. The setting is toggled again in onRequestPermissionsResult only after
                // the permissions are granted.
                if (NovaDownloader.instance.albumSettings.toggleDownloadToAlbum().not()) {
                    ActivityCompat.requestPermissions(
                        this,
                        MediaStorage.STORAGE_PERMISSIONS,
                        1
                    )
                    AnalyticsLogger.logEventWithParams(this, "photoPermission_show", null)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings)

        supportActionBar?.setBackgroundDrawable(
            getDrawable(
                R.drawable.bg_nav
            )
        )

        binding?.lifecycleOwner = this
        binding?.settingsViewModel = ViewModelProvider(this).get(PremiumViewModel::class.java)
        binding?.clPremium?.setOnClickListener(this)
        binding?.switchOne?.setOnClickListener(this)
        binding?.switchTwo?.setOnClickListener(this)
        binding?.rlPrivacyPolicy?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvVersion).text = "${getString(R.string.app_name)} 1.1.0"
        AnalyticsLogger.logEventWithParams(this, "go_view_setting", null)
        findViewById<RelativeLayout>(R.id.rlDownloadGuide).setOnClickListener {
            // Skipping the dialog while finishing avoids attaching a window to an activity that is
            // going away.
            if (!isFinishing) {
                WelcomeGuideDialog(this).show()
            }
        }

        findViewById<Button>(R.id.btnDebug).visibility = View.GONE
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // A single denied result shows a toast and returns before the toggle. An empty
            // grantResults array, as delivered when the request is cancelled, passes the loop and
            // also reaches the toggle.
            1 -> {
                grantResults.forEach {
                    if (it == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, R.string.storage_permission_denied, Toast.LENGTH_LONG)
                            .show()
                        return
                    }
                }
                NovaDownloader.instance.albumSettings.toggleDownloadToAlbum()
                AnalyticsLogger.logEventWithParams(this@SettingsActivity, "photoPermission_allow", null)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
