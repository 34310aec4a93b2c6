package app.media.parse

import android.net.Uri
import app.download.media.MediaInfo
import app.ui.util.connect
import q.b.c.b
import q.b.d.h_2

class VideoSrcParser internal constructor(private val sourceUrl: String, referer: String?) : ParseRequest(sourceUrl) {
    override fun parse(): ArrayList<MediaInfo>? {
        val document: h_2 = connect(sourceUrl).b()
        val link = document
            .Q("link")
            .find { it.e("rel") == "video_src" }
        val videoUrl = link?.e("href")
        if (videoUrl != null) {
            val thumbnail = document
                .Q("meta")
                .find { it.e("property") == "og:image" }
                ?.e("content")
            var title = document
                .Q("title")
                .let {
                    if (it.isEmpty()) ""
                    else {
                        // whitespace-normalized text of the first <title> element
                        val builder = b.b()
                        // Flattens the title text into the builder, then trimming removes outer
                        // whitespace.
                        b.a(builder, it[0].X(), false)
                        b.g(builder).trim()
                    }
                }
            val mediaInfo = MediaInfo(videoUrl).also {
                it.extension = thumbnail
                // A URL with no last path segment falls back to "mp4"; one with no dot keeps the
                // whole segment.
                val ext = Uri.parse(videoUrl).lastPathSegment?.substringAfterLast(".")
                    ?:"mp4"
                if (title.isEmpty()) {
                    title = System.currentTimeMillis().toString()
                }
                it.title = "$title.$ext"
                it.urls.add(videoUrl)
                it.fileName = sourceUrl
            }
            // Always a single-item list when a video link is found.
            return arrayOf(mediaInfo).toCollection(ArrayList())
        }
        return null
    }
}
