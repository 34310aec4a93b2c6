/*
 * Holds a data-binding observable text and a visibility flag that starts as false.
 */
package app.ads.viewmodel

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel

class MainViewModel : ViewModel() {

    @JvmField
    val text: ObservableField<String> = ObservableField()

    @JvmField
    val visible = ObservableField(false)

}
