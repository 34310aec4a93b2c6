/*
 * Lists web history entries in a RecyclerView, showing each site's icon, title and url. submitList
 * replaces the rows and redraws all of them. Each created WebHistoryViewHolder gets the shared
 * listener. Binding stores the entry in the holder, so a click reports the row last bound to it.
 */
package app.history

import all.video.downloader.etm.videodownloader.R
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media.db.WebHistoryBean
import com.bumptech.glide.Glide

class WebHistoryAdapter(context: Context, private val listener: HistoryClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for rows, filled by submitList.
     */
    private val items = ArrayList<WebHistoryBean>()

    /**
     * Copies the entries, so later changes to the caller's list don't show until the next call.
     */
    fun submitList(list: List<WebHistoryBean>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        val holder = viewHolder as WebHistoryViewHolder
        val item = items[pos]
        if (item != null) {
            // The holder's click handler reads this field when the row is tapped.
            holder.site = item
            if (!TextUtils.isEmpty(item.iconLocalPath)) {
                val context = holder.itemView.context
                Glide.with(context)
                    .load(item.iconLocalPath)
                    .placeholder(R.mipmap.website_pic_small)
                    .into(holder.itemView.findViewById<ImageView>(R.id.ivSiteIcon))
            } else {
                // A recycled holder may still show a previous row's icon, so the placeholder is
                // set directly when there is no local icon path.
                holder.itemView.findViewById<ImageView>(R.id.ivSiteIcon)
                    .setImageResource(R.mipmap.website_pic_small)
            }
            holder.itemView.findViewById<TextView>(R.id.tvSiteName).text = item.title
            holder.itemView.findViewById<TextView>(R.id.tvSiteUrl).text = item.url
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_web_history, parent, false)
        return WebHistoryViewHolder(view, listener)
    }
}
