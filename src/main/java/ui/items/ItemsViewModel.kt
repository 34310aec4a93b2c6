package ui.items

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.download.NovaDownloader
import app.download.dao.DownloadTask
import j.k.j_2

class ItemsViewModel : ViewModel() {
    /**
     * Recomputed on each change of the downloader's task list, holding only tasks
     * VisibleItemsFilter keeps.
     */
    val filteredItems: LiveData<List<DownloadTask>> = Transformations.map(NovaDownloader.listeners, VisibleItemsFilter)
    val refreshEvent = j_2(0)
}
