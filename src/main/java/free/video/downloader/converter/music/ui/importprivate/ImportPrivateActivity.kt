/*
 * Shows a list of downloaded tasks that opens already in selection mode, and passes the selected
 * tasks to LockTasksListener once the user confirms a dialog; confirming then closes the screen.
 * The adapter calls back into refresh whenever its selection changes. refresh copies
 * adapter.selectionState() into the view model's refreshEvent so the layout's bindings can update.
 * Before onCreate sets binding, the safe calls make refresh do nothing.
 */
package free.video.downloader.converter.music.ui.importprivate

import all.video.downloader.etm.videodownloader.R
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.SelectionBarBinding
import app.home.dialog.LockTasksListener
import app.home.recommend.PrivateFileAdapter
import app.theme.BaseActivity
import app.util.AnalyticsLogger
import ui.binding.adapter.Refreshable
import ui.items.ItemsViewModel

class ImportPrivateActivity : BaseActivity(), View.OnClickListener, Refreshable {
    var binding: SelectionBarBinding? = null

    /**
     * Built on first use in onCreate; refreshable points back to this activity so that selection
     * changes reach refresh.
     */
    val adapter by lazy {
        PrivateFileAdapter().apply {
            showProgress = false
            selectionMode = true
            refreshable = this@ImportPrivateActivity
        }
    }

    override fun refresh() {
        binding?.viewModel?.refreshEvent?.set(adapter.selectionState())
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose -> {
                finish()
            }
            R.id.tvAddToPrivate -> {
                // The selected tasks are filtered when the dialog is built, so changes made while
                // it is open are not passed on. Confirming runs LockTasksListener, whose inner
                // listener finishes the activity; cancel only dismisses the dialog.
                AlertDialog.Builder(this, R.style.CustomDialog_Alert)
                    .setTitle(getString(R.string.tips))
                    .setMessage(R.string.files_will_be_protected)
                    .setPositiveButton(getString(R.string.sure),
                        LockTasksListener(adapter.tasks.filter { it.selected },
                            DialogInterface.OnClickListener { _, _ ->
                                finish()
                            }))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show()

                // Logged as soon as the dialog is shown, whether or not the user confirms. v
                // cannot be null here because its id matched a branch.
                AnalyticsLogger.logEventWithParams(v!!.context, "action_private_batch_import", null)
            }
            R.id.ivSelectAll -> {
                adapter.toggleSelectAll()
            }
        }
    }

    /**
     * ivFirst, tvFirst and ivSecond, which get this activity as listener, are the ivClose,
     * tvAddToPrivate and ivSelectAll views that onClick dispatches on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        binding = DataBindingUtil.setContentView(this, R.layout.activity_import_private)
        binding?.lifecycleOwner = this
        // Scoped to this activity, so the same ItemsViewModel instance survives configuration
        // changes.
        binding?.viewModel = ViewModelProvider(this).get(ItemsViewModel::class.java)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding?.recyclerView?.adapter = adapter
        binding?.ivFirst?.setOnClickListener(this)
        binding?.tvFirst?.setOnClickListener(this)
        binding?.ivSecond?.setOnClickListener(this)
    }
}
