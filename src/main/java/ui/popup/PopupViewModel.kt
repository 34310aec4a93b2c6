package ui.popup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.download.NovaDownloader
import app.download.dao.DownloadTask
import j.k.j_2

class PopupViewModel : ViewModel() {
    /**
     * Tasks inside the private folder; the opposite set to ItemsViewModel.filteredItems.
     */
    val items: LiveData<List<DownloadTask>> = Transformations.map(NovaDownloader.listeners, ResetPatternFilter)
    val dismissEvent = MutableLiveData(false)
    val actionEvent = j_2(0)
    /**
     * Derived from items, so it follows every change of the task list.
     */
    val hasItems: LiveData<Boolean> = Transformations.map(items, NonEmptyFilter)
}
