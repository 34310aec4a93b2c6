/*
 * Asks for storage permission during onboarding and reports back through the activity result:
 * RESULT_OK once the permissions are held or on Android Q and later, RESULT_CANCELED on back
 * press. onCreate fills the texts with the app title from PrivacyRegistry.settings, swaps the
 * links in the storage policy HTML for PolicyLinkSpan objects, and seeds the consent value from
 * the current permission state. The continue button either finishes at once or requests
 * PermissionList.storagePermissions with request code 1, which onRequestPermissionsResult handles
 * by finishing or by showing a dialog.
 */
package com.synerix.android.downloader.privacy.ui.storage

import android.annotation.SuppressLint
import android.widget.Toast
import app.permission.PermissionList
import app.privacy.policy.ConsentViewModel
import app.privacy.policy.PolicyLinkSpan
import app.util.showSafely as safeShow

class StoragePermissionActivity: androidx.appcompat.app.AppCompatActivity() {

    companion object {

        const val REQUEST_CODE = 0
    }

    var binding: app.databinding.OnboardingBindingBase? = null

    /**
     * The cancel result is set before super so the caller receives it when the back press closes
     * the activity.
     */
    override fun onBackPressed() {
        setResult(android.app.Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    @SuppressLint("ShowToast")
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        binding = androidx.databinding.DataBindingUtil.setContentView(this, all.video.downloader.etm.videodownloader.R.layout.activity_storage_permission)
        binding?.lifecycleOwner = this
        binding?.viewModel = androidx.lifecycle.ViewModelProvider(this).get(ConsentViewModel::class.java)
        // With no title in settings, neither privacyView nor laterView gets text here.
        app.privacy.PrivacyRegistry.settings?.title?.also { appName ->
            binding?.privacyView?.text = String.format(java.util.Locale.getDefault(), "%1s\n%2s", getString(all.video.downloader.etm.videodownloader.R.string.need_storage_permission_desc, appName), getString(all.video.downloader.etm.videodownloader.R.string.modify_permission_authorization))
            binding?.laterView?.text = getString(all.video.downloader.etm.videodownloader.R.string.welcome_to_app, appName)
        }
        // Needed so that the link spans set into continueView below receive taps.
        binding?.continueView?.movementMethod = android.text.method.LinkMovementMethod.getInstance()
        val text = getString(all.video.downloader.etm.videodownloader.R.string.storage_policy, getString(all.video.downloader.etm.videodownloader.R.string.terms_of_use), getString(all.video.downloader.etm.videodownloader.R.string.privacy_policy))
        // From Android N the flag-taking fromHtml is used; older versions fall back to the
        // single-argument form.
        val text2 = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            android.text.Html.fromHtml(text, android.text.Html.FROM_HTML_MODE_LEGACY)
        } else {
            android.text.Html.fromHtml(text)
        }
        val ssb = android.text.SpannableStringBuilder(text2)
        // Each URLSpan is replaced by a PolicyLinkSpan over the same range and flags, numbered in
        // the order getSpans returns them, so with two links the first gets index 0 and the second
        // 1; removing the original leaves only the new span on that text.
        val urlSpans = ssb.getSpans(0, text2.length, android.text.style.URLSpan::class.java)
        var index = 0
        urlSpans.forEach { span ->
            val start = ssb.getSpanStart(span)
            val end = ssb.getSpanEnd(span)
            val flags = ssb.getSpanFlags(span)
            ssb.setSpan(PolicyLinkSpan(this, index++), start, end, flags)
            ssb.removeSpan(span)
        }
        binding?.continueView?.text = ssb
        binding?.continueButton?.setOnClickListener {
            val target = PermissionList.storagePermissions

            // On Android Q and later the check is skipped and counts as granted, so the button
            // finishes right away.
            val granted = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q || target.all {
                androidx.core.content.ContextCompat.checkSelfPermission(this, it) == android.content.pm.PackageManager.PERMISSION_GRANTED
            }
            if (!granted) {
                androidx.core.app.ActivityCompat.requestPermissions(this, target, 1)
            } else {
                setResult(android.app.Activity.RESULT_OK)
                finish()

            }
        }
        // The same check sets the initial consent value, so it is true on Q and later or when
        // every storage permission is already held.
        binding?.viewModel?.consent?.value = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q || PermissionList.storagePermissions.all {
            androidx.core.content.ContextCompat.checkSelfPermission(this, it) == android.content.pm.PackageManager.PERMISSION_GRANTED
        }
        binding?.welcomeView?.setOnClickListener {
            val toast = Toast.makeText(this, all.video.downloader.etm.videodownloader.R.string.according_to_our_terms_and_policies, android.widget.Toast.LENGTH_LONG)
            toast.safeShow()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val activity = this
        val target = PermissionList.storagePermissions
        val sdkVersion = android.os.Build.VERSION.SDK_INT
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only request code 1, the one used by the continue button, is handled.
            1 -> {
                // Permissions are checked again rather than read from grantResults, and on Q and
                // later this always finishes with RESULT_OK.
                if (sdkVersion >= android.os.Build.VERSION_CODES.Q || target.all {
                    androidx.core.content.ContextCompat.checkSelfPermission(this, it) == android.content.pm.PackageManager.PERMISSION_GRANTED
                    }) {
                    setResult(android.app.Activity.RESULT_OK)
                    finish()
                } else {
                    // Counts permissions for which no rationale may be shown; below Android M that
                    // is every permission, so with any permission in the list the dialog appears.
                    // If all of them may still show a rationale, the count is 0 and the activity
                    // closes without setting a result.
                    if (target.count {
                        !(sdkVersion >= android.os.Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(it))
                    } > 0) {
                        // Falls back to the literal "App" when settings or their title are
                        // missing.
                        val appName = app.privacy.PrivacyRegistry.settings?.title ?: "App"
                        val message = getString(all.video.downloader.etm.videodownloader.R.string.need_storage_permission_desc, appName)
                        // The listeners take 0 for the cancel button and 1 for the ok button, both
                        // given this activity.
                        androidx.appcompat.app.AlertDialog.Builder(activity).setMessage(message).setNegativeButton(all.video.downloader.etm.videodownloader.R.string.cancel, StoragePermissionClickListener(0, this)).setPositiveButton(all.video.downloader.etm.videodownloader.R.string.ok, StoragePermissionClickListener(1, this)).create().show()
                    } else {
                        activity.finish()
                    }
                }
            }
            else -> {
            }
        }
    }
}
