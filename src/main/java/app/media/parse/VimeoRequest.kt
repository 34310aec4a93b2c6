/*
 * Fetches a JSON config from the source URL and turns each entry of request.files.progressive into
 * one MediaInfo sharing the top-level title, a thumbnail and video.duration. Each item keeps its
 * own height, width and quality label. A missing step in the JSON path, a failed response or any
 * exception gives null.
 */
package app.media.parse

import android.net.Uri
import android.util.Log
import app.download.media.MediaInfo
import app.network.HttpFetcher
import org.json.JSONObject

class VimeoRequest(
    val sourceUrl: String,
    val referer: String?
) : ParseRequest(sourceUrl) {

    override fun parse(): ArrayList<MediaInfo>? {
        try {
            HttpFetcher.fetch(this.sourceUrl, null, null, null).use { response ->
                if (!response.isSuccessful) return null
                val body = response.body ?: return null
                val jsonStr = body.string() ?: return null

                val root = JSONObject(jsonStr)
                val title = root.optString("title")
                val video = root.optJSONObject("video")
                val thumbs = video?.optJSONObject("thumbs")
                // Without a video object the duration becomes -1.
                val duration = video?.optDouble("duration") ?: -1.0
                // prefer "640", then "base"
                val thumbUrl = thumbs?.optString("640", null) ?: thumbs?.optString("base")

                val request = root.optJSONObject("request") ?: return null
                val files = request.optJSONObject("files") ?: return null
                val progressive = files.optJSONArray("progressive") ?: return null

                val medias = arrayListOf<MediaInfo>()
                for (i in 0 until progressive.length()) {
                    val part = progressive.optJSONObject(i)
                    val url = part.optString("url")
                    val media = MediaInfo(url)

                    // The extension is the text after the last dot of the last path segment, e.g.
                    // ".../720.mp4" gives "mp4".
                    var ext = Uri.parse(url).lastPathSegment?.substringAfterLast(".") ?: "mp4"
                    var name = title
                    if (name.isNullOrEmpty()) name = System.currentTimeMillis().toString()

                    media.title = name + '.' + ext
                    media.fileName = referer
                    media.extension = thumbUrl   // store thumbnail
                    media.progress = duration.toFloat()
                    // optInt gives 0 for a missing height, so such entries sort last.
                    media.quality = part.optInt("height")       // number for sort / display
                    media.mediaType = part.optInt("width")
                    media.thumbnailUrl = part.optString("quality") // quality label
                    media.urls.add(part.optString("url"))
                    medias.add(media)
                }

                // sort by height, descending
                medias.sortBy { -it.quality }

                // keep up to 6 items
                val take = 6
                // subList is a view, so it is copied into a new list; with 8 entries the 6 tallest
                // stay, with 3 all are kept.
                val result = medias.subList(0, if (take > medias.size) medias.size else take)
                return ArrayList(result)
            }
        } catch (e: Exception) {
            // Errors are logged at debug level and reported as null, the same as a missing JSON
            // path.
            Log.d("MediaInfoParser::", "VimeoRequest.execute: $sourceUrl", e)
            return null
        }
    }
}
