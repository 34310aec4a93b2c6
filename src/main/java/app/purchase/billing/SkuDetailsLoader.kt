package app.purchase.billing

import android.text.TextUtils
import android.util.Log
import app.purchase.PurchaseAgent
import com.android.billingclient.api.SkuDetails
import k.b.a.a.c
import k.b.a.a.d_2
import k.b.a.a.k_2
import k.b.a.a.o_2
import k.b.a.a.t
import k.b.a.a.v
import k.b.a.a.y

internal class SkuDetailsLoader(
  private val billingClient: c,
  private val skuIds: Set<String>,
  private val listener: SkuDetailsListener
) {

  private val finishedSkuTypes = HashSet<String>()
  private val skuDetailsList = ArrayList<SkuDetails>()

  interface SkuDetailsListener {
    fun onSkuDetailsLoaded(skus: List<SkuDetails>)
  }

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
    if (skuIds.isNotEmpty()) {
      val knownSkus =
        PurchaseAgent.skuQuery.skuDetailsLiveData.d()?.filter { skuIds.contains(it.sku) }
      if (knownSkus != null) {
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
    skuDetailsList.clear()
    querySkuDetailsByType("subs")
    querySkuDetailsByType("inapp")
  }

  fun querySkuDetailsByType(skuType: String) {

    val skuList = ArrayList(this.skuIds)

    if (PurchaseAgent.isDebug) {
      Log.d("PurchaseAgent::", "querySkuDetailsAsync for $skuIds($skuType)")
    }
    val responseListener = k_2 { result, skuDetails ->
      when (result.a) {
        0 -> {
          if (PurchaseAgent.isDebug) {
            Log.d("PurchaseAgent::", "Get sku details:$skuDetails($skuType)")
          }
          onSkuTypeResult(skuType, skuDetails)
        }
        else -> {
          if (PurchaseAgent.isDebug) {
            Log.e("PurchaseAgent::", result.b)
          }
          onSkuTypeResult(skuType, null)
        }
      }
    }

    // Check the client state and the parameters, then submit the asynchronous SKU query
    val client = billingClient as d_2
    if (!client.a()) {
      responseListener.a(t.l, null)
    } else if (TextUtils.isEmpty(skuType)) {
      k.f.b.c.i.j.a.b("BillingClient", "Please fix the input params. SKU type can't be empty.")
      responseListener.a(t.f, null)
    } else {
      val skuParams = ArrayList<v>()
      for (sku in skuList) {
        if (TextUtils.isEmpty(sku)) {
          throw IllegalArgumentException("SKU must be set.")
        }
        skuParams.add(v(sku))
      }
      if (client.e(o_2(client, skuType, skuParams, responseListener), 30000L, y(responseListener)) == null) {
        responseListener.a(client.d(), null)
      }
    }
  }
}
