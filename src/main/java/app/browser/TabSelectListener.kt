/*
 * Switches to the tab picked in the label drawer. The WebViewGroup selects it first. The labels
 * are then refreshed from the group's array and its new current index, so the highlight follows
 * the selection, and the label drawer closes with animation.
 */
package app.browser

import all.video.downloader.etm.videodownloader.R
import android.widget.RelativeLayout
import androidx.drawerlayout.widget.DrawerLayout
import app.home.recommend.LabelAdapter
import free.video.downloader.converter.music.view.view.WebViewGroup

internal class TabSelectListener(private val activity: BrowserFragment) : LabelAdapter.OnLabelSelectListener {
    override fun onLabelSelected(position: Int) {
        val webViewGroup = activity.requireView().findViewById<WebViewGroup>(R.id.webViewGroup)
        webViewGroup.selectTab(position)
        activity.updateTabLabels(webViewGroup.webViewArray, webViewGroup.currentIndex)
        activity.requireView().findViewById<DrawerLayout>(R.id.drawer_layout)
            .closeDrawer(activity.requireView().findViewById<RelativeLayout>(R.id.rlLabelDrawer), true)
    }
}
