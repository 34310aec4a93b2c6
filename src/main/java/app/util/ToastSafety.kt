package app.util

import android.os.Build
import android.os.Handler
import android.widget.Toast
import app.ui.dialog.HandlerProxy

/**
 * Shows the toast. On Android 7.1 a toast whose window token has gone stale throws
 * BadTokenException from the toast's own handler, so there that handler is wrapped in
 * [HandlerProxy], which swallows it.
 */
fun Toast.showSafely() {
    // Only API 25 gets the wrap. Other versions show the toast as it is.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
        try {
            val tnField = Toast::class.java.getDeclaredField("mTN")
            tnField.isAccessible = true
            val tn = tnField.get(this)
            val handlerField = tn.javaClass.getDeclaredField("mHandler")
            handlerField.isAccessible = true
            handlerField.set(tn, HandlerProxy(handlerField.get(tn) as Handler))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    show()
}

fun showToast(toast: Toast) = toast.showSafely()
