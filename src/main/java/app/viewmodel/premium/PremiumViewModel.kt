/*
 * Exposes premium-related LiveData for the UI. isPremium is true when the purchase manager's
 * entitlement list is non-empty, and premiumState is a mediator recomputed on each isPremium
 * change. The other three fields are taken as they stand from the downloader's wifi-only and album
 * settings and from the app's dark-theme state.
 */
package app.viewmodel.premium

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.download.NovaDownloader
import app.purchase.PurchaseAgent
import app.services.AppServices
import com.synerix.android.purchase.data.EntitlementsBean

class PremiumViewModel : ViewModel() {
    var isPremium: LiveData<Boolean>
    @JvmField
    val premiumState: MediatorLiveData<Boolean>
    @JvmField
    var downloadsState: MutableLiveData<Boolean>
    @JvmField
    var toolbarState: MutableLiveData<Boolean>
    @JvmField
    var adState: MutableLiveData<Boolean>

    init {
        isPremium = Transformations.map(PurchaseAgent.purchaseManager.entitlementLiveData, ListNotEmptyMapper)
        val mediator = MediatorLiveData<Boolean>()

        // The mediator gets values only while it is observed, since MediatorLiveData forwards its
        // sources only when active.
        mediator.addSource(isPremium, PremiumObserver(mediator, this))
        premiumState = mediator

        val novaDownloader = NovaDownloader.instance

        downloadsState = novaDownloader.wifiOnlyConfig.wifiOnly

        toolbarState = AppServices.darkTheme

        adState = novaDownloader.albumSettings.downloadToAlbum
    }

    class PremiumObserver(
        val mediator: MediatorLiveData<Boolean>,
        val viewModel: PremiumViewModel
    ) : Observer<Boolean> {

        override fun onChanged(words: Boolean?) {
            // The two package-name literals are equal, so the && short-circuits and false is
            // posted on every change.
            mediator.setValue(
                ("all.video.downloader.etm.videodownloader" != "all.video.downloader.etm.videodownloader"
                        && viewModel.isPremium.getValue() != true)
            )
        }
    }

    object ListNotEmptyMapper : Function<List<EntitlementsBean>?, Boolean> {
        /**
         * A null or empty list gives false; one or more entitlements give true.
         */
        override fun apply(list: List<EntitlementsBean>?) = list.isNullOrEmpty().not()
    }
}
