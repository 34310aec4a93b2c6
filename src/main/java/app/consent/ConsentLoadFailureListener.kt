package app.consent

import android.util.Log
import ads.manager.AdLog
import app.util.text.TextHelper
import com.synerix.android.admob.consent.ConsentManager
import k.f.b.f.e
import k.f.b.f.f

class ConsentLoadFailureListener(
    val manager: ConsentManager
) : f {
    /**
     * The error event is recorded unconditionally. Only the logcat line depends on the ERROR log
     * level, and the stored form on the manager is left unchanged.
     */
    override fun b(formError: e) {
        ConsentManager.logErrorEvent(manager, "consent_form_load_error", formError.a)
        if (AdLog.canLog(Log.ERROR)) {
            Log.e(
                "ConsentManager",
                TextHelper.newBuilderFromString("onConsentFormLoadFailure.errorCode: ")
                    .append(formError.a)
                    .append(" message: ")
                    .append(formError.b)
                    .toString()
            )
        }
    }
}
