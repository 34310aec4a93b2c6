package app.privacy.consent

import android.os.Build
import app.privacy.PrivacyRegistry
import j.k.h_2
import j.q.b0
import j.q.s

class ConsentDialogViewModel : b0() {

    /**
     * Starts from the stored consent flag, or false when no settings are registered.
     */
    val consent = s<Boolean>(PrivacyRegistry.settings?.isConsentGiven ?: false)

    /**
     * True only below Android Q, where the storage permission step still applies.
     */
    val permissionNeeded = h_2(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
}
