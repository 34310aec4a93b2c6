package app.ads.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.util.ThreadPools
import free.video.downloader.converter.music.data.AutoCompleteItem
import free.video.downloader.converter.music.data.AutoCompleteWordProvider

/**
 * The search page's state: isLoading drives the voice button, autoCompleteItems the suggestions.
 */
class AutoCompleteViewModel : ViewModel() {
    /**
     * JvmField exposes a plain field, so the layout binding can read it directly.
     */
    @JvmField
    val isLoading = ObservableBoolean()
    val autoCompleteItems = MutableLiveData<List<AutoCompleteItem>>()

    init {
        // The suggestions are read from the databases off the main thread.
        ThreadPools.executor.execute {
            // postValue delivers on the main thread. Observers see no list until the read
            // finishes.
            autoCompleteItems.postValue(AutoCompleteWordProvider.getAutoCompleteItems())
        }
    }
}
