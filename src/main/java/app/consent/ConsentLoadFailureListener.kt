/*
 * Handles a consent form that failed to load. It records a "consent_form_load_error" event with
 * the form's error code through the manager, then writes the code and message to the log when
 * error logging is enabled.
 */
package app.consent

import android.util.Log
import ads.manager.AdLog
import app.util.text.TextHelper
import com.synerix.android.admob.consent.ConsentManager
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

class ConsentLoadFailureListener(
    val manager: ConsentManager
) : UserMessagingPlatform.OnConsentFormLoadFailureListener {
    override fun onConsentFormLoadFailure(formError: FormError) {
        // The event is recorded before the log-level check, so it is counted even when logging is
        // off.
        manager.logErrorEvent("consent_form_load_error", formError.errorCode)
        if (AdLog.canLog(Log.ERROR)) {
            Log.e(
                "ConsentManager",
                TextHelper.newBuilderFromString("onConsentFormLoadFailure.errorCode: ")
                    .append(formError.errorCode)
                    .append(" message: ")
                    .append(formError.message)
                    .toString()
            )
        }
    }
}
