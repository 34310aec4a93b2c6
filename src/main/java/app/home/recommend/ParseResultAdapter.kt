/*
 * Shows a single native ad in a recycler list. onCreateViewHolder wraps a full-width AdContainer
 * in the only row, and onBindViewHolder asks the lazily built ad to draw itself into that
 * container.
 */
package app.home.recommend

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ad.factory.NativeAdFactory
import free.video.downloader.converter.music.ad.AdContainer
import free.video.downloader.converter.music.view.view.ParseResultView

/**
 * The parse sheet's ad row: one item that holds the native ad, for the result view it is shown in.
 */
class ParseResultAdapter : RecyclerView.Adapter<ParseResultAdapter.AdViewHolder>() {

    var view: ParseResultView? = null

    /**
     * Built from NativeAdFactory on first read, which is the first bind, and then reused for every
     * later bind.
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
        // The result of show is not read, so the row is bound the same way whether or not an ad
        // was drawn.
        nativeAd.show(holder.container)
    }

    class AdViewHolder(val container: ViewGroup) : RecyclerView.ViewHolder(container)
}
