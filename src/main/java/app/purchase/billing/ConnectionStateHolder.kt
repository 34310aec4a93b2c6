/*
 * Shares one live connection code, which starts at -2000 until something sets it.
 */
package app.purchase.billing

import androidx.lifecycle.MutableLiveData

internal class ConnectionStateHolder {
    val connectionState: MutableLiveData<Int> =
        MutableLiveData(-2000)
}
