/*
 * Returns the string stored under a key in the app's manifest meta-data, or an empty string when
 * the key is absent or the lookup throws.
 */
package app.meta

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

object MetaDataReader {
    fun getMetaData(context: Context, key: String): String {
        try {
            val ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle: Bundle? = ai.metaData
            // When the app has no meta-data bundle, this throws, and the catch below turns that
            // into an empty string.
            val value = bundle!!.getString(key)
            if (value != null) {
                return value
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
