/*
 * Wraps a four-column grid in one outer row. onCreateViewHolder builds the inner RecyclerView and
 * its grid adapter, and each bind rebuilds that adapter's items from sites. Purchase state is
 * checked at bind time, so a purchase takes effect on the next bind.
 */
package app.home.recommend

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.favorite.AdSiteManager
import app.purchase.PurchaseAgent
import free.video.downloader.converter.music.data.RecommendSiteBean
import free.video.downloader.converter.music.view.view.HomepageView

/**
 * One row holding the grid of recommended sites. In the site list, a "default" entry is the slot
 * of the current ad site and a "premium" entry the remove-ads tile; purchasers get neither.
 */
class RecommendSiteAdapter(private val context: Context) : RecyclerView.Adapter<GuideViewHolder>() {
    /**
     * Filled by the caller and read only in onBindViewHolder, so a change shows after the row is
     * bound again.
     */
    val sites: MutableList<RecommendSiteBean> = ArrayList()

    /**
     * Read only when the view holder is created, so it has to be set before the first layout; a
     * later change does not reach an existing grid.
     */
    var listener: HomepageView.OnSiteClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideViewHolder {
        val recyclerView = RecyclerView(context)
        recyclerView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        recyclerView.adapter = RecommendSiteGridAdapter(context, listener)
        return GuideViewHolder(recyclerView)
    }

    override fun onBindViewHolder(holder: GuideViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder always installs a RecommendSiteGridAdapter.
        val adapter = holder.recyclerView.adapter as RecommendSiteGridAdapter
        val purchased = PurchaseAgent.localStore.hasEntitlement()
        // Clearing first keeps repeated binds from adding the same sites twice.
        adapter.items.clear()
        for (site in sites) {
            when (site.url) {
                RecommendSiteBean.DEFAULT -> if (!purchased) {
                    (AdSiteManager.currentAd ?: AdSiteManager.nextAdSite(site))?.let { adapter.items.add(it) }
                }
                RecommendSiteBean.PREMIUM -> if (!purchased) adapter.items.add(site)
                else -> adapter.items.add(site)
            }
        }
        adapter.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return 1
    }
}
