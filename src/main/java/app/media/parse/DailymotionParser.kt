/*
 * Turns a JSON media description into download entries: it fetches sourceUrl, picks a poster and a
 * title, and passes the first network URL in qualities.auto to M3u8Request, whose entries it then
 * relabels. A missing body, qualities object or auto array, or any exception, gives null.
 */
package app.media.parse

import android.util.Log
import android.webkit.URLUtil
import app.download.media.MediaInfo
import app.network.HttpFetcher
import org.json.JSONObject

class DailymotionParser internal constructor(private val sourceUrl: String, private val pageUrl: String?) : ParseRequest(sourceUrl) {
    override fun parse(): ArrayList<MediaInfo>? {
        val TAG = "MediaInfoParser::"
        try {
            // use closes the fetched response on every exit, including the early null returns.
            HttpFetcher.fetch(sourceUrl, null, null, null).use { inputSource ->
                val htmlContent = inputSource.body?.string() ?: return null
                val jsonObject = JSONObject(htmlContent)
                val qualitiesObject = jsonObject.optJSONObject("qualities") ?: return null
                val autoArray = qualitiesObject.optJSONArray("auto") ?: return null
                val title = jsonObject.optString("title")
                val postersObject = jsonObject.optJSONObject("posters")
                // A missing key gives null, so the 360 and 240 posters are tried in turn.
                var extension = postersObject?.optString("480", null)
                if (extension == null) {
                    extension = postersObject?.optString("360", null)
                }
                if (extension == null) {
                    // Unlike the two lookups above, this one has no null default, so a missing 240
                    // key gives an empty string; a missing posters object still leaves null.
                    extension = postersObject?.optString("240")
                }
                for (j in 0 until autoArray.length()) {
                    val autoObject = autoArray.optJSONObject(j)
                    val url = autoObject.optString("url")
                    if (url != null && url.isNotEmpty() && URLUtil.isNetworkUrl(url)) {
                        // Only the first entry with a network URL is used; its playlist result is
                        // returned at once and later entries are ignored.
                        val array = M3u8Request(url, pageUrl, 6).parse()!!
                        for (mediaInfo in array) {
                            mediaInfo.run {
                                fileName = pageUrl
                                this.title = if (title.isEmpty()) {
                                    mediaInfo.title
                                } else {
                                    title
                                }
                                this.extension = extension
                            }
                        }
                        return array
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "DailymotionRequest.execute: ($sourceUrl)", e)
        }
        return null
    }
}
