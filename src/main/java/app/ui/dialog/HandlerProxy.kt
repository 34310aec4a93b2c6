/*
 * Delivers each message to a wrapped Handler on the constructing thread's looper, logging rather
 * than rethrowing BadTokenException from window operations.
 */
package app.ui.dialog

import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.WindowManager

class HandlerProxy(private val target: Handler) : Handler() {

    override fun handleMessage(msg: Message?) {
        try {
            if (msg != null) {
                target.handleMessage(msg)
            }
        } catch (e: WindowManager.BadTokenException) {
            Log.e("DEBUG_TAG", "HandlerProxy.handleMessage: $e")
        }
    }
}
