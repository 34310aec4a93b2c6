/*
 * Tracks the window's visible height on each global layout and reports keyboard show or hide to
 * listener when that height changes by more than 200 pixels. Despite its name, keyboardHeight
 * holds the last recorded visible height, not the keyboard's height.
 */
package app.ui.util

import android.app.Activity
import android.graphics.Rect
import android.view.View

/**
 * 监听键盘状态，并获取键盘高度
 */
class KeyboardVisibilityDetector(activity: Activity) {

    val decorView: View
    var keyboardHeight: Int = 0
    var listener: KeyboardListener? = null

    init {
        decorView = activity.window.decorView
        decorView.viewTreeObserver.addOnGlobalLayoutListener {

            val r = Rect()

            decorView.getWindowVisibleDisplayFrame(r)

            val screenHeight = r.height()
            // The first layout only records a baseline, and no callback fires.
            if (keyboardHeight == 0) {
                keyboardHeight = screenHeight
            } else {
                // For example, with a baseline of 2000 and a frame that drops to 1200, 800 > 200,
                // so onKeyboardShown(800) fires and the baseline becomes 1200; going back to 2000
                // gives onKeyboardHidden(800). Changes of 200 or less leave the baseline
                // untouched.
                if (keyboardHeight == screenHeight) {
                    // 说明键盘的弹出或者隐藏状态没有被改变
                } else {
                    // 之前记录的屏幕高度跟现在不一样
                    if (keyboardHeight - screenHeight > 200) {
                        // 说明键盘是弹出状态
                        listener?.onKeyboardShown(keyboardHeight - screenHeight)
                        keyboardHeight = screenHeight
                        return@addOnGlobalLayoutListener
                    }

                    if (screenHeight - keyboardHeight > 200) {
                        // 说明键盘是隐藏状态  获得键盘的具体高度
                        listener?.onKeyboardHidden(screenHeight - keyboardHeight)
                        keyboardHeight = screenHeight
                    }
                }
            }
        }
    }

    interface KeyboardListener {
        fun onKeyboardHidden(keyboard: Int)

        fun onKeyboardShown(keyboard: Int)
    }
}
