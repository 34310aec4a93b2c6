/*
 * Dialog button handler that only sets the view model's dismissEvent to false.
 */
package ui.popup

import android.content.DialogInterface
import android.view.View

class PopupCancelListener(
    val viewModel: PopupViewModel,
    view: View
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        viewModel.dismissEvent.value = false
    }
}
