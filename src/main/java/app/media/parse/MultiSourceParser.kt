/*
 * Scrapes a player page for its embedded options object and builds one MediaInfo per MP4 source.
 * The HTML is fetched with Jsoup, the JSON after "var options = " is cut out and parsed, and each
 * group in multiSRC whose first source is video/mp4 adds its network sources. Fetch and JSON
 * errors are not caught here.
 */
package app.media.parse

import android.net.Uri
import android.webkit.URLUtil
import app.download.media.MediaInfo
import java.util.regex.Pattern
import org.json.JSONObject
import org.jsoup.Jsoup

class MultiSourceParser internal constructor(private val sourceUrl: String, referer: String?) : ParseRequest(sourceUrl) {
    override fun parse(): ArrayList<MediaInfo>? {
        val document = Jsoup.connect(sourceUrl).get()
        val html = document.html()
        var json: String? = null
        val matcher = Pattern.compile("var options = (.*) ;").matcher(html)
        if (matcher.find()) {
            val group = matcher.group(0)
            if (group != null && group.isNotEmpty()) {
                // The greedy group runs to the last " ;" on the same line; substring(14, length -
                // 1) drops the 14-character "var options = " prefix and the final semicolon, so
                // "var options = {...} ;" yields "{...} ", whose trailing space the JSON parser
                // accepts.
                json = group.substring(14, group.length - 1)
            }
        }
        if (json != null) {
            val jsonObject = JSONObject(json)
            val multiSRC = jsonObject.optJSONArray("multiSRC")
            if (multiSRC != null) {
                val posterUrl = jsonObject.optString("poster")
                val duration = jsonObject.optLong("duration", -1).toFloat()
                val array = ArrayList<MediaInfo>()
                for (i in 0 until multiSRC.length()) {
                    val sources = multiSRC.optJSONArray(i)
                    if (sources.length() > 0) {
                        val firstSource = sources.optJSONObject(0)
                        // Only the first source's type is checked; once it is video/mp4, every
                        // source in the group with a network src is taken.
                        if (firstSource.optString("type") == "video/mp4") {
                            for (j in 0 until sources.length()) {
                                val obj = sources.optJSONObject(j)
                                obj.run {
                                    val url = optString("src")
                                    if (URLUtil.isNetworkUrl(url)) {
                                        val mediaInfo = MediaInfo(url)
                                        mediaInfo.progress = duration
                                        mediaInfo.fileName = sourceUrl
                                        mediaInfo.urls.add(url)
                                        var videoTitle = document.getElementById("videoTitle")?.text()
                                        // Extension comes from the media URL; a segment without
                                        // a dot gives "mp4".
                                        var ext = Uri.parse(url).lastPathSegment?.substringAfterLast(".", "mp4") ?: "mp4"
                                        if (videoTitle.isNullOrEmpty()) {
                                            // The timestamp fallback is taken per source, so
                                            // entries from one page can get different titles.
                                            videoTitle = System.currentTimeMillis().toString()
                                        }
                                        mediaInfo.title = "$videoTitle.$ext"
                                        mediaInfo.thumbnailUrl = optString("label")
                                        mediaInfo.extension = posterUrl
                                        array.add(mediaInfo)
                                    }
                                }
                            }
                        }
                    }
                }
                // Reversal puts the last listed source first; a page whose groups yield no MP4
                // source returns an empty list, not null.
                array.reverse()
                return array
            }
        }
        return null
    }

}
