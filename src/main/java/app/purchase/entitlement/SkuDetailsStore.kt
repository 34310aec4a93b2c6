/*
 * Holds the loaded SKU details as LiveData, starting with an empty list.
 */
package app.purchase.entitlement

import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.SkuDetails

internal class SkuDetailsStore {
    val skuDetailsLiveData: MutableLiveData<List<SkuDetails>> = MutableLiveData(mutableListOf())
}
