/*
 * Holds a consent flag as LiveData, starting as false.
 */
package app.privacy.policy

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ConsentViewModel : ViewModel() {

    @JvmField
    val consent = MutableLiveData<Boolean>(false)
}
