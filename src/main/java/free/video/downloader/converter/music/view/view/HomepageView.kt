/*
 * A ConstraintLayout that inflates a homepage layout and fills its RecyclerView with a
 * ConcatAdapter: the recommended-sites adapter first, the ad adapter second. setSiteList replaces
 * the site data and, for users without an entitlement, schedules a delayed ad refresh. The ad
 * methods act only while the ad adapter is still inside the ConcatAdapter. updateSite swaps one
 * site in the nested grid of the first row for the site AdSiteManager gives next. Several methods
 * find the site adapter at index 0, which holds because it is added first and only the ad adapter
 * is ever removed.
 */
package free.video.downloader.converter.music.view.view

import all.video.downloader.etm.videodownloader.R

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.purchase.PurchaseAgent

import app.ads.analytics.AdRefreshConfig
import free.video.downloader.converter.music.data.RecommendSiteBean
import app.data.favorite.AdSiteManager
import free.video.downloader.converter.music.view.adapter.AdAdapter
import app.home.recommend.GuideViewHolder
import app.home.recommend.RecommendSiteAdapter
import app.home.recommend.RecommendSiteGridAdapter


class HomepageView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * Looked up on first use, which in init comes right after inflate, so the view exists by then.
     */
    private val rvHome: RecyclerView by lazy { findViewById(R.id.rvHome) }

    /**
     * Lazy holders keep one instance of each adapter, so the contains and remove checks compare
     * against the same objects that were put into the ConcatAdapter.
     */
    private val recommendSiteAdapterLazy = lazy { RecommendSiteAdapter(this.context) }

    private val adAdapterLazy = lazy { AdAdapter() }

    private val recommendSiteParentAdapter: RecommendSiteAdapter
        get() = recommendSiteAdapterLazy.value

    private val adAdapter: AdAdapter
        get() = adAdapterLazy.value

    init {
        inflate(context, R.layout.layout_native_homepage, this)
        rvHome.layoutManager = LinearLayoutManager(context)
        // The order matters: the site adapter is added first so that index 0 reads can find it.
        rvHome.adapter = ConcatAdapter(recommendSiteParentAdapter, adAdapter)
    }

    fun setSiteList(sites: List<RecommendSiteBean>?) {
        // A null or empty list leaves the current sites in place and schedules no ad refresh.
        if (!sites.isNullOrEmpty()) {
            val adapter = rvHome.adapter
            if (adapter != null && adapter is ConcatAdapter) {
                val recommend = adapter.adapters[0]
                if (recommend is RecommendSiteAdapter) {
                    // The adapter's own list is replaced in place, then redrawn in full.
                    recommend.sites.clear()
                    recommend.sites.addAll(sites)
                    recommend.notifyDataSetChanged()
                }
            }
            if (!PurchaseAgent.localStore.hasEntitlement()) {
                // Posts message 0 to the shared refresh handler after the configured interval.
                AdRefreshConfig.refreshHandler.sendEmptyMessageDelayed(
                    0,
                    AdRefreshConfig.getRefreshInterval()
                )
            }
        }
    }

    fun refreshAdAdapter() {
        val adapter = rvHome.adapter
        if (adapter != null && adapter is ConcatAdapter) {
            // After removeAdAdapter has run, this check makes refreshAdAdapter do nothing.
            if (adapter.adapters.contains(adAdapter)) {
                adAdapter.refreshAd()
            }
        }
    }

    fun refreshRecommendSites() {
        val adapter = rvHome.adapter
        if (adapter != null && adapter is ConcatAdapter) {
            val recommend = adapter.adapters[0]
            if (recommend is RecommendSiteAdapter) {
                recommend.notifyDataSetChanged()
            }
        }
    }

    fun removeAdAdapter() {
        // The site rows are redrawn before the ad adapter is taken out.
        refreshRecommendSites()
        val adapter = rvHome.adapter
        if (adapter != null && adapter is ConcatAdapter) {
            if (adapter.adapters.contains(adAdapter)) {
                adapter.removeAdapter(adAdapter)
            }
        }
    }

    fun updateSite(site: RecommendSiteBean) {
        // Runs only when row 0 is laid out and is a GuideViewHolder with a grid adapter; otherwise
        // nothing changes.
        rvHome?.findViewHolderForLayoutPosition(0)?.let { holder ->
            if (holder is GuideViewHolder) {
                (holder.recyclerView.adapter as? RecommendSiteGridAdapter)?.let { adapter ->
                    val index = adapter.items.indexOf(site)
                    // A site that is not in the list gives -1 and is skipped. Example: at index 3
                    // the site is removed, the new one is inserted at 3, and only row 3 is
                    // redrawn.
                    if (index > 0) {
                        // If AdSiteManager has no next site, the list is left as it is.
                        val newSite = AdSiteManager.nextAdSite(site) ?: return@let
                        adapter.items.remove(site)
                        adapter.items.add(index, newSite)
                        adapter.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    fun setOnSiteClickListener(listener: OnSiteClickListener) {
        // Set on the shared site adapter instance, which the ConcatAdapter already holds.
        recommendSiteParentAdapter.listener = listener
    }

    interface OnSiteClickListener {
        fun onSiteClick(site: RecommendSiteBean)
    }
}
