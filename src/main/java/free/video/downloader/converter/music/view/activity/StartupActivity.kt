/*
 * Gates app start on storage permission and a one-time policy agreement before showing
 * SplashActivity. Below Android Q the storage permissions from PermissionList are checked; from Q
 * on they count as granted. If permissions are missing or the "has_agree_policies" flag is unset,
 * StoragePermissionActivity is launched for request 100. onActivityResult then either records
 * agreement and continues to the splash or, on cancel, finishes.
 */
package free.video.downloader.converter.music.view.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import app.permission.PermissionList
import app.util.AnalyticsLogger
import com.synerix.android.downloader.privacy.ui.storage.StoragePermissionActivity
import free.video.downloader.converter.music.splash.SplashActivity

class StartupActivity : AppCompatActivity() {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            // Any result other than cancel counts as acceptance. The flag is then set, so later
            // launches with permissions granted go straight to the splash.
            if (resultCode != Activity.RESULT_CANCELED) {
                AnalyticsLogger.logEventWithParams(this, "photoPermission_allow", null)
                startActivity(Intent(this@StartupActivity, SplashActivity::class.java))
                overridePendingTransition(0, 0)
                finish()
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("has_agree_policies", true).apply()
            } else {
                finish()
            }

        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        val permissionsGranted = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // none is true only when every listed permission is granted, and an empty list counts
            // as granted.
            PermissionList.storagePermissions.none {
                ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
            }
        } else {
            true
        }
        if (!permissionsGranted) {
            AnalyticsLogger.logEventWithParams(this, "photoPermission_show", null)
            startActivityForResult(Intent(this, StoragePermissionActivity::class.java), 100)

        } else {

            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("has_agree_policies", false)) {
                startActivity(Intent(this@StartupActivity, SplashActivity::class.java))
                overridePendingTransition(0, 0)
                finish()
            } else {
                // Permissions are present but the policy flag is unset, so the same screen is
                // shown to collect agreement.
                startActivityForResult(
                    Intent(this@StartupActivity, StoragePermissionActivity::class.java), 100
                )
                overridePendingTransition(0, 0)
            }
        }
    }
}
