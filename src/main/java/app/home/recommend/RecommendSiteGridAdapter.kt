/*
 * Fills a grid of recommended sites, each with an icon and a name, and reports taps on a bound
 * site to the given click listener. Binding picks one of three looks per item: the
 * removeAdsAnimation view for the "premium" entry, an ad icon under the mask with a show event
 * logged, or a plain site icon with a theme-matched placeholder. Holders are inflated with the
 * context passed in, not the parent's.
 */
package app.home.recommend

import all.video.downloader.etm.videodownloader.R
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import free.video.downloader.converter.music.data.RecommendSiteBean
import free.video.downloader.converter.music.view.view.HomepageView
import app.util.AnalyticsLogger
import app.ui.util.AppIconLoader
import app.home.recommend.RecommendSiteGridAdapter.SiteViewHolder
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * 推荐网站适配器
 */
class RecommendSiteGridAdapter(
    private val context: Context,
    private val listener: HomepageView.OnSiteClickListener?
) : RecyclerView.Adapter<SiteViewHolder>() {
    /**
     * Public and mutable; nothing in this adapter calls a notify method after it changes.
     */
    val items: MutableList<RecommendSiteBean> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SiteViewHolder {
        return SiteViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_home_recommend_site, parent, false),
            listener
        )
    }

    override fun onBindViewHolder(holder: SiteViewHolder, position: Int) {
        val item = items[position]
        holder.site = item
        // The "premium" entry shows only the animation; the icon is INVISIBLE rather than GONE, so
        // it keeps its space in the layout.
        if (TextUtils.equals(item.url, "premium")) {
            holder.removeAdsAnimation.visibility = View.VISIBLE
            holder.icon.visibility = View.INVISIBLE
            holder.mask.visibility = View.GONE
            holder.removeAdsAnimation.playAnimation()
        } else if (item.isAd) {
            // Logged on every bind, so scrolling an ad back into view logs it again.
            AnalyticsLogger.logEventWithParams(holder.itemView.context, "ad_ins_show", null)
            holder.removeAdsAnimation.visibility = View.GONE
            holder.icon.visibility = View.VISIBLE
            holder.mask.visibility = View.VISIBLE
            // The corner radius is 6dp turned into pixels and rounded: at density 2.625, 6 × 2.625
            // + 0.5 = 16.25, giving 16 px.
            Glide.with(holder.itemView.context).load(item.icon).transform(
                RoundedCorners(
                    (holder.itemView.context.resources.displayMetrics.density * 6.0f + 0.5f).toInt()
                )
            ).into(holder.icon)
        } else {
            // Each branch sets all three visibilities, because a recycled holder may still carry
            // the state of another branch.
            holder.removeAdsAnimation.visibility = View.GONE
            holder.icon.visibility = View.VISIBLE
            holder.mask.visibility = View.GONE
            val theme = holder.itemView.context.getSharedPreferences("base_sp", Context.MODE_PRIVATE)
                .getInt("theme", R.style.AppLightTheme)
            // The placeholder follows the stored theme and is loaded as a thumbnail with the same
            // 6dp rounding, so it shows while the real icon loads.
            val defaultIcon: Int = if (theme == R.style.AppDarkTheme) R.mipmap.pic_album_dark else R.mipmap.pic_album
            Glide.with(holder.itemView.context).load(item.icon)
                .thumbnail(AppIconLoader.loadRoundedIcon(holder.itemView.context, defaultIcon, 6.0f))
                .transform(
                    RoundedCorners(
                        (holder.itemView.context.resources.displayMetrics.density * 6.0f + 0.5f)
                            .toInt()
                    )
                ).into(holder.icon)
        }
        holder.title.text = item.name
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class SiteViewHolder(itemView: View, listener: HomepageView.OnSiteClickListener?) :
        RecyclerView.ViewHolder(itemView) {
        var site: RecommendSiteBean? = null
        val removeAdsAnimation: LottieAnimationView = itemView.findViewById(R.id.lavRemoveAds)
        val icon: ImageView = itemView.findViewById(R.id.ivIcon)
        val mask: View = itemView.findViewById(R.id.vMask)
        val title: TextView = itemView.findViewById(R.id.tvTitle)

        init {
            itemView.setOnClickListener {
                // Taps before a site is bound, or with no listener, do nothing.
                site?.let { listener?.onSiteClick(it) }
            }
        }
    }
}
