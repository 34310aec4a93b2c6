/*
 * Row holder whose click passes the currently bound site, null before binding, to the listener, if
 * there is one.
 */
package app.history

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.media.db.WebHistoryBean

class WebHistoryViewHolder(itemView: View, private val listener: HistoryClickListener?) :
    RecyclerView.ViewHolder(itemView) {

    init {
        itemView.setOnClickListener {
            listener?.onHistoryClick(site)
        }
    }

    var site: WebHistoryBean? = null
}
