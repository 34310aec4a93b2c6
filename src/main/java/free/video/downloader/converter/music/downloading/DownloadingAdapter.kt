/*
 * RecyclerView adapter for download rows built on BindingListAdapter. createBinding inflates
 * item_downloading once per row view and attaches the click and check listeners. Each listener
 * keeps the binding and reads binding.item at event time, so it acts on whichever task was bound
 * last. bindItem then fills the size, speed and progress for each task.
 */
package free.video.downloader.converter.music.downloading

import all.video.downloader.etm.videodownloader.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.widget.ContentLoadingProgressBar
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.binding.ItemTaskBaseBinding
import ui.binding.adapter.BindingListAdapter
import ui.binding.adapter.Refreshable
import app.util.SizeFormatter
import app.download.dao.DownloadTask

class DownloadingAdapter : BindingListAdapter<DownloadTask, ViewDataBinding>() {

    /**
     * Refreshed by CheckedChangeListener whenever a row's checkbox toggles.
     */
    var selectionListener: Refreshable? = null

    override fun createBinding(parent: ViewGroup): ViewDataBinding {
        return DataBindingUtil.inflate<ItemTaskBaseBinding>(
            LayoutInflater.from(parent.context), R.layout.item_downloading, parent, false
        ).also { binding ->
            binding.thirdImage.setOnClickListener(TaskInfoClickListener(binding))
            binding.root.setOnClickListener(PlayerClickListener(binding))
            // The parent is passed so the listener can reach a context for reading the theme
            // preference.
            binding.checkBox.setOnCheckedChangeListener(CheckedChangeListener(binding, this, parent))
            binding.firstImage.setOnClickListener(DeleteClickListener(binding))
            binding.actionImage.setOnClickListener(FolderClickListener(binding))
        }
    }

    override fun bindItem(binding: ViewDataBinding, item: DownloadTask) {
        (binding as ItemTaskBaseBinding).run {
            setItem(item)
            // Finished tasks only get their total size; speed and progress are set only for tasks
            // still running.
            if (item.isFinished) {
                tvSize.text = SizeFormatter.formatSize(item.totalBytes)
            } else {
                tvSpeed.text = "${SizeFormatter.formatSize(item.speed)}/s"
                tvSize.text = "${SizeFormatter.formatSize(item.downloadedBytes)}/${SizeFormatter.formatSize(item.totalBytes)}"
                // The guard avoids dividing by an unknown total of zero; 25 of 200 bytes gives
                // progress 12.
                if (item.totalBytes > 0) {
                    root.findViewById<ContentLoadingProgressBar>(R.id.progressBar)
                        .progress = (100.0 * item.downloadedBytes / item.totalBytes).toInt()
                }
            }
        }
    }
}
