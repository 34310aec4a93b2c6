package app.purchase.billing

import app.purchase.PurchaseAgent
import com.android.billingclient.api.SkuDetails

internal class SkuDetailsCallback : SkuDetailsLoader.SkuDetailsListener {
    override fun onSkuDetailsLoaded(skuDetailsList: List<SkuDetails>) {
        // Posted, as the loader may call back off the main thread.
        PurchaseAgent.skuQuery.skuDetailsLiveData.postValue(skuDetailsList)
    }
}
