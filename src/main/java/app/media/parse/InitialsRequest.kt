/*
 * Downloads a page and takes the JSON object assigned to window.initials, then builds one
 * MediaInfo per entry of videoModel.sources.mp4. The title, thumbnail URL, duration and referer
 * are shared by every item, while each item gets its own URL and quality label. It returns null
 * when the assignment, videoModel or sources is missing, and an empty list when sources has no mp4
 * object.
 */
package app.media.parse

import android.net.Uri
import android.text.TextUtils
import app.download.media.MediaInfo
import java.io.IOException
import java.util.regex.Pattern
import org.jsoup.Jsoup
import org.json.JSONException
import org.json.JSONObject

class InitialsRequest(
    val sourceUrl: String,
    val referer: String?
) : ParseRequest(sourceUrl) {

    @Throws(IOException::class, JSONException::class)
    override fun parse(): ArrayList<MediaInfo>? {
        val html = Jsoup.connect(sourceUrl).get().html()
        // Since '.' does not cross line breaks, the greedy group runs to the last ';' on the line
        // of the first match.
        val matcher = Pattern.compile("window.initials=(.*);").matcher(html)
        val match = if (matcher.find()) matcher.group(0) else null
        // strip the "window.initials=" prefix and the trailing ';'
        val json = if (match == null || TextUtils.isEmpty(match)) null else match.substring(16, match.length - 1)
        val media = arrayListOf<MediaInfo>()

        if (json != null && !TextUtils.isEmpty(json)) {
            val videoModel = JSONObject(json).optJSONObject("videoModel")

            if (videoModel != null) {
                val source = videoModel.optJSONObject("sources")
                if (source != null) {
                    val title = videoModel.optString("title")
                    val thumb = videoModel.optString("thumbURL")
                    val duration = videoModel.optString("duration")
                    val mp4 = source.optJSONObject("mp4")

                    // Each key under "mp4" is a quality label mapped to its file URL; the label is
                    // stored in thumbnailUrl. Sources without "mp4" give no items.
                    val keys = mp4?.keys() ?: return media
                    while (keys.hasNext()) {
                        val key = keys.next()
                        val url = mp4.optString(key)
                        val medias = MediaInfo(url)
                        medias.urls.add(url)
                        medias.thumbnailUrl = key
                        val ext = Uri.parse(url).lastPathSegment?.substringAfterLast(".") ?: "mp4"
                        // Each item is named from the shared title plus its own URL's extension,
                        // so several qualities share one base name.
                        medias.title = if (title.isNullOrEmpty()) {
                            System.currentTimeMillis().toString() + '.' + ext
                        } else {
                            title + '.' + ext
                        }
                        // optString gives "" for a missing duration, and toFloat throws on that or
                        // on any non-numeric text.
                        medias.progress = duration.toFloat()
                        medias.extension = thumb
                        medias.fileName = referer

                        media.add(medias)
                    }

                    return media
                }

            }
        }

        return null
    }
}
