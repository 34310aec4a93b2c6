package app.privacy

import app.privacy.clean.PrivacySettings
import app.privacy.state.PrivacyState

object PrivacyRegistry {
    @JvmStatic
    var settings: PrivacySettings? = null

    /** Returns the [PrivacyState] singleton, allocating it on first access. */
    val state: PrivacyState get() = stateLazy.value

    /**
     * Created lazily so settings can be assigned first; the first read of state snapshots the
     * consent flag at that moment.
     */
    private val stateLazy = kotlin.lazy { PrivacyState() }
}
