package app.purchase.billing

import app.purchase.PurchaseAgent
import com.android.billingclient.api.SkuDetails

internal class SkuDetailsCallback : SkuDetailsLoader.SkuDetailsListener {
    override fun onSkuDetailsLoaded(skuDetailsList: List<SkuDetails>) {
        // Sets the value directly, so the loader must call back on the main thread.
        PurchaseAgent.skuQuery.skuDetailsLiveData.value = skuDetailsList
    }
}
