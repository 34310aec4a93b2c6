package app.viewmodel.popup

import android.content.DialogInterface
import android.view.View
import ui.popup.PopupViewModel

/**
 * Runs after the private folder's delete is confirmed: closes the selection popup.
 */
class DeletedTasksCallback(
    val viewModel: PopupViewModel,
    view: View
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Any button closes the popup through dismissEvent; which is ignored.
        viewModel.dismissEvent.value = false
    }
}
