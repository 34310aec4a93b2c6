/*
 * Dialog button handler that hides the dialog by clearing the view model's dialogVisible,
 * whichever button was pressed.
 */
package free.video.downloader.converter.music.downloading

import android.content.DialogInterface
import android.view.View

class DismissDialogListener(
    val viewModel: DownloadingViewModel,
    view: View
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        viewModel.dialogVisible.value = false
    }
}
