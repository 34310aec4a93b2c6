/*
 * Gives the app-private "purchase_preferences" SharedPreferences, looked up from the context on
 * every read.
 */
package app.purchase.config

import android.content.Context
import android.content.SharedPreferences

class PreferencesProvider(private val context: Context) {
  val preferences: SharedPreferences
    get() = context.getSharedPreferences("purchase_preferences", Context.MODE_PRIVATE)
}
