/*
 * Shows the download tasks in a vertical RecyclerView and lets the user select rows in an edit
 * mode. DownloadingViewModel supplies the data. Each tasks update replaces the adapter's items but
 * keeps each task's selection and edit mode, matched by taskId. Changes to dialogVisible switch
 * every row in or out of edit mode. A native ad is filled into adContainer when isPremium reports
 * false. NovaDownloader.repeatQuery is set to true in onCreate and back to false in onDestroy.
 */
package free.video.downloader.converter.music.downloading

import all.video.downloader.etm.videodownloader.R
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.DownloadListBinding
import ui.binding.adapter.Refreshable
import app.ui.util.lazyInit
import app.home.dialog.PremiumDialog
import free.video.downloader.converter.music.view.activity.PatternLockActivity
import app.theme.BaseActivity
import app.util.AnalyticsLogger
import ads.manager.AdManager
import app.purchase.PurchaseAgent
import app.purchase.dialog.GooglePayUnavailableDialog
import app.download.NovaDownloader
import app.ui.dialog.showSafely

/**
 * The activity handles clicks on its views and implements Refreshable, so it can recompute the
 * selected count on request.
 */
class DownloadingActivity : BaseActivity(), View.OnClickListener, Refreshable {

    /**
     * This hands the activity to the adapter as its selectionListener, which links the adapter to
     * refresh().
     */
    val adapterLazy = lazyInit {
        DownloadingAdapter().also { it.selectionListener = this }
    }

    val adapter get() = adapterLazy.value

    override fun refresh() {
        // Selected items are tracked through the selected flag, so this count is the number of
        // selected rows.
        binding?.viewModel?.selectedCount?.set(adapter.items.count { it.selected })
    }

    /**
     * This stays null until onCreate sets the content view, so every access goes through safe
     * calls.
     */
    var binding: DownloadListBinding? = null

    override fun onClick(view: View) {
        when (view?.id) {
            (R.id.ivBack) -> {
                // If edit mode is showing, Back first turns dialogVisible off; that observer then
                // clears all selections. The activity finishes only when edit mode is already off.
                if (binding?.viewModel?.dialogVisible?.value == true) {
                    binding?.viewModel?.dialogVisible?.value = false
                } else {
                    finish()
                }
            }

            (R.id.ivSelectAll) -> {
                // This toggles all rows. With 3 items and 2 selected, 2 != 3, so all become
                // selected. With all 3 selected, all are cleared.
                val selectAll = adapter.items.count { it.selected } != adapter.items.size
                for (record in adapter.items) {
                    record.selected = selectAll
                }

                adapter.notifyDataSetChanged()
            }

            R.id.ivPrivateFolder -> {

                AnalyticsLogger.logEventWithParams(view.context, "action_private_click", null)

                // The new-private-file flag is cleared before the lock screen opens.
                NovaDownloader.downloadStore.setHasNewPrivateFileDownloaded(false)

                val activity = view.context
                val intent = Intent(activity, PatternLockActivity::class.java)
                // a saved pattern hash decides the lock screen mode
                val hasPassword =
                    !view.context.getSharedPreferences("common_sp", Context.MODE_PRIVATE)
                        .getString("key_privacy_hash_code", "").isNullOrEmpty()
                if (hasPassword) {
                    intent.putExtra("action_mode", 536870913)
                } else {
                    intent.putExtra("action_mode", 6)
                }
                activity.startActivity(intent)
            }

            (R.id.ivRemoveAd) -> {
                // the package is compared with itself, so this branch never runs
                if ("all.video.downloader.etm.videodownloader" != "all.video.downloader.etm.videodownloader") {
                    val iapResponse = PurchaseAgent.billingStatus.responseCode.value
                    // A missing response code becomes -999. Only a code of 0 opens PremiumDialog;
                    // any other code shows the unavailable dialog and logs the event.
                    if ((iapResponse ?: -999) == 0) {
                        PremiumDialog(this, "downloading").showSafely()
                    } else {
                        GooglePayUnavailableDialog(this).showSafely()
                        AnalyticsLogger.logEventWithParams(this, "adRemove_purchaseAlert_show", null)
                    }
                }
            }

            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsLogger.logEventWithParams(this, "go_view_downloading", null)
        supportActionBar?.hide()
        binding = DataBindingUtil.setContentView(this, R.layout.activity_downloading)
        // Data binding needs a lifecycle owner so that layout expressions bound to the view
        // model's LiveData update.
        binding?.setLifecycleOwner(this)
        // Scoping the provider to this activity keeps the same DownloadingViewModel across
        // configuration changes.
        binding?.viewModel = ViewModelProvider(this)[DownloadingViewModel::class.java]
        binding?.recyclerView?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding?.recyclerView?.adapter = adapter
        binding?.ivPlay?.setOnClickListener(this)
        binding?.ivEmpty?.setOnClickListener(this)
        binding?.ivPrivate?.setOnClickListener(this)
        binding?.ivSelect?.setOnClickListener(this)
        binding?.viewModel?.tasks?.observe(this) { data ->
            // carry the selection state over from the items already shown
            val prevTasks = adapter.items
            data.forEach { task ->
                val previousTask = prevTasks.find { it.taskId == task.taskId }
                val selected = previousTask?.selected ?: false
                val editMode = previousTask?.editMode ?: false
                // A task stays selected only if it was both selected and in edit mode before. A
                // task with no earlier match by taskId starts unselected and out of edit mode.
                task.selected = selected && editMode
                task.editMode = editMode
            }
            // prevTasks is the same list as adapter.items, so the lookups above must finish before
            // this clear.
            adapter.items.clear()
            adapter.items.addAll(data)
            adapter.notifyDataSetChanged()
        }
        binding?.viewModel?.dialogVisible?.observe(this, object : Observer<Boolean> {
            override fun onChanged(show: Boolean) {
                val value = show
                adapter.items.forEach { item ->
                    item.editMode = value
                    // Leaving edit mode clears every selection. Entering it keeps the current
                    // ones.
                    if (!value) {
                        item.selected = false
                    }
                }
                adapter.notifyDataSetChanged()
            }
        })
        binding?.viewModel?.isPremium?.observe(this, object : Observer<Boolean?> {
            override fun onChanged(value: Boolean?) {
                // Null and true both skip the ad. If no cached ad is returned, the container is
                // left unchanged.
                if (value == false) {
                    binding?.adContainer?.let { container ->
                        AdManager.getCachedAd("ca-app-pub-0000000000000000/0000000001")
                            ?.populate(container, R.layout.layout_ad_native_medium)
                    }
                }
            }
        })
        NovaDownloader.repeatQuery = true
    }

    override fun onDestroy() {
        // The flag is reset before super.onDestroy, so it stays true only while this screen
        // exists.
        NovaDownloader.repeatQuery = false
        super.onDestroy()
    }
}
