/*
 * Handles closing a tab from the label drawer. The drawer closes only when the closed tab is the
 * current one. The WebViewGroup then destroys that tab's web view, and the labels are rebuilt from
 * the group's state after the removal.
 */
package app.browser

import all.video.downloader.etm.videodownloader.R
import android.widget.RelativeLayout
import androidx.drawerlayout.widget.DrawerLayout
import app.home.recommend.LabelAdapter
import free.video.downloader.converter.music.view.view.WebViewGroup

internal class TabCloseListener(private val activity: BrowserFragment) : LabelAdapter.OnLabelCloseListener {
    override fun onLabelClosed(position: Int) {
        // This comparison is made before destroyWebView, so it uses the index that was current
        // when the close was requested.
        if (activity.requireView().findViewById<WebViewGroup>(R.id.webViewGroup)
                .currentIndex == position
        ) {
            activity.requireView().findViewById<DrawerLayout>(R.id.drawer_layout)
                .closeDrawer(activity.requireView().findViewById<RelativeLayout>(R.id.rlLabelDrawer), true)
        }
        activity.requireView().findViewById<WebViewGroup>(R.id.webViewGroup)
            .destroyWebView(position)
        // The array and index are read after the removal, so the labels list only the remaining
        // tabs.
        activity.updateTabLabels(
            activity.requireView().findViewById<WebViewGroup>(R.id.webViewGroup).webViewArray,
            activity.requireView().findViewById<WebViewGroup>(R.id.webViewGroup).currentIndex
        )
    }
}
