/*
 * Reads the premium_dialog_config JSON from Firebase Remote Config once, at construction. It keeps
 * download_count and display_frequency as ints, and any read or parse failure leaves both at 0.
 */
package app.settings

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject

class PremiumConfig(val context: Context) {

    var downloadCount: Int
    var displayFrequency: Int

    init {
        val config = try {
            val value = FirebaseRemoteConfig.getInstance().getString("premium_dialog_config")
            Log.d("Acme::", "getString::remoteValue=$value")
            // An empty remote value reaches JSONObject as an empty string, which throws, so the
            // catch yields null.
            JSONObject(
                if (TextUtils.isEmpty(value)) {
                    Log.d("Acme::", "getString:: return default value:")
                    ""
                } else value
            )
        } catch (e: Exception) {
            null
        }
        // optInt also returns 0 when the key is absent or not numeric.
        downloadCount = config?.optInt("download_count") ?: 0
        displayFrequency = config?.optInt("display_frequency") ?: 0
    }

}
