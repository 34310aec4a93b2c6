package app.consent

import android.util.Log
import ads.manager.AdLog
import com.synerix.android.admob.consent.ConsentManager
import k.f.b.f.g

class ConsentLoadSuccessListener(
    val manager: ConsentManager,
    val showDialogWhenLoadSuccess: Boolean
) : g {
    /**
     * Stores the loaded form on the manager, so it can be shown later even when it is not
     * displayed immediately.
     */
    override fun a(consentForm: k.f.b.f.b) {
        if (AdLog.canLog(Log.DEBUG)) {
            Log.d("ConsentManager", "onConsentFormLoadSuccess")
        }
        manager.umpConsentForm = consentForm
        // When false, the form is only cached and showing it is left to a later call.
        if (showDialogWhenLoadSuccess) {
            manager.showConsentForm()
        }
    }
}
