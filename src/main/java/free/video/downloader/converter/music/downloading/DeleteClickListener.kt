/*
 * Asks for confirmation before deleting the download task bound to a list row. It builds an alert
 * dialog whose positive button hands the item, converted to a task list, to DeleteTasksListener.
 */
package free.video.downloader.converter.music.downloading

import all.video.downloader.etm.videodownloader.R
import android.app.AlertDialog
import android.view.View
import app.binding.ItemTaskBaseBinding
import app.home.dialog.DeleteTasksListener
import app.home.dialog.ForwardingClickListener
import app.video.downloader.core.main.util.toTaskList

/**
 * Holds the row binding rather than an item, so each click acts on whatever item the row shows at
 * that moment.
 */
class DeleteClickListener(
    val binding: ItemTaskBaseBinding
) : View.OnClickListener {

    /**
     * With no bound item, no dialog appears.
     */
    override fun onClick(view: View) {
        // Deletion waits for the positive button; cancel dismisses with no action.
        binding.item?.let { item ->
            AlertDialog.Builder(view.context, R.style.CustomDialog_Alert)
                .setTitle(view.context.getString(R.string.tips))
                .setMessage(view.context.getString(R.string.sure_to_delete_file))
                .setPositiveButton(view.context.getString(R.string.sure), DeleteTasksListener(
                    item.toTaskList(),
                    null
                ))
                .setNegativeButton(view.context.getString(R.string.cancel), ForwardingClickListener(null))
                .show()
        }
    }
}
