/*
 * Shows a dialog unless its Context, directly or one ContextWrapper level down, is an Activity
 * that is finishing or destroyed. Non-Activity contexts always show.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper

/**
 * 安全地显示对话框，如果 [android.app.Activity] 已经 finishing 或 destroyed
 * 则不会显示对话框。
 */
fun Dialog.showSafely() {
    val activity = if (context is Activity) {
        context as Activity
    } else if (context is ContextWrapper && (context as ContextWrapper).baseContext is Activity) {
        (context as ContextWrapper).baseContext as Activity
    } else {
        null
    }
    if (activity != null &&
        (activity.isFinishing || activity.isDestroyed)
    ) {
        return
    }
    show()
}
