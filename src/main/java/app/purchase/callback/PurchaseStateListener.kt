/*
 * Extends Play Billing's purchase update callback with a per-SKU entitlement change notification.
 */
package app.purchase.callback

import com.android.billingclient.api.PurchasesUpdatedListener

interface PurchaseStateListener : PurchasesUpdatedListener {
  fun onEntitlementChanged(skuId: String, hasEntitlement: Boolean)
}
