/*
 * Provides manual test actions. Each is a public method taking a View, the signature Android
 * requires for onClick handlers declared in a layout. The actions change shared app state
 * directly: the entitlement flag, the theme preference, the search bar flag, download removal and
 * the rating dialog. Another action shows a list of sites from remote config, which opens in
 * MainActivity.
 */
package free.video.downloader.converter.music.view.activity

import all.video.downloader.etm.videodownloader.R
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import app.data.favorite.SearchBarState
import app.download.task.DownloadItemRemoveTask
import app.purchase.PurchaseAgent
import app.theme.BaseActivity
import app.util.showToast
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONArray
import ui.rate.RateDialog

class DebugActivity : BaseActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_debug)
    }

    fun giveVip(view: View) {
        PurchaseAgent.localStore.entitlementLiveData.value = true
    }

    fun onLightMode(view: View) {
        // commit() writes at once. The theme id goes under "theme" in the "base_sp" preferences.
        getSharedPreferences("base_sp", Context.MODE_PRIVATE).edit().putInt("theme", R.style.AppLightTheme).commit()
    }

    fun onDarkMode(view: View) {
        getSharedPreferences("base_sp", Context.MODE_PRIVATE).edit().putInt("theme", R.style.AppDarkTheme).commit()
    }

    fun removePurchase(view: View) {
        // Only the first purchase is handled. With no purchases the method returns and does
        // nothing.
        val purchase = PurchaseAgent.purchasesLiveData.value?.getOrNull(0) ?: return
        val consumables = listOf(purchase)
        PurchaseAgent.billingRepository?.handleConsumablePurchasesAsync(consumables)
    }

    fun testOnline(view: View) {
        SearchBarState.showSearchBar.value = true
    }

    fun testRemoveTask(view: View) {
        try {
            val ids = hashSetOf(-1L, 0L, 1L, 2L, 3L)
            DownloadItemRemoveTask(ids).execute()
        } catch (e: Exception) {
            // Any exception thrown while building or running the task is shown as a short toast
            // instead of escaping the click handler.
            showToast(Toast.makeText(this, e.message, Toast.LENGTH_SHORT))
        }
    }

    fun testScore(view: View) {
        RateDialog(this).show()
    }

    fun testWebSites(view: View) {
        val key = "test_web_sites"
        val remoteValue = FirebaseRemoteConfig.getInstance().getString(key)
        Log.d("Acme::", "getString::remoteValue=$remoteValue")
        // An empty or unset remote value falls back to "[]", which gives an empty site list.
        val content = if (TextUtils.isEmpty(remoteValue)) {
            val defValue = "[]"
            Log.d("Acme::", "getString:: return default value:$defValue")
            defValue
        } else {
            remoteValue
        }

        val jsonArray = JSONArray(content)
        val sites = ArrayList<String>()
        for (i in 0 until jsonArray.length()) {
            sites.add("https://" + jsonArray.optString(i))
        }
        // which is the tapped row's index, and it maps straight into sites because the dialog
        // items were built from that same list.
        AlertDialog.Builder(this)
                .setItems(sites.toTypedArray()) { _, which ->
                    MainActivity.startWithUrl(this, sites[which])
                }
                .show()
    }
}
