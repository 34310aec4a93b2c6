package app.privacy.state

import app.privacy.PrivacyRegistry
import androidx.lifecycle.MutableLiveData

class PrivacyState {

    /**
     * Last known value of the consent flag from [PrivacyRegistry.settings].
     */
    var enabled: Boolean = PrivacyRegistry.settings?.isConsentGiven ?: false
        private set

    /**
     * Set to true once [enabled] has changed.
     */
    val enabledChanged = MutableLiveData<Boolean>(false)

    /**
     * Synchronizes the [enabled] property to [PrivacyState] object.
     * If the [enabled] property has been changed, updates the relative [enabledChanged] property.
     * @return  true if [enabled] has been changed false otherwise.
     */
    @Synchronized
    fun refresh(): Boolean {
        // Compare against the previous value so that enabledChanged fires only on a real change,
        // not on every refresh.
        val enabledBeforeRefresh = enabled
        // A missing settings object counts as no consent, the same default the initial value uses.
        val isConsentGiven = PrivacyRegistry.settings?.isConsentGiven ?: false
        val isChanged = isConsentGiven != enabledBeforeRefresh
        if (isChanged) {
            enabled = isConsentGiven
            enabledChanged.postValue(true)
        }
        return isChanged
    }
}
