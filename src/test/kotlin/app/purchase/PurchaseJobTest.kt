package app.purchase

import all.video.downloader.etm.videodownloader.R
import android.app.Application
import android.view.View
import android.widget.TextView
import app.home.dialog.PremiumDialog
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.TestPlayStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PurchaseJobTest {
    @After
    fun tearDown() = stopPurchase()

    @Test
    fun userStaysUnpaidUntilTheirOwnPurchaseIsAcceptedByTheServer() {
        // Returns once the first refresh has finished.
        val activity = startPurchase()
        // Connected to the stand-in, products and entitlements from the local server: unpaid.
        assertEquals(0, PurchaseAgent.billingStatus.responseCode.value)
        // Product details arrive asynchronously after the billing client connects.
        waitUntil { PurchaseAgent.skuQuery.skuDetailsLiveData.value!!.isNotEmpty() }
        assertEquals(emptyList<Any>(), PurchaseAgent.purchaseManager.entitlementLiveData.value)
        assertFalse(PurchaseAgent.localStore.hasEntitlement())
        // The premium dialog (its entry points sit behind a package check that never passes) shows
        // the price; buying finds no Play Store to pay at.
        val dialog = PremiumDialog(activity, "setting").apply { show() }
        // The product registered at 4,990,000 micros in USD is shown as "$4.99".
        assertEquals("$4.99", dialog.findViewById<TextView>(R.id.tvPrice).text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.tvTerms).text.endsWith("Questions? Write to help@app.example"))
        dialog.findViewById<View>(R.id.tvBuy).performClick()
        // Without a Play Store the purchase flow ends in BILLING_UNAVAILABLE, and nothing is
        // granted.
        waitUntil { PurchaseAgent.connectionState.connectionState.value == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE }
        assertFalse(PurchaseAgent.localStore.hasEntitlement())

        // The purchase completes on the store side, outside the dialog.
        TestPlayStore.completePurchase(SKU)

        // The server's answers may land in any order: wait for the acknowledged purchase's.
        waitUntil { TestPlayStore.purchases.values.single().getBoolean("acknowledged") }
        // Both the observers of purchaseManager and the local store must see the entitlement.
        waitUntil { observedEntitlements!!.isNotEmpty() && PurchaseAgent.localStore.hasEntitlement() }
        assertEquals(SKU, observedEntitlements!!.single().product_identifier)
        // The acknowledgement must also show in what the billing client reads back.
        assertTrue(PurchaseAgent.billingRepository.playStoreBillingClient.queryPurchases(BillingClient.SkuType.INAPP).purchasesList!!.single().isAcknowledged)
    }
}
