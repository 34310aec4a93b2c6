package app

import ads.manager.AdManager
import androidx.lifecycle.Observer
import com.synerix.android.purchase.data.EntitlementsBean

/**
 * Watches the valid entitlements for the whole run: once the user has one, the cached ads are
 * dropped, as MainActivity does for a premium user at start.
 */
object PurchaseObserver : Observer<List<EntitlementsBean>?> {
    override fun onChanged(entitlements: List<EntitlementsBean>?) {
        // A null or empty list leaves the cache alone. Nothing here refills the cache once it is
        // cleared.
        if (!entitlements.isNullOrEmpty()) AdManager.INSTANCE.adCache.clear()
    }
}
