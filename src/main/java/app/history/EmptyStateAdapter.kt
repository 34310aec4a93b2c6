/*
 * Adapter that always shows exactly one row, the item_home_empty placeholder layout, with nothing
 * to bind.
 */
package app.history

import all.video.downloader.etm.videodownloader.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class EmptyStateAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding only casts the holder, because the layout has no per-row data.
        holder as EmptyViewHolder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_empty, parent, false)
        return EmptyViewHolder(view)
    }

    /**
     * A fixed count of one keeps the placeholder visible whatever the data.
     */
    override fun getItemCount() = 1

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
