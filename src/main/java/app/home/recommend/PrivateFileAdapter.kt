package app.home.recommend

import all.video.downloader.etm.videodownloader.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.binding.ItemTaskBaseBinding
import app.download.dao.DownloadTask
import free.video.downloader.converter.music.downloading.PlayerClickListener
import free.video.downloader.converter.music.downloading.TaskInfoClickListener
import ui.binding.adapter.BindingListAdapter
import ui.binding.adapter.Refreshable

/**
 * Finished files, in the download row layout. In selection mode each row shows its check box,
 * which marks the task selected, and the refreshable hears of every change of the selection.
 */
class PrivateFileAdapter : BindingListAdapter<DownloadTask, ItemTaskBaseBinding>() {

    /** Whether rows keep their progress bar; the import list hides it. */
    var showProgress = true

    var selectionMode = false

    var refreshable: Refreshable? = null

    val tasks: List<DownloadTask>
        get() = items

    /** The number of selected tasks. */
    fun selectionState(): Int = items.count { it.selected }

    /** Selects every task, or clears the selection when all are selected already. */
    fun toggleSelectAll() {
        // If any task is unselected, everything is selected. The selection is cleared only when
        // all tasks are already selected. An empty list leaves nothing to change.
        val select = items.any { !it.selected }
        items.forEach { it.selected = select }
        // Every row's check box may change, so the whole list is redrawn.
        notifyDataSetChanged()
        refreshable?.refresh()
    }

    override fun createBinding(parent: ViewGroup): ItemTaskBaseBinding {
        return DataBindingUtil.inflate<ItemTaskBaseBinding>(
            LayoutInflater.from(parent.context), R.layout.item_downloading, parent, false
        ).also { binding ->
            // In selection mode a click on the row toggles its check box; otherwise it plays.
            binding.root.setOnClickListener(PlayerClickListener(binding))
            binding.thirdImage.setOnClickListener(TaskInfoClickListener(binding))
            binding.checkBox.setOnCheckedChangeListener { _, checked ->
                binding.item?.selected = checked
                refreshable?.refresh()
            }
        }
    }

    override fun bindItem(binding: ItemTaskBaseBinding, item: DownloadTask) {
        // Set on the item before binding so the layout sees the current selection mode.
        item.editMode = selectionMode
        binding.setItem(item)
        if (!showProgress) {
            // The pending bindings run now, so a later binding pass can't overwrite the GONE set
            // below.
            binding.executePendingBindings()
            binding.progressBar.visibility = View.GONE
        }
    }
}
