package app.privacy

import android.app.Activity
import android.content.Intent
import app.privacy.clean.PrivacySettings
import app.privacy.state.PrivacyState
import com.synerix.android.downloader.privacy.ui.manage.PrivacyManageActivity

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

    /** Opens the privacy management screen. */
    fun showPrivacyManage(activity: Activity) {
        activity.startActivity(Intent(activity, PrivacyManageActivity::class.java))
    }
}
