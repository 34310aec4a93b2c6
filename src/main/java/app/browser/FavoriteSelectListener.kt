/*
 * When a bookmark is picked, loads its URL in the hosting BrowserFragment and then closes the
 * bookmark drawer with animation. requireView throws when the fragment has no view, so this must
 * run while that view exists.
 */
package app.browser

import all.video.downloader.etm.videodownloader.R
import android.widget.RelativeLayout
import androidx.drawerlayout.widget.DrawerLayout
import app.home.recommend.BookmarkAdapter
import free.video.downloader.converter.music.data.FavoriteBean

internal class FavoriteSelectListener(private val activity: BrowserFragment) : BookmarkAdapter.OnBookmarkSelectListener {
    override fun onFavoriteSelected(favoriteBean: FavoriteBean) {
        activity.loadUrl(favoriteBean.url)
        activity.requireView().findViewById<DrawerLayout>(R.id.drawer_layout)
            .closeDrawer(activity.requireView().findViewById<RelativeLayout>(R.id.rlBookmarkDrawer), true)
    }
}
