/*
 * Downloads a page with Jsoup and reads video details from setName('...') calls in its HTML, plus
 * the og:duration meta tag. extractSetting finds each value by name, parse gathers the shared
 * details, and buildItem turns each found video URL into one MediaInfo. The result holds zero to
 * two items, high before low.
 */
package app.media.parse

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import app.download.media.MediaInfo
import org.jsoup.Jsoup
import java.io.IOException
import java.util.regex.Pattern

class HtmlScrapeRequest(
    val sourceUrl: String,
    val referer: String?
) : ParseRequest(sourceUrl) {

    @Throws(IOException::class)
    override fun parse(): ArrayList<MediaInfo>? {
        val media = arrayListOf<MediaInfo>()
        val doc = Jsoup.connect(sourceUrl).get()

        val name = extractSetting(doc.html(), "VideoTitle")

        var thumb = extractSetting(doc.html(), "ThumbUrl")
        // ThumbUrl169 is tried only when ThumbUrl is absent or empty.
        if (thumb == null || TextUtils.isEmpty(thumb)) {
            thumb = extractSetting(doc.html(), "ThumbUrl169")
        }

        var len = "0"
        for (element in doc.getElementsByTag("meta")) {
            if (TextUtils.equals("og:duration", element.attr("property"))) {
                len = element.attr("content")
                break
            }
        }

        // Without an og:duration tag this stays 0, and a content value that is not a number makes
        // toFloat throw.
        val duration = len.toFloat()
        val highUrl: String? = extractSetting(doc.html(), "VideoUrlHigh")
        if (highUrl != null) {
            media.add(buildItem(highUrl, name, thumb, duration, "High"))
        }

        val lowUrl: String? = extractSetting(doc.html(), "VideoUrlLow")
        if (lowUrl != null) {
            media.add(buildItem(lowUrl, name, thumb, duration, "Low"))
        }
        return media
    }

    fun buildItem(url: String, name: String?, thumb: String?, duration: Float, qualityName: String): MediaInfo {
        val media = MediaInfo(url)
        media.fileName = referer
        media.extension = thumb
        media.progress = duration
        media.thumbnailUrl = qualityName

        val ext = Uri.parse(url).lastPathSegment?.substringAfterLast(".") ?: "mp4"
        val fileName = if (name == null || name.isEmpty()) {
            System.currentTimeMillis().toString()
        } else {
            name
        }
        media.title = "" + fileName + '.' + ext

        media.urls.add(url)
        return media
    }

    fun extractSetting(page: String, name: String): String? {
        // The value sits between matching single or double quotes, with group 1 holding the quote,
        // e.g. setVideoTitle( 'Clip' gives Clip; only the first match is used.
        val pattern = "set%s\\s*\\(\\s*([\"\\'])(?<value>(?:(?!\\1).)+)\\1".format(name)
        val matcher = Pattern.compile(pattern).matcher(page)
        return if (matcher.find()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                matcher.group("value")
            } else {
                // named groups are only readable from API 26 on
                val match = matcher.group(0)
                // This fallback splits on the quote the value was matched with.
                val split = match.split(matcher.group(1))
                split[1]
            }
        } else {
            null
        }
    }
}
