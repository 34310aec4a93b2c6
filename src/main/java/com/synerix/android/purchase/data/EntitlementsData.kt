package com.synerix.android.purchase.data

/** Body of GET entitlements. */
class EntitlementsData(val entitlements: List<EntitlementsBean>? = null)
