/*
 * Shares the last billing response code as live data, which holds null until first set.
 */
package app.purchase.billing

import androidx.lifecycle.MutableLiveData

class ResponseCodeHolder {
    val responseCode: MutableLiveData<Int> = MutableLiveData()
}
