/*
 * Holds the views of one parsed media row and handles taps on it. A tap logs an analytics event
 * naming the media's site, then makes this row the adapter's selection, reports its position to
 * the listener and redraws every row so the check mark moves.
 */
package app.home.recommend

import all.video.downloader.etm.videodownloader.R
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.download.media.MediaInfo
import app.util.AnalyticsLogger
import app.util.UrlUtils

/**
 * 解析结果列表条目
 */
class ParseItemViewHolder(itemView: View, val adapter: ParseItemAdapter) : RecyclerView.ViewHolder(itemView) {
    var item: MediaInfo? = null

    val radioButton: RadioButton
    val formatNoteView: TextView
    val fileSizeView: TextView

    init {
        radioButton = itemView.findViewById(R.id.rb)
        formatNoteView = itemView.findViewById(R.id.tvFormatNote)
        fileSizeView = itemView.findViewById(R.id.tvFileSize)

        itemView.setOnClickListener { v ->
            val item = this.item
            if (item != null) {
                AnalyticsLogger.logEventValue(
                    v.context,
                    "action_download_select_file_02",
                    "site",
                    UrlUtils.getHost2(item.sourceUrl) ?: item.sourceUrl
                )
            }
            val selectedIndex = adapter.items.indexOf(this.item)
            // Nothing is selected or redrawn when the bound item is absent or no longer in the
            // list, since indexOf then returns -1.
            if (selectedIndex >= 0) {
                adapter.selectedIndex = selectedIndex
                if (adapter.listener != null) {
                    adapter.listener!!.onItemSelected(selectedIndex)
                }
                adapter.notifyDataSetChanged()
            }
        }
    }
}
