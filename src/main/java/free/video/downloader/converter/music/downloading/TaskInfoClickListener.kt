/*
 * Shows a CompleteActionDialog for the task currently bound to a row each time the view it listens
 * on is clicked.
 */
package free.video.downloader.converter.music.downloading

import android.view.View
import app.binding.ItemTaskBaseBinding
import app.home.dialog.CompleteActionDialog

class TaskInfoClickListener(
    val binding: ItemTaskBaseBinding
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Does nothing while no item is bound.
        binding.item?.let { item ->
            CompleteActionDialog(view.context, item).show()
        }
    }
}
