/*
 * Reads the saved entitlement flag from preferences, false when unset. It seeds a LiveData with
 * that value once, at construction; later preference writes don't update that LiveData here.
 */
package app.purchase.entitlement

import android.content.SharedPreferences
import android.util.Log
import app.purchase.PurchaseAgent
import androidx.lifecycle.MutableLiveData

class EntitlementStore(val preferences: SharedPreferences) {
  private val key = "has_entitlement"

  fun hasEntitlement(): Boolean {
    return preferences.getBoolean(key, false)
      .also {
        if (PurchaseAgent.isDebug) {
          Log.d("PurchaseAgent::", "[snapshot]get -> $it ")
        }
      }
  }

  val entitlementLiveData = MutableLiveData(hasEntitlement())
}
