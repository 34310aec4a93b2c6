package app.viewmodel.premium

import androidx.lifecycle.LiveData
import app.download.NovaDownloader
import app.purchase.PurchaseAgent
import app.services.AppServices
import j.h.b.g
import j.q.b0
import j.q.q_2
import j.q.s
import j.q.t

class PremiumViewModel : b0() {
    var isPremium: LiveData<Boolean>
    val premiumState: q_2<Boolean>
    var downloadsState: s<Boolean>
    var toolbarState: s<Boolean>
    var adState: s<Boolean>

    init {
        // isPremium is true once the purchase list holds at least one entry; a null or empty list
        // maps to false.
        isPremium = g.H(PurchaseAgent.getPurchaseManager().purchases, ListNotEmptyMapper)
        val mediator = q_2<Boolean>()

        // premiumState is recomputed from the observer each time isPremium emits a new value.
        mediator.l(isPremium, PremiumObserver(mediator, this))
        premiumState = mediator

        val novaDownloader = NovaDownloader.instance

        downloadsState = novaDownloader.wifiOnlyConfig.liveData

        toolbarState = AppServices.getDarkTheme()

        adState = novaDownloader.networkConfig.liveData
    }

    class PremiumObserver(
        val mediator: q_2<Boolean>,
        val viewModel: PremiumViewModel
    ) : t<Boolean> {

        override fun d(words: Boolean?) {
            mediator.k(
                ("all.video.downloader.etm.videodownloader" != "all.video.downloader.etm.videodownloader"
                        && viewModel.isPremium.getValue() != true)
            )
        }
    }

    object ListNotEmptyMapper : j.c.a.c.a<List<*>?, Boolean> {
        /**
         * Both null and empty lists give false, so a missing purchase list counts as not premium.
         */
        override fun apply(list: List<*>?) = list.isNullOrEmpty().not()
    }
}
