/*
 * Dialog state: consent starts from the registry's stored consent, or false when no settings are
 * set; permissionNeeded is true only below Android Q.
 */
package app.privacy.consent

import android.os.Build
import app.privacy.PrivacyRegistry
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ConsentDialogViewModel : ViewModel() {

    @JvmField
    val consent = MutableLiveData<Boolean>(PrivacyRegistry.settings?.isConsentGiven ?: false)

    @JvmField
    val permissionNeeded = ObservableBoolean(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
}
