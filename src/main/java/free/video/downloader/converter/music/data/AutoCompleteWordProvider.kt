/*
 * Builds one autocomplete list from three sources in a fixed order: saved history entries tagged
 * as bookmarks, the in-memory web history, then stored search records. A source is skipped when
 * its database, DAO or data is null. The list is rebuilt on every call with no deduplication, so a
 * URL found in both bookmarks and web history appears twice.
 */
package free.video.downloader.converter.music.data

import all.video.downloader.etm.videodownloader.R
import android.text.TextUtils
import android.webkit.URLUtil
import app.media.db.WebHistoryCache
import com.zalsabex.android.mediaprovider.db.MediaInfoDatabase
import free.video.downloader.converter.music.App
import free.video.downloader.converter.music.model.NovaDatabase

object AutoCompleteWordProvider {

    /**
     * Type tags stored on each item to mark which source it came from.
     */
    const val TYPE_SEARCH = 0
    const val TYPE_WEB_HISTORY = 1
    const val TYPE_BOOKMARK = 2


    fun getAutoCompleteItems(): ArrayList<AutoCompleteItem> {
        val suggestionList = ArrayList<AutoCompleteItem>()
        val bookmarks = NovaDatabase.getInstance(App.app!!)
            ?.getHistoryDao()
            ?.all

        bookmarks?.let {
            for (b in it) {
                // Only http or https URLs with a non-empty title are kept; a file URL or an
                // untitled page is dropped.
                if (URLUtil.isNetworkUrl(b.url) && !TextUtils.isEmpty(b.title)) {
                    suggestionList.add(AutoCompleteItem(
                        TYPE_BOOKMARK,
                        b.title,
                        b.url,
                        "",
                        b.url
                    ))
                }
            }
        }

        // Reads the LiveData's current value, which is null until history has been published.
        val webHistory = WebHistoryCache.historyLiveData.value
        webHistory?.let {
            for (h in it) {
                suggestionList.add(AutoCompleteItem(
                    TYPE_WEB_HISTORY,
                    h.title,
                    h.url,
                    h.iconLocalPath,
                    h.url,
                ))
            }
        }

        val searchRecords = MediaInfoDatabase.getInstance(App.app!!)?.mediaDao()?.allSearchRecords
        if (searchRecords != null) {
            for (s in searchRecords) {
                val str = s.text
                // For searches the title and value are both the query text, and the description is
                // the formatted search_for string, or empty if App.app is null.
                suggestionList.add(AutoCompleteItem(
                    TYPE_SEARCH,
                    str,
                    App.app?.getString(R.string.search_for, str) ?: "",
                    "",
                    str
                ))
            }
        }

        return suggestionList
    }

}
