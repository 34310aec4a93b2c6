/*
 * Lists private files and lets the user switch the list into selection mode from a drop-down menu.
 * A PopupViewModel bound to the layout links the two. The menu's multi-select entry gets a
 * PopupOkListener that holds the binding. The activity observes the view model's dismissEvent to
 * turn selection mode on or off, clear every task's selected flag and redraw. The adapter reports
 * selection changes through refresh, which writes adapter.selectionState() into actionEvent.
 */
package free.video.downloader.converter.music.ui.privatefile

import all.video.downloader.etm.videodownloader.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.PrivateFolderBinding
import app.home.recommend.PrivateFileAdapter
import app.util.AnalyticsLogger
import ui.binding.adapter.Refreshable
import ui.popup.PopupOkListener
import ui.popup.PopupViewModel
import ui.popup.ResetPatternPopup

class PrivateDownloadsActivity : AppCompatActivity(), View.OnClickListener, Refreshable {

    var binding: PrivateFolderBinding? = null

    val adapter by lazy {
        PrivateFileAdapter().apply {
            refreshable = this@PrivateDownloadsActivity
        }
    }

    /**
     * Inflated on first access from onClick, after onCreate has set binding, so PopupOkListener
     * receives the live binding. Later clicks reuse the same popup instance.
     */
    val moreOptionsPopup by lazy {
        val container =
            LayoutInflater.from(this).inflate(R.layout.more_private_option_layout, null, false)
        val popup = ResetPatternPopup(container)
        popup.contentView.findViewById<TextView>(R.id.tvMultiSelect)?.setOnClickListener(
            PopupOkListener(
                popup,
                binding
            )
        )
        popup
    }

    override fun refresh() {
        binding?.viewModel?.actionEvent?.set(adapter.selectionState())
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.ivMoreOptions -> {
                // Tapping the menu button while the popup is open closes it. Opening anchors the
                // popup below divider, and nothing opens when divider is null.
                if (moreOptionsPopup.isShowing) {
                    moreOptionsPopup.dismiss()
                } else {
                    binding?.divider?.let {
                        moreOptionsPopup.showAsDropDown(it)
                    }
                }
            }
            R.id.ivSelectAll -> {
                adapter.toggleSelectAll()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the dark theme is in place before the window and layout are
        // created.
        setTheme(R.style.AppDarkTheme)
        super.onCreate(savedInstanceState)
        AnalyticsLogger.logEventWithParams(this, "view_private_show", null)
        supportActionBar?.hide()
        binding = DataBindingUtil.setContentView(this, R.layout.activity_private_downloads)
        binding?.lifecycleOwner = this
        binding?.recyclerView?.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding?.recyclerView?.adapter = ConcatAdapter(adapter)
        binding?.viewModel = ViewModelProvider(this).get(PopupViewModel::class.java)
        binding?.ivBack?.setOnClickListener(this)
        binding?.ivFifth?.setOnClickListener(this)
        binding?.ivThird?.setOnClickListener(this)
        binding?.viewModel?.dismissEvent?.observe(
            this,
            object : Observer<Boolean> {
                override fun onChanged(t: Boolean?) {
                    // The cast needs a non-null value from dismissEvent.
                    adapter.selectionMode = t as Boolean
                    // Entering or leaving selection mode clears every row's selected flag, which is
                    // how rows are marked as selected; the flag lives on the shared task objects.
                    adapter.tasks.forEach {
                        it.selected = false
                    }
                    // A full rebind is used because every row's selected flag may have changed at
                    // once.
                    adapter.notifyDataSetChanged()
                }
            }
        )
    }
}
