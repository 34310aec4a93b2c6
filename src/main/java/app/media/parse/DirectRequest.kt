/*
 * Wraps one direct file URL as a single MediaInfo without a network call, titled by its last path
 * segment or else a timestamp with ".mp4".
 */
package app.media.parse

import android.net.Uri
import app.download.media.MediaInfo

class DirectRequest(
    val sourceUrl: String,
    val referer: String?
) : ParseRequest(sourceUrl) {

    override fun parse(): ArrayList<MediaInfo>? {
        val media = MediaInfo(sourceUrl)
        val sourceUri = Uri.parse(sourceUrl)
        media.title = sourceUri.lastPathSegment ?: System.currentTimeMillis().toString() + ".mp4"
        media.fileName = referer
        media.urls.add(sourceUrl)
        return arrayListOf(media)
    }
}
