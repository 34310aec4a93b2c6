package app.purchase.store

import android.content.SharedPreferences
import app.meta.NameProvider
import app.purchase.network.EntitlementsApi

/**
 * Holds the preferences, optional name provider and API together; dataStore may be null.
 */
class PurchaseStore(
    val preferences: SharedPreferences,
    val dataStore: NameProvider?,
    val api: EntitlementsApi
) {
    /**
     * The user the purchase server knows this install as; empty until JwtAuth first picks one.
     */
    var userId: String
        get() = preferences.getString("user_id", "") ?: ""
        set(value) = preferences.edit().putString("user_id", value).apply()
}
