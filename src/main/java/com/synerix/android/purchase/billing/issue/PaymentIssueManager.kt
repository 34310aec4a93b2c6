package com.synerix.android.purchase.billing.issue

import android.content.SharedPreferences
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.Observer
import app.purchase.dialog.PurchaseWarningDialog
import com.synerix.android.purchase.data.EntitlementsBean

/**
 * Shows the subscription payment problems (and their end) that EntitlementRepository posts to
 * entitlementsLiveData, in the bound activity, and remembers in "purchase_issues" which problem
 * was shown (1 grace period, 2 account hold, 0 none) so each is shown once.
 */
class PaymentIssueManager(val preferences: SharedPreferences) : LifecycleObserver, Observer<EntitlementsBean> {
    val entitlementsLiveData = MutableLiveData<EntitlementsBean>()
    private var activity: ComponentActivity? = null

    fun bindActivity(activity: ComponentActivity) {
        this.activity = activity
        // Adding the observer replays ON_CREATE to an activity already past it, so observing
        // starts whenever bind is called.
        activity.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // With the activity as owner, delivery stops once it is destroyed.
        activity?.let { entitlementsLiveData.observe(it, this) }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Drops the reference so a destroyed activity is not kept.
        activity = null
    }

    override fun onChanged(entitlement: EntitlementsBean?) {
        // Changes that arrive with no bound activity are dropped and not recorded.
        val activity = activity ?: return
        entitlement ?: return
        // Hold is checked first. Both need payment_state 0 and differ only by expiry, e.g. expired
        // and unpaid gives 2.
        val issue = if (entitlement.isAccountHold) 2 else if (entitlement.isInGracePeriod) 1 else 0
        preferences.edit().putInt("purchase_issues", issue).apply()
        PurchaseWarningDialog(activity, entitlement).show()
    }
}
