package com.synerix.android.purchase.data

/** Body of POST receipts: the user's entitlements once the receipt is accepted. */
class ReceiptData(val entitlements: List<EntitlementsBean>? = null)
