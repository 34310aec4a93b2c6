/*
 * Holds finished downloads outside the private folder, recomputed by VisibleItemsFilter whenever
 * NovaDownloader.listeners changes, and an observable int starting at 0.
 */
package ui.items

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.download.NovaDownloader
import app.download.dao.DownloadTask
import androidx.databinding.ObservableInt

class ItemsViewModel : ViewModel() {
    @JvmField
    val filteredItems: LiveData<List<DownloadTask>> = Transformations.map(NovaDownloader.listeners, VisibleItemsFilter)
    @JvmField
    val refreshEvent = ObservableInt(0)
}
