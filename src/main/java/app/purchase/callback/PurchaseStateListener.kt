package app.purchase.callback

import k.b.a.a.j_2

interface PurchaseStateListener : j_2 {
  fun onEntitlementChanged(skuId: String, hasEntitlement: Boolean)
}
