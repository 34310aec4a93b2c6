/*
 * On click, dismisses the fragment's URL dialog if one is set and logs the
 * "alert_youtube_recommend" event.
 */
package app.browser

import android.view.View
import app.analytics.EventAgent

class RecommendDialogClickListener(private val host: BrowserFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        host.urlDialog?.dismiss()
        EventAgent.logEvent(v.context, "alert_youtube_recommend", null)
    }
}
