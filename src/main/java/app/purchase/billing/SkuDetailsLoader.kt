/*
 * Loads Play Billing SKU details for a fixed set of ids and reports them once to a listener.
 * querySkuDetails first answers from the SKU details already held in PurchaseAgent's LiveData when
 * they cover every requested id. Otherwise it starts one asynchronous query per SKU type. Each
 * query's callback feeds onSkuTypeResult, which merges the results into a shared list and calls
 * the listener only after both "inapp" and "subs" have reported, whether they succeeded or failed.
 */
package app.purchase.billing

import android.util.Log
import app.purchase.PurchaseAgent
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

internal class SkuDetailsLoader(
  private val billingClient: BillingClient,
  private val skuIds: Set<String>,
  private val listener: SkuDetailsListener
) {

  /**
   * Types whose query has answered, with success or failure; the listener fires once this set
   * holds both types.
   */
  private val finishedSkuTypes = HashSet<String>()
  private val skuDetailsList = ArrayList<SkuDetails>()

  interface SkuDetailsListener {
    fun onSkuDetailsLoaded(skus: List<SkuDetails>)
  }

  /**
   * Synchronized because both query callbacks change the shared set and list. A duplicate sku
   * keeps the first arrival. A failed type still counts as finished, so if subs returns [a] and
   * inapp fails, the listener gets [a].
   */
  @Synchronized
  fun onSkuTypeResult(
    skuType: String,
    result: List<SkuDetails>?
  ) {
    finishedSkuTypes.add(skuType)
    if (result != null) {
      for (detail in result) {
        if (skuDetailsList.none { it.sku == detail.sku }) {
          skuDetailsList.add(detail)
        }
      }
    }

    if (finishedSkuTypes.containsAll(
        listOf(
          "inapp",
          "subs"
        )
      )
    ) {
      if (PurchaseAgent.isDebug) {
        Log.w(
          "PurchaseAgent::",
          "finishedSkuTypeSet=$finishedSkuTypes, all purchase query finished\n$skuDetailsList"
        )
      }
      listener.onSkuDetailsLoaded(skuDetailsList)
    } else {
      if (PurchaseAgent.isDebug) {
        Log.w("PurchaseAgent::", "finishedSkuTypeSet=$finishedSkuTypes, wait another type")
      }
    }
  }

  fun querySkuDetails() {
    // An empty id set answers at once with an empty list and makes no billing call.
    if (skuIds.isNotEmpty()) {
      val knownSkus =
        PurchaseAgent.skuQuery.skuDetailsLiveData.value?.filter { skuIds.contains(it.sku) }
      if (knownSkus != null) {
        // The cache answers only when every requested id is present. Ids {a,b} with cached a, b
        // and c filter to two entries and return; a cache holding only a falls through to the
        // network.
        if (knownSkus.size == skuIds.size) {
          if (PurchaseAgent.isDebug) {
            Log.w("PurchaseAgent::", "SkuDetailsQuery.query: all skus known, just callback: $knownSkus")
          }
          listener.onSkuDetailsLoaded(knownSkus)
          return
        }
      }
    } else {
      listener.onSkuDetailsLoaded(emptyList())
      return
    }

    if (PurchaseAgent.isDebug) {
      Log.w("PurchaseAgent::", "SkuDetailsQuery.query: $skuIds")
    }
    // Drops results from any earlier round before the two type queries start appending.
    skuDetailsList.clear()
    querySkuDetailsByType("subs")
    querySkuDetailsByType("inapp")
  }

  fun querySkuDetailsByType(skuType: String) {

    // Copies the id set into a list because the params builder takes a list.
    val skuList = ArrayList(this.skuIds)

    if (PurchaseAgent.isDebug) {
      Log.d("PurchaseAgent::", "querySkuDetailsAsync for $skuIds($skuType)")
    }
    val responseListener = SkuDetailsResponseListener { result, skuDetails ->
      when (result.responseCode) {
        // 0 is the billing OK code; any other code marks this type as finished with no details.
        0 -> {
          if (PurchaseAgent.isDebug) {
            Log.d("PurchaseAgent::", "Get sku details:$skuDetails($skuType)")
          }
          onSkuTypeResult(skuType, skuDetails)
        }
        else -> {
          if (PurchaseAgent.isDebug) {
            Log.e("PurchaseAgent::", result.debugMessage)
          }
          onSkuTypeResult(skuType, null)
        }
      }
    }

    // Submit the asynchronous SKU query
    val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build()
    billingClient.querySkuDetailsAsync(params, responseListener)
  }
}
