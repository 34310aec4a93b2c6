/*
 * Holds the published entitlement list and, on each set, keeps a saved yes/no flag in the store in
 * step with whether that list is non-empty.
 */
package app.purchase.entitlement

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.purchase.PurchaseAgent
import com.synerix.android.purchase.data.EntitlementsBean

class EntitlementLiveData(private val snapshot: EntitlementStore) :
    MutableLiveData<List<EntitlementsBean>?>() {

    public override fun setValue(value: List<EntitlementsBean>?) {
        if (PurchaseAgent.isDebug) {
            Log.d("PurchaseAgent::", "[EntitlementLiveData]postValue -> $value")
        }
        val newSubs = value.isNullOrEmpty().not()
        val old = snapshot.hasEntitlement()
        // Writes only when emptiness flips, so repeated sets touch neither the preferences nor the
        // store's flag LiveData.
        if (old != newSubs) {
            if (PurchaseAgent.isDebug) {
                Log.d("PurchaseAgent::", "[snapshot]save -> $newSubs ")
            }
            snapshot.preferences.edit().putBoolean("has_entitlement", newSubs).apply()
            snapshot.entitlementLiveData.value = newSubs
        }
        super.setValue(value)
    }
}
