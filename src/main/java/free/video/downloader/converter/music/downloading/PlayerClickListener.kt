/*
 * Routes a tap on a download row: in edit mode it toggles the row checkbox, otherwise a
 * successfully finished task opens in the custom player and is marked visited.
 */
package free.video.downloader.converter.music.downloading

import android.app.DownloadManager
import android.view.View
import app.binding.ItemTaskBaseBinding
import free.video.downloader.converter.music.view.activity.CustomPlayerActivity
import app.download.NovaDownloader
import app.download.stats.TaskVisitMarker

class PlayerClickListener(
    val binding: ItemTaskBaseBinding
) : View.OnClickListener {

    override fun onClick(view: View) {
        binding.item?.also { item ->
            if (item.editMode) {
                // performClick toggles the checkbox and fires its listener, keeping selection in
                // one path.
                binding.checkBox.performClick()
            } else if (item.status == DownloadManager.STATUS_SUCCESSFUL) {
                binding.item?.let { task ->
                    CustomPlayerActivity.startCustomPlayer(view.context, task.localUri ?: "")
                    (NovaDownloader.taskVisitMarker.value as TaskVisitMarker).markTaskVisited(task.taskId)
                }
            }
        }
    }
}
