/*
 * Stores a newly loaded consent form on the manager and, when showDialogWhenLoadSuccess is true,
 * asks the manager to show it at once.
 */
package app.consent

import android.util.Log
import ads.manager.AdLog
import com.synerix.android.admob.consent.ConsentManager
import com.google.android.ump.ConsentForm
import com.google.android.ump.UserMessagingPlatform

class ConsentLoadSuccessListener(
    val manager: ConsentManager,
    val showDialogWhenLoadSuccess: Boolean
) : UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    override fun onConsentFormLoadSuccess(consentForm: ConsentForm) {
        if (AdLog.canLog(Log.DEBUG)) {
            Log.d("ConsentManager", "onConsentFormLoadSuccess")
        }
        // Assigned first, so the form is already on the manager when showConsentForm runs.
        manager.consentForm = consentForm
        if (showDialogWhenLoadSuccess) {
            manager.showConsentForm()
        }
    }
}
