/*
 * Checks purchase rules against the local store server. These cover cached and fresh entitlement
 * queries, and show that a purchase without a receipt the server accepted is neither acknowledged
 * nor entitled. They also cover how an expired in-app entitlement is handled depending on its
 * third field, and the payment-issue dialogs for grace period, account hold and recovery. Each
 * test starts the purchase code and stops it afterwards. update() hands entitlements straight to
 * the purchase manager as a full replacement, not from cache, so states can be set up without the
 * server.
 */
package app.purchase

import all.video.downloader.etm.videodownloader.R
import android.app.Application
import android.widget.TextView
import app.purchase.network.queryEntitlements
import com.android.billingclient.api.TestPlayStore
import com.synerix.android.purchase.data.EntitlementsBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PurchaseRulesTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private val day = TimeUnit.DAYS.toMillis(1)

    @After
    fun tearDown() = stopPurchase()

    /**
     * Buys SKU through the test store and waits until the observers have a non-empty entitlement
     * list.
     */
    private fun buyAndWaitForEntitlement() {
        TestPlayStore.completePurchase(SKU)
        waitUntil { observedEntitlements!!.isNotEmpty() }
    }

    private fun update(vararg entitlements: EntitlementsBean) =
        PurchaseAgent.purchaseManager.updateEntitlements(entitlements.toMutableList(), fromCache = false, append = false)

    @Test
    fun cachedQueryAnswersFromTheCacheAndFreshQueryParsesTheServersEntitlements() {
        startPurchase()
        buyAndWaitForEntitlement()
        val api = PurchaseAgent.purchaseApi

        // No fresh query has filled the cache yet, so the cached query returns an empty list.
        assertEquals(emptyList<EntitlementsBean>(), api.queryEntitlements(true)!!.entitlements)
        val fresh = api.queryEntitlements(false)!!.entitlements!!.single()
        assertEquals(EntitlementsBean(SKU, Long.MAX_VALUE, 1), fresh)
        assertTrue(fresh.isValid && !fresh.isInGracePeriod && !fresh.isAccountHold)
        // After the fresh query, the cached query answers with the same entitlement.
        assertEquals(listOf(fresh), api.queryEntitlements(true)!!.entitlements)
    }

    @Test
    fun purchaseIsNeitherAcknowledgedNorEntitledWithoutAReceiptTheServerAccepted() {
        startPurchase()
        PurchaseAgent.isDebug = true
        // With an empty key no receipt can be signed, so the receipt check fails; the test waits
        // for that failure in the log and then checks that nothing was acknowledged or entitled.
        PurchaseAgent.configSettings.jwtKey = "" // as the manifest ships it: no receipt can be signed

        TestPlayStore.completePurchase(SKU)

        waitUntil { ShadowLog.getLogsForTag("PurchaseAgent::").any { it.msg == "checkReceipts error" } }
        PurchaseAgent.isDebug = false
        assertFalse(TestPlayStore.purchases.values.single().getBoolean("acknowledged"))
        assertFalse(PurchaseAgent.localStore.hasEntitlement())
    }

    @Test
    fun refundedInAppPurchaseIsConsumedButOneOnHoldIsKept() {
        startPurchase()
        buyAndWaitForEntitlement()
        val expired = System.currentTimeMillis() - day

        // An expired entry whose third field is 0 brings up a dialog and leaves the purchase in
        // the store.
        update(EntitlementsBean(SKU, expired, 0))
        waitUntil { ShadowDialog.getLatestDialog() != null }
        assertEquals(1, TestPlayStore.purchases.size)

        // The same expired entry with third field 1 gets the purchase consumed: the store empties
        // and the entitlement is gone.
        update(EntitlementsBean(SKU, expired, 1))
        waitUntil { TestPlayStore.purchases.isEmpty() }
        assertFalse(PurchaseAgent.localStore.hasEntitlement())
    }

    @Test
    fun gracePeriodAndAccountHoldAreEachShownOnceAndTheirEndIsShown() {
        startPurchase()
        val app = RuntimeEnvironment.getApplication()
        val issues = PurchaseAgent.paymentIssueManager.preferences
        // Returns the description text of the latest dialog.
        fun shown() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDesc1).text.toString()

        // The extra hour past three days keeps the count at 3 even if it rounds down after a few
        // milliseconds pass.
        val grace = EntitlementsBean(SKU, System.currentTimeMillis() + 3 * day + TimeUnit.HOURS.toMillis(1), 0)
        update(grace)
        assertEquals(app.getString(R.string.desc_grace_period, 3), shown())
        // Showing the grace-period notice sets the "purchase_issues" counter to 1.
        assertEquals(1, issues.getInt("purchase_issues", 0))
        update(grace)
        // The same grace state a second time shows no new dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size)

        // An expiry one day past with third field 0 shows the account-hold notice and moves the
        // counter to 2.
        update(EntitlementsBean(SKU, System.currentTimeMillis() - day, 0))
        assertEquals(app.getString(R.string.desc_account_hold), shown())
        assertEquals(2, issues.getInt("purchase_issues", 0))

        // An expiry 30 days ahead with third field 1 shows the recovery notice and clears the
        // counter to 0.
        update(EntitlementsBean(SKU, System.currentTimeMillis() + 30 * day, 1))
        assertEquals(app.getString(R.string.subscription_recovered), shown())
        assertEquals(0, issues.getInt("purchase_issues", 0))
    }
}
