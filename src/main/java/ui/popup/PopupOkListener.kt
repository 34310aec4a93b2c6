/*
 * Sets dismissEvent to true on the binding's view model when present, then closes the popup.
 */
package ui.popup

import android.view.View
import app.binding.PrivateFolderBinding

class PopupOkListener(
    val popup: ResetPatternPopup,
    val owner: PrivateFolderBinding?
) : View.OnClickListener {
    override fun onClick(v: View) {
        owner?.viewModel?.dismissEvent?.value = true
        popup.dismiss()
    }
}
