/*
 * Read-only contract for privacy configuration: policy links, consent and first-launch flags,
 * contact details and the cleaner.
 */
package app.privacy.clean

import app.privacy.consent.CacheCleaner

interface PrivacySettings {
    val title: String

    val cookiePolicyUrl: String?

    val termsUrl: String?

    val privacyUrl: String?

    val isConsentGiven: Boolean

    val cleaner: CacheCleaner

    val dataOfficerAddress: String

    val dataOfficerName: String

    val supportEmail: String

    val isFirstLaunch: Boolean
}
