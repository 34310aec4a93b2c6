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
)
