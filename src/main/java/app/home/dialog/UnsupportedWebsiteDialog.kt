package app.home.dialog

import all.video.downloader.etm.videodownloader.R
import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.TextView

/**
 * Tells the user that videos from the named site can't be downloaded.
 */
class UnsupportedWebsiteDialog(context: Context, websiteName: String) : Dialog(context) {
    /**
     * The setter looks up tvWebsiteTip, so it can only run once the content view is set.
     */
    var websiteName: String = websiteName
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvWebsiteTip).text =
                context.getString(R.string.search_unsupported_website, value)
        }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_unsupported_website)
        // Assigned after setContentView so the setter finds the tip view and fills in the first
        // text.
        this.websiteName = websiteName
    }

    /**
     * normalizeWebsiteName lowercases every later letter, so "NewSite" gives "Newsite". An empty
     * name stays empty.
     */
    companion object {
        /** The name as typed in any case, with only its first letter upper case: "YOUTUBE" gives "Youtube". */
        fun normalizeWebsiteName(name: String): String =
            name.lowercase().replaceFirstChar { it.uppercase() }
    }
}
