package app.ads.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The browser page's state, read by its bindings (WebFragmentBinding hands it to HomepageBinding).
 */
class HomeViewModel : ViewModel() {

    /** Shows the parsing layout while the page's videos are being detected. */
    @JvmField
    val isUrlValid = MutableLiveData(false)

    /** Finished downloads not yet seen: the count on the downloads button. */
    @JvmField
    val unreadCount = MutableLiveData(0)

    /** True for a premium user. */
    @JvmField
    val adFree = MutableLiveData(false)

    /**
     * No source is added here; it holds whatever value BrowserFragment's updateNavigation sets.
     */
    @JvmField
    val canGoBack = MediatorLiveData<Boolean>()

    /** The web navigation buttons show while a page, not the homepage, is shown. */
    @JvmField
    val webEnabled = MutableLiveData(false)

    /**
     * Starts true, so a new page shows the homepage until a tab's page is resumed.
     */
    @JvmField
    val isHome = MutableLiveData(true)

    /** The remove-ads entry shows only to users who are not premium. */
    @JvmField
    val shouldShowAd = MediatorLiveData<Boolean>()

    /** Downloads in progress: with no unread count, a dot on the downloads button. */
    @JvmField
    val downloadingCount = MutableLiveData(0)

    /** The number of open tabs. */
    @JvmField
    val tabCount = MutableLiveData(0)

    init {
        // A null adFree counts as not premium, so the entry shows.
        shouldShowAd.addSource(adFree) { shouldShowAd.value = it != true }
    }
}
