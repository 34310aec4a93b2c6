package app.privacy.policy

import android.content.Context
import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import app.privacy.PrivacyRegistry
import com.synerix.android.downloader.privacy.ui.storage.StoragePermissionActivity
import com.synerix.android.downloader.privacy.ui.web.WebViewActivity

/**
 * ClickableSpan implementation required for policy link views.
 *
 * @param activity      The <code>Activity</code>.
 * @param linkType      The link type.
 */
class PolicyLinkSpan(private val activity: StoragePermissionActivity,
                     private val linkType: Int) : ClickableSpan() {

    override fun onClick(widget: View) {
        // The span's own activity launches the intent, so no new-task flag is needed.
        val context = activity
        Intent(context, WebViewActivity::class.java).also {
            // Stays empty when settings or the chosen URL is null; the empty string is still
            // passed on.
            var url = ""
            // Link type 0 opens the terms; every other value opens the privacy policy.
            if (linkType == 0) {
                PrivacyRegistry.settings?.termsUrl?.also { termsUrl ->
                    url = termsUrl
                }
            } else {
                PrivacyRegistry.settings?.privacyUrl?.also { privacyUrl ->
                    url = privacyUrl
                }
            }

            // WebViewActivity reads the address under the "URL" extra.
            it.putExtra("URL", url)
            context.startActivity(it)
        }
    }
}
