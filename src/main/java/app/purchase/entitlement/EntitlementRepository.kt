/*
 * Keeps the last entitlement list and turns each new one into updates: a payment-issue notice, a
 * LiveData of valid entries, and consumption of some one-time products. loadEntitlement passes
 * whole lists to replace, while ReceiptCallback passes append = true to add valid entries to what
 * is shown. Writes to LiveData values mean calls belong on the main thread.
 */
package app.purchase.entitlement

import android.util.Log
import app.purchase.PurchaseAgent
import app.purchase.network.EntitlementsApi
import com.android.billingclient.api.BillingClient
import com.synerix.android.purchase.data.EntitlementsBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

class EntitlementRepository(
    val api: EntitlementsApi,
    snapshot: EntitlementStore,
) {

    /**
     * Set once the cached query returns data; later loads skip the cache.
     */
    @Volatile
    var isLoaded: Boolean = false

    val entitlementLiveData = EntitlementLiveData(snapshot)

    /**
     * The previous list, read by the payment-issue check before being replaced.
     */
    private val entitlementList = CopyOnWriteArrayList<EntitlementsBean>()

    /**
     * Loads the entitlements from the server (cached first) and publishes them.
     */
    fun refreshAsync() = GlobalScope.launch(Dispatchers.Main) { loadEntitlement() }

    @Suppress("NAME_SHADOWING")
    fun updateEntitlements(
        freshList: MutableList<EntitlementsBean>,
        fromCache: Boolean,
        append: Boolean,
    ) {
        // 只有新拉取的列表才检查支付问题
        if (!fromCache) {
            val entitlementHolder = PurchaseAgent.paymentIssueManager
            val paymentIssueDialog = entitlementHolder.preferences.getInt("purchase_issues", 0)
            // Picks the first entry whose issue is not yet recorded: on hold unless the stored
            // value is 2, else in grace period unless it is 1; e.g. stored 1 skips a grace-period
            // entry but picks an on-hold one.
            val oldEntitlement =
                freshList.find { if (it.isAccountHold) paymentIssueDialog != 2 else it.isInGracePeriod && paymentIssueDialog != 1 }
            if (oldEntitlement != null) {
                entitlementHolder.entitlementsLiveData.value = oldEntitlement
            } else {
                // Nothing new flagged: if the previous list had any issue and the fresh one has a
                // valid entry and none with an issue, the first valid entry is published as a
                // recovery.
                when (entitlementList.count { it.isInGracePeriod || it.isAccountHold }) {
                    0 -> {
                        // do nothing
                    }

                    else -> {
                        when {
                            // 之前存在支付问题，本次已全部恢复正常
                            freshList.count { it.isValid } > 0 && freshList.count { it.isInGracePeriod || it.isAccountHold } == 0 -> {
                                freshList.find { it.isValid }?.let { entitlement ->
                                    entitlementHolder.entitlementsLiveData.value = entitlement
                                }
                            }
                        }
                    }
                }
            }
        }

        /*------------------------------------ Live Data ------------------------------------------*/
        if (entitlementList != freshList) {
            // In append mode only the new batch is stored here, not the combined list shown.
            entitlementList.run {
                clear()
                addAll(freshList)
            }
        }

        fun notifyIfChanged(list: List<EntitlementsBean>, append: Boolean) {
            if (append) {
                if (list.isEmpty()) {
                    if (PurchaseAgent.isDebug) {
                        Log.d("PurchaseAgent::", "notifyIfChanged[Valid][append]: []" + ", return")
                    }
                } else {
                    // Reuses the current value if it is a MutableList, appends and sets the same
                    // object again so observers get the grown list.
                    val tmp = entitlementLiveData.value as? MutableList ?: mutableListOf()
                    tmp.addAll(list)
                    entitlementLiveData.value = tmp
                    if (PurchaseAgent.isDebug) {
                        Log.d("PurchaseAgent::", "notifyIfChanged[Valid][append]: ${entitlementLiveData.value}")
                    }
                }

            } else if (!entitlementLiveData.value.isNullOrEmpty() && list == entitlementLiveData.value) {
                if (PurchaseAgent.isDebug) {
                    Log.d("PurchaseAgent::", "notifyIfChanged[Valid]: no new list")
                }
            } else {
                // Sets unless the list equals a non-empty current value, so an empty list is still
                // published.
                entitlementLiveData.value = list
                if (PurchaseAgent.isDebug) {
                    Log.d("PurchaseAgent::", "notifyIfChanged[Valid]: $list")
                }
            }
        }

        freshList.filter { it.isValid }.let {
            notifyIfChanged(it, append)
        }

        for (freshEntitlement in freshList) {
            if (!freshEntitlement.isValid) {
                // 针对不可用的消耗性商品，去消耗
                val skuDetails = PurchaseAgent.skuQuery.skuDetailsLiveData.value?.find {
                    it.sku == freshEntitlement.product_identifier
                }
                // Consumes only invalid entries whose SKU is loaded as INAPP with payment_state 1;
                // with no matching purchase the entry is skipped.
                if (skuDetails != null && skuDetails.type == BillingClient.SkuType.INAPP && freshEntitlement.payment_state == 1) {
                    if (PurchaseAgent.isDebug) {
                        Log.d("PurchaseAgent::", "EntitlementRepository.consumeRefundInAppPurchase: ${skuDetails.sku}")
                    }
                    val purchase =
                        PurchaseAgent.purchasesLiveData.value?.find { it.sku == skuDetails.sku }
                    if (purchase == null) {
                        if (PurchaseAgent.isDebug) {
                            Log.w("PurchaseAgent::", "No purchase to consume")
                        }
                        continue
                    }
                    val requestBilling = PurchaseAgent.billingRepository
                    requestBilling?.handleConsumablePurchasesAsync(listOf(purchase))
                }
            }
        }
    }
}
