/*
 * Shows parsed media choices as radio rows with a title and formatted size, keeping a single
 * choice in selectedIndex. ParseItemViewHolder updates selectedIndex on a tap and redraws, so
 * binding checks only the row whose position equals it.
 */
package app.home.recommend

import all.video.downloader.etm.videodownloader.R
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.download.media.MediaInfo
import app.util.SizeFormatter

/**
 * 解析结果列表适配器
 */
class ParseItemAdapter : RecyclerView.Adapter<ParseItemViewHolder>() {
    val items: MutableList<MediaInfo> = ArrayList()

    var selectedIndex: Int = 0
    var listener: OnParseItemSelectedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParseItemViewHolder {
        return ParseItemViewHolder(
            View.inflate(parent.context, R.layout.item_parse, null),
            this
        )
    }

    override fun onBindViewHolder(holder: ParseItemViewHolder, position: Int) {
        val item = items[position]
        holder.item = item
        holder.radioButton.isChecked = position == holder.adapter.selectedIndex
        // A missing title shows as empty text.
        holder.formatNoteView.text = item.title ?: ""
        holder.fileSizeView.text = SizeFormatter.formatSize(item.totalSize)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Null when the index is out of range, such as when items is empty.
     */
    val selectedItem: MediaInfo?
        get() = items.getOrNull(selectedIndex)

    interface OnParseItemSelectedListener {
        fun onItemSelected(pos: Int)
    }
}
