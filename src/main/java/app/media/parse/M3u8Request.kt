/*
 * Turns an HLS playlist URL into downloadable items, each holding the full list of segment URLs.
 * parse fetches the playlist with fetchPlaylist; a master playlist yields one item per variant,
 * fetching each variant's own playlist, while a media playlist yields a single item. resolveUrl
 * makes every variant and segment URI absolute against the playlist it came from. Items without
 * segments are dropped and the rest are sorted by quality, highest first.
 */
package app.media.parse

import android.net.Uri
import android.util.Log
import android.webkit.CookieManager
import android.webkit.URLUtil
import app.download.media.MediaInfo
import app.network.HttpFetcher
import com.iheartradio.m3u8.Encoding
import com.iheartradio.m3u8.Format
import com.iheartradio.m3u8.ParsingMode
import com.iheartradio.m3u8.PlaylistParser
import com.iheartradio.m3u8.data.Playlist

class M3u8Request(
    val sourceUrl: String,
    val referer: String?,
    val destCount: Int = Int.MAX_VALUE
) : ParseRequest(sourceUrl) {

    override fun parse(): ArrayList<MediaInfo>? {
        val list: ArrayList<MediaInfo> = arrayListOf()
        var media: MediaInfo? = null
        var m3u8Url: String
        var duration: Float
        var segmentUrl: String
        var segmentDuration: Float
        var segmentName: String
        val playList = fetchPlaylist(sourceUrl)
        if (playList?.masterPlaylist != null && playList.masterPlaylist.playlists != null) {
            for (variant in playList.masterPlaylist.playlists) {
                m3u8Url = resolveUrl(sourceUrl, variant.uri)
                media = MediaInfo(m3u8Url)
                media.fileName = referer
                media.title = System.currentTimeMillis().toString() + ".mp4"
                // Duration is the sum of the segment durations in seconds, e.g. segments of 6, 6
                // and 4.5 give 16.5.
                duration = 0F
                val subList = fetchPlaylist(m3u8Url)
                if (subList?.mediaPlaylist != null && subList.mediaPlaylist.tracks != null) {
                    for (segment in subList.mediaPlaylist.tracks) {
                        segmentDuration = segment.trackInfo.duration
                        segmentName = segment.uri
                        segmentUrl = resolveUrl(m3u8Url, segmentName)
                        media.urls.add(segmentUrl)
                        duration += segmentDuration
                    }
                }
                if (media.urls.isNotEmpty()) {
                    list.add(media.apply {
                        progress = duration
                        // Width and height of the variant's resolution go into mediaType and
                        // quality, so a 1280x720 variant is labelled "720P".
                        mediaType = variant.streamInfo.resolution.width
                        quality = variant.streamInfo.resolution.height
                        thumbnailUrl = "" + quality + "P"
                    })
                    // destCount caps the number of kept variants in playlist order, before
                    // sorting; the default Int.MAX_VALUE keeps them all.
                    if (list.size >= destCount) break
                }
            }
        } else if (playList?.mediaPlaylist != null) {
            m3u8Url = sourceUrl
            media = MediaInfo(m3u8Url)
            media.fileName = referer
            media.title = System.currentTimeMillis().toString() + ".mp4"
            duration = 0F
            if (playList.mediaPlaylist.tracks != null) {
                for (segment in playList.mediaPlaylist.tracks) {
                    segmentDuration = segment.trackInfo.duration
                    segmentName = segment.uri
                    segmentUrl = resolveUrl(m3u8Url, segmentName)
                    media.urls.add(segmentUrl)
                    duration += segmentDuration
                }
            }
            if (media.urls.isNotEmpty()) list.add(media.apply {
                progress = duration
                thumbnailUrl = "" + quality + "P"
            })
        }
        // Sorting by negated quality orders items from highest to lowest, e.g. 1080, 720, 480.
        list.sortBy { -it.quality }
        return list
    }

    /**
     * Absolute network URLs pass through; a path from the root keeps its path but takes the source
     * scheme and authority; any other path replaces the last segment of the source URL, e.g.
     * "a/b/index.m3u8" plus "v1/seg1.ts" gives "a/b/v1/seg1.ts".
     */
    fun resolveUrl(sourceUrl: String, destUrl: String): String {
        if (URLUtil.isNetworkUrl(destUrl)) return destUrl
        val sourceUri = Uri.parse(sourceUrl)
        val destUri = Uri.parse(destUrl)
        if (destUrl.startsWith("/")) return destUri.buildUpon().scheme(sourceUri.scheme).encodedAuthority(sourceUri.encodedAuthority).build().toString()
        return sourceUrl.substringBeforeLast(sourceUri.lastPathSegment ?: "") + destUrl
    }

    fun fetchPlaylist(url: String): Playlist? {
        try {
            // cookies of the web view session, if any
            val cookie: String? = try {
                // Any failure to reach the cookie store just sends the request without cookies.
                CookieManager.getInstance().getCookie(url)
            } catch (e: Exception) {
                null
            }
            HttpFetcher.fetch(url, cookie, null, null).use { response ->
                val stream = response.body?.byteStream() ?: return null
                // Unknown tags are tolerated so nonstandard playlists still parse; use closes the
                // response once parsing ends.
                return PlaylistParser(stream, Format.EXT_M3U, Encoding.UTF_8, ParsingMode.Builder().allowUnknownTags().build()).parse()
            }
        } catch (e: Exception) {
            // Any network or parse failure is logged and turned into null, which parse treats as
            // no playlist.
            Log.e("MediaInfoParser::", "M3u8ParseRequest.parseM3u8PlayList: ", e)
            return null
        }
    }

}
