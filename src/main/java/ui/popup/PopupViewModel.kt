/*
 * Derives finished private-folder tasks from NovaDownloader.listeners through PrivateItemsFilter,
 * then hasItems from that list through NonEmptyFilter, so both refresh on each change;
 * dismissEvent starts false and actionEvent at 0.
 */
package ui.popup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.databinding.ObservableInt
import app.download.NovaDownloader
import app.download.dao.DownloadTask

class PopupViewModel : ViewModel() {
    @JvmField
    val items: LiveData<List<DownloadTask>> = Transformations.map(NovaDownloader.listeners, PrivateItemsFilter)
    @JvmField
    val dismissEvent = MutableLiveData(false)
    @JvmField
    val actionEvent = ObservableInt(0)
    @JvmField
    val hasItems: LiveData<Boolean> = Transformations.map(items, NonEmptyFilter)
}
