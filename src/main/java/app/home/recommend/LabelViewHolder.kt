/*
 * Forwards taps on a label row and on its close button to the adapter's listeners as the label's
 * position in the adapter's items. The position is looked up at tap time, not at bind time.
 */
package app.home.recommend

import all.video.downloader.etm.videodownloader.R
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import free.video.downloader.converter.music.data.LabelBean

/**
 * 标签列表条目
 */
class LabelViewHolder(itemView: View, adapter: LabelAdapter) : RecyclerView.ViewHolder(itemView) {
    var label: LabelBean? = null

    init {
        itemView.setOnClickListener {
            // A label must be bound before a tap; indexOf gives -1 if it is no longer in items,
            // and that value is passed on.
            val bean = label!!
            if (adapter.selectListener != null) {
                adapter.selectListener!!.onLabelSelected(adapter.items.indexOf(bean))
            }
        }
        itemView.findViewById<View>(R.id.ivClose).setOnClickListener {
            val bean = label!!
            if (adapter.closeListener != null) {
                adapter.closeListener!!.onLabelClosed(adapter.items.indexOf(bean))
            }
        }
    }
}
