/*
 * Shows the floating button's hint bubble only once for as long as "common_sp" keeps its flag. A
 * run does something only when the fab exists and is visible and "has_fab_bubble_showed" is unset.
 * It then shows the bubble and stores the flag right away. The bubble hides when tapped or after
 * five seconds.
 */
package app.browser

import all.video.downloader.etm.videodownloader.R
import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.TextView
import free.video.downloader.converter.music.view.view.DragFloatActionButton

internal class FabBubbleRunnable(private val context: Context, private val activity: BrowserFragment) : Runnable {
    override fun run() {
        val fab = activity.view?.findViewById<DragFloatActionButton>(R.id.fab)
        // If the fab is missing or hidden, the flag stays unset, so a later run can still show the
        // bubble.
        if (fab != null && fab.visibility == View.VISIBLE) {
            if (!context.getSharedPreferences("common_sp", Context.MODE_PRIVATE)
                    .getBoolean("has_fab_bubble_showed", false)
            ) {
                activity.view?.findViewById<TextView>(R.id.fabBubble)?.visibility = View.VISIBLE
                activity.view?.findViewById<TextView>(R.id.fabBubble)?.setOnClickListener {
                    activity.requireView().findViewById<TextView>(R.id.fabBubble).visibility = View.GONE
                }
                context.getSharedPreferences("common_sp", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("has_fab_bubble_showed", true)
                    .apply()
                // Handler() binds to the calling thread's Looper, so run needs a thread that has
                // one, such as the main thread; 5000 ms is the auto-hide delay.
                Handler().postDelayed({ activity.view?.findViewById<TextView>(R.id.fabBubble)?.visibility = View.GONE }, 5000L)
            }
        }
    }
}
