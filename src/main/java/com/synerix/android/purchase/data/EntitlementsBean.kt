package com.synerix.android.purchase.data

/**
 * One entitlement as the purchase server reports it. payment_state 0 means the store is still
 * waiting for the payment: a grace period while the entitlement runs, an account hold once it has
 * expired.
 */
data class EntitlementsBean(
    val product_identifier: String? = null,
    val expires_date_ms: Long = 0,
    val payment_state: Int = 0,
) {
    /**
     * The default expiry of 0 is always in the past, so a bean without one is never valid.
     */
    val isValid: Boolean get() = expires_date_ms > System.currentTimeMillis()
    val isInGracePeriod: Boolean get() = payment_state == 0 && isValid
    val isAccountHold: Boolean get() = payment_state == 0 && !isValid
}
