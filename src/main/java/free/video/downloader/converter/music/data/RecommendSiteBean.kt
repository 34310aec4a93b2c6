/*
 * A serializable recommended-site record whose fields default to null and false. Its toString
 * lists url, icon and name but leaves out isAd.
 */
package free.video.downloader.converter.music.data

import app.util.text.TextHelper
import java.io.Serializable

class RecommendSiteBean : Serializable {

    /**
     * All three text fields start as null, so readers must handle unset values.
     */
    var url: String? = null

    var icon: String? = null

    var name: String? = null

    var isAd = false

    override fun toString(): String {
        return TextHelper.newBuilderFromString("RecommendSiteBean(url=")
            .append(url)
            .append(", icon=")
            .append(icon)
            .append(", name=")
            .append(name)
            .append(')')
            .toString()
    }

    companion object {
        const val PREMIUM = "premium"
        const val DEFAULT = "default"
    }
}
