/*
 * Holds a URL as LiveData; it has no value until set.
 */
package app.privacy.url

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class UrlViewModel : ViewModel() {

    @JvmField
    val url = MutableLiveData<String>()
}
