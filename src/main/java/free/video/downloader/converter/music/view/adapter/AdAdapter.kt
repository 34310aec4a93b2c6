/*
 * Reports a single item whose view is an AdContainer as wide as the list. Binding asks the lazily
 * created native ad to show itself in that container. While attached to a list, the adapter
 * registers itself as AdRefreshConfig.adAdapter, and refreshAd rebinds item 0 so the ad is shown
 * again.
 */
package free.video.downloader.converter.music.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ad.factory.NativeAdFactory
import app.ads.analytics.AdRefreshConfig
import free.video.downloader.converter.music.ad.AdContainer

/**
 * The homepage's ad row: one item that holds the homepage native ad. While it is in a list, the
 * refresh messages of AdRefreshConfig redraw it.
 */
class AdAdapter : RecyclerView.Adapter<AdAdapter.AdViewHolder>() {

    /**
     * Built through NativeAdFactory on first bind and kept for the adapter's life.
     */
    val nativeAd by lazy(NativeAdFactory)

    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdViewHolder {
        val container = AdContainer(parent.context, null)
        container.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return AdViewHolder(container)
    }

    override fun onBindViewHolder(holder: AdViewHolder, position: Int) {
        nativeAd.show(holder.container)
    }

    fun refreshAd() {
        notifyItemChanged(0)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        AdRefreshConfig.adAdapter = this
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Clears the shared reference only if it still points here, so another adapter that was
        // attached later stays registered.
        if (AdRefreshConfig.adAdapter === this) {
            AdRefreshConfig.adAdapter = null
        }
    }

    class AdViewHolder(val container: ViewGroup) : RecyclerView.ViewHolder(container)
}
