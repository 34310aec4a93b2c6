package app.home.recommend

import androidx.recyclerview.widget.RecyclerView

/**
 * The homepage's first row: a grid of the recommended sites.
 */
class GuideViewHolder(val recyclerView: RecyclerView) : RecyclerView.ViewHolder(recyclerView)
