package app.home.dialog

import android.content.DialogInterface

/**
 * Hands a dialog button click on to the given listener; with none, the click only closes the
 * dialog.
 */
class ForwardingClickListener(
    private val listener: DialogInterface.OnClickListener?
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // With a null listener nothing runs here. AlertDialog still dismisses itself after a
        // button click.
        listener?.onClick(dialog, which)
    }
}
