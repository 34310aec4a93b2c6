/*
 * Supplies the app's privacy-settings values: a fixed title, fixed flags and policy links, plus a
 * data-officer name, address and contact email read from a remote JSON config with built-in
 * fallbacks. The three config-backed getters all go through getConfig, which reads one lazily
 * parsed JSONObject per instance, so the remote value is read and parsed at most once per
 * instance.
 */
package app.ui.util

import all.video.downloader.etm.videodownloader.R
import android.text.TextUtils
import android.util.Log
import app.privacy.clean.PrivacySettings
import app.privacy.clean.StorageCleaner
import app.privacy.consent.CacheCleaner
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import free.video.downloader.converter.music.App
import org.json.JSONObject

/**
 * Data collection about
 */
class AboutInfoProvider : PrivacySettings {

    override val title: String get() {
        // Throws if App.instance has not been set yet.
        return App.instance!!.resources.getString(R.string.app_name_short)
    }

    override val isFirstLaunch: Boolean get() {
        return true
    }

    override val isConsentGiven: Boolean get() {
        return false
    }

    override val cleaner: CacheCleaner get() {
        // A new StorageCleaner is built on every read of this property.
        return StorageCleaner()
    }

    override val dataOfficerName: String get() {
        val config = getConfig()
        // optString yields an empty string for a missing key, and a null config gives null; both
        // cases fall through to the default below.
        val name = config?.optString("name")
        return if (!name.isNullOrEmpty()) {
            name
        } else "Jordan Sample"
    }

    override val dataOfficerAddress: String get() {
        val config = getConfig()
        val address = config?.optString("address")
        return if (!address.isNullOrEmpty()) {
            address
        } else "1 Sample Road #01-001 Example City 000000"
    }

    override val privacyUrl: String? get() {
        return "https://policy.example/policy2/privacy_policy.html"
    }

    override val termsUrl: String? get() {
        return "https://policy.example/policy2/terms_of_service.html"
    }

    override val cookiePolicyUrl: String? get() {
        return "https://policy.example/policy2/cookie_policy.html"
    }

    override val supportEmail: String get() {
        val config = getConfig()
        val email = config?.optString("email")
        return if (!email.isNullOrEmpty()) {
            email
        } else "privacy@company.example"
    }

    fun getConfig(): JSONObject? {
        return configLazy.value
    }

    /**
     * lazy runs ConfigJsonLoader only on first access and caches its result, including null, so a
     * remote value that arrives later is not seen by this instance.
     */
    val configLazy = lazy(ConfigJsonLoader)

    /**
     * Reads the data officer config from remote config
     */
    object ConfigJsonLoader : () -> JSONObject? {

        override fun invoke(): JSONObject? {
            return try {
                var json = ""
                val remoteValue = FirebaseRemoteConfig.getInstance().getString("data_officer_config")
                Log.d("AppLog::", "getString::remoteValue=$remoteValue")
                // An empty remote value leaves json empty, which is not a JSON object, so parsing
                // throws and the loader returns null; malformed remote JSON takes the same path.
                if (TextUtils.isEmpty(remoteValue)) {
                    Log.d("AppLog::", "getString:: return default value:")

                } else {
                    json = remoteValue
                }
                JSONObject(json)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

        }
    }
}
