/*
 * Backs an autocomplete dropdown. The Filter builds a new list of matches from allItems,
 * publishResults swaps that list into items, and the BaseAdapter methods read only from items, so
 * every position refers to the current filtered list.
 */
package app.home.recommend

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import free.video.downloader.converter.music.data.AutoCompleteItem

/**
 * The search suggestions: the items whose title or value contain the typed text, ignoring case.
 */
class RecommendAdapter(context: Context, private val allItems: List<AutoCompleteItem>) :
    BaseAdapter(), Filterable {
    private val inflater = LayoutInflater.from(context)
    /**
     * Starts as the full list, so every suggestion shows before any text is typed.
     */
    private var items: List<AutoCompleteItem> = allItems

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): AutoCompleteItem = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses a recycled row when one is given; otherwise inflates the platform's two-line item
        // layout.
        val view = convertView
            ?: inflater.inflate(android.R.layout.simple_list_item_2, parent, false)
        val item = items[position]
        view.findViewById<TextView>(android.R.id.text1).text = item.title
        view.findViewById<TextView>(android.R.id.text2).text = item.desc
        return view
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null constraint becomes the empty string, which every title contains, so clearing
            // the text brings back all items.
            val text = constraint?.toString() ?: ""
            val matches = allItems.filter {
                // Only title and value are searched, not desc. For the text "tube", an item titled
                // "YouTube" matches.
                it.title.contains(text, true) || it.value.contains(text, true)
            }
            return FilterResults().apply {
                values = matches
                count = matches.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            items = results.values as List<AutoCompleteItem>
            // With no matches the adapter is invalidated rather than changed, so the dropdown
            // treats its data as gone.
            if (results.count > 0) notifyDataSetChanged() else notifyDataSetInvalidated()
        }
    }
}
