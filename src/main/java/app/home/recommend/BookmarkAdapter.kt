/*
 * Shows saved bookmarks as title-and-address rows from its own list, which setItems replaces
 * wholesale. Each holder gets the bound bookmark and this adapter, so row taps reach clickListener
 * and row edits or deletions reload the list through setItems.
 */
package app.home.recommend

import all.video.downloader.etm.videodownloader.R
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import free.video.downloader.converter.music.data.FavoriteBean

/**
 * 书签列表适配器
 */
class BookmarkAdapter : RecyclerView.Adapter<FavoriteViewHolder>() {
    private val items: MutableList<FavoriteBean> = ArrayList()

    var clickListener: OnBookmarkSelectListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
        return FavoriteViewHolder(
            View.inflate(parent.context, R.layout.item_favorite_website, null),
            this
        )
    }

    override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) {
        val item = items[position]
        holder.bookmark = item
        holder.itemView.findViewById<TextView>(R.id.tvWebSiteName).text = item.title
        holder.itemView.findViewById<TextView>(R.id.tvWebSiteUrl).text =
            if (item.url.startsWith("file:///android_asset/")) item.url.replace("file:///android_asset/", "") else item.url
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Copies the elements, so later changes to the caller's list are not seen here; null leaves
     * the list empty.
     */
    fun setItems(data: List<FavoriteBean>?) {
        items.clear()
        if (data != null) {
            items.addAll(data)
        }
        notifyDataSetChanged()
    }

    interface OnBookmarkSelectListener {
        fun onFavoriteSelected(favoriteBean: FavoriteBean)
    }
}
