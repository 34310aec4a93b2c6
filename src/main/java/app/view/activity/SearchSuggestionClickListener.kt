/*
 * Handles a tap in the suggestion list by reading the tapped AutoCompleteItem and passing it to
 * SearchActivity.submitSearch.
 */
package app.view.activity

import android.view.View
import android.widget.AdapterView
import free.video.downloader.converter.music.data.AutoCompleteItem
import free.video.downloader.converter.music.view.activity.SearchActivity

/**
 * Submits the chosen suggestion's url or search text.
 */
class SearchSuggestionClickListener(private val activity: SearchActivity) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The cast needs the list's adapter to yield AutoCompleteItem, as RecommendAdapter does;
        // value is submitted, not title.
        activity.submitSearch((parent.getItemAtPosition(position) as AutoCompleteItem).value)
    }
}
