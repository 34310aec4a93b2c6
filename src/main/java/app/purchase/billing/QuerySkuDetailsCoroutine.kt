/*
 * Asks the purchase server for the product list of the configured issuer on "android" and keeps
 * the ids that belong to this app's package. It then hands that set to a SkuDetailsLoader on the
 * main thread, and SkuDetailsCallback receives the results. execute blocks the calling thread
 * until the response arrives. Each failure ends quietly without any live-data update.
 */
package app.purchase.billing

import android.util.Log
import app.purchase.PurchaseAgent
import com.synerix.android.purchase.billing.BillingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class QuerySkuDetailsCoroutine(
    private val scope: CoroutineScope,
    private val repository: BillingRepository
) {
    fun run() {
        try {
            val response = PurchaseAgent.purchaseApi.getProducts(
                PurchaseAgent.configSettings.jwtIssuer,
                "android"
            ).execute()
            // An error status, a null body or a null product list all stop here before any billing
            // query is made.
            if (!response.isSuccessful) return
            val data = response.body() ?: return
            val productsBeans = data.products ?: return
            // For example, products (id "a", this package), (id "", this package) and (id "b",
            // another package) leave only ["a"]. The filter has already removed null ids, so the
            // empty-string fallback is never used.
            val skuList = productsBeans
                .filter {
                    !it.product_id.isNullOrEmpty() && it.app_package_name == PurchaseAgent.configSettings.appPackage
                }
                .map { it.product_id ?: "" }

            // On the main thread: the loader may call SkuDetailsCallback at once, which sets live
            // data.
            scope.launch(Dispatchers.Main) {
                repository.apply {
                    SkuDetailsLoader(
                        playStoreBillingClient,
                        skuList.toSet(),
                        SkuDetailsCallback()
                    ).querySkuDetails()
                }
            }
        } catch (e: Exception) {
            if (PurchaseAgent.isDebug) Log.e(
                "PurchaseAgent::",
                "BillingRepository.querySkuDetailsAsync: ",
                e
            )
        }
    }
}
