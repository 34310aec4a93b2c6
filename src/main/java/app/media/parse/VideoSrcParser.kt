/*
 * Builds one MediaInfo from a page's rel=video_src link, storing the og:image content in extension
 * and the page URL in fileName; null when no such link exists.
 */
package app.media.parse

import android.net.Uri
import app.download.media.MediaInfo
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

class VideoSrcParser internal constructor(private val sourceUrl: String, referer: String?) : ParseRequest(sourceUrl) {
    override fun parse(): ArrayList<MediaInfo>? {
        val document: Document = Jsoup.connect(sourceUrl).get()
        val link = document
            .getElementsByTag("link")
            .find { it.attr("rel") == "video_src" }
        // Jsoup's attr gives "" for a missing href, so any found link passes the null check.
        val videoUrl = link?.attr("href")
        if (videoUrl != null) {
            val thumbnail = document
                .getElementsByTag("meta")
                .find { it.attr("property") == "og:image" }
                ?.attr("content")
            // whitespace-normalized, trimmed text of the first <title> element, or ""
            var title = document.title()
            val mediaInfo = MediaInfo(videoUrl).also {
                it.extension = thumbnail
                // Without a dot the whole last segment becomes the extension, so ".../watch" gives
                // title "Page.watch"; "mp4" is used only with no path segment.
                val ext = Uri.parse(videoUrl).lastPathSegment?.substringAfterLast(".")
                    ?:"mp4"
                if (title.isEmpty()) {
                    title = System.currentTimeMillis().toString()
                }
                it.title = "$title.$ext"
                it.urls.add(videoUrl)
                it.fileName = sourceUrl
            }
            return arrayOf(mediaInfo).toCollection(ArrayList())
        }
        return null
    }
}
