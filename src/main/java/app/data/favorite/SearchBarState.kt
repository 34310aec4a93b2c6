/*
 * Shared LiveData flag telling observers whether to show the search bar.
 */
package app.data.favorite

import androidx.lifecycle.MutableLiveData

object SearchBarState {
    val showSearchBar = MutableLiveData<Boolean>()
}
