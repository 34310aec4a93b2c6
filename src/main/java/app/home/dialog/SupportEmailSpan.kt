/*
 * Clickable span for the support address in the premium dialog's terms. A click opens a chooser
 * for sending plain text to the support address, started from the dialog's activity.
 */
package app.home.dialog

import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View

class SupportEmailSpan(
    private val dialog: PremiumDialog,
    start: Int,
    end: Int
) : ClickableSpan() {
    override fun onClick(widget: View) {
        val activity = dialog.activity
        try {
            Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(
                    Intent.EXTRA_EMAIL,
                    arrayOf("help@app.example")
                )
            }.run {
                activity.startActivity(Intent.createChooser(this, ""))
            }
        } catch (e: Exception) {
        }
    }
}
