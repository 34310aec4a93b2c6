/*
 * A ContextWebView whose setOverScrollMode swallows any Exception from the superclass call instead
 * of passing it on.
 */
package app.browser

import android.content.Context

class SafeWebView2(context: Context) : ContextWebView(context) {
    override fun setOverScrollMode(overScrollMode: Int) {
        try {
            super.setOverScrollMode(overScrollMode)
        } catch (ignore: Exception) {
        }
    }
}
