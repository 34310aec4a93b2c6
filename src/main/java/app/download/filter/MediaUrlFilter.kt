/*
 * Decides whether a URL string matches any of a fixed list of patterns, checked in turn and
 * returning true at the first hit. Each pattern is compiled again on every call and must match the
 * whole string, so most begin and end with .* to act like a substring search. One check is an
 * exact string comparison and the last is a plain prefix test.
 */
package app.download.filter

import android.net.Uri

// Whole-string match of this pattern against the input.
private fun String.regexFind(input: String): Boolean = Regex(this).matches(input)

internal class MediaUrlFilter : UrlFilter {
    override fun accepts(uri: Uri): Boolean {
        val urlString = uri.toString()
        // Unescaped dots in these patterns match any single character, not only a literal dot, so
        // each rule is looser than the host text suggests.
        if (".*xhamster.*.com/video-hls/m3u8/.*".regexFind(urlString)) {
            return true
        }
        if (".*xnxx-cdn.*".regexFind(urlString)) {
            return true
        }
        if (".*.ackcdn.net/.*".regexFind(urlString)) {
            return true
        }
        if (".*.stripst.com/hls.*".regexFind(urlString)) {
            return true
        }
        if (".*.xhcdn.com.*".regexFind(urlString)) {
            return true
        }
        if (".*.xvideos-cdn.com.*".regexFind(urlString)) {
            return true
        }
        if (".*/creatives/.*".regexFind(urlString)) {
            return true
        }
        if (".*/banners/.*.mp4.*".regexFind(urlString)) {
            return true
        }
        if (".*.nsimg.net/(videos|media)/.*.mp4.*".regexFind(urlString)) {
            return true
        }
        if (".*.arabysexy.mobi.*.mp4.*".regexFind(urlString)) {
            return true
        }
        if (".*.ahcdn.com/key.*.mp4.*".regexFind(urlString)) {
            return true
        }
        if (".*(ads.cdn.asset.aparat.com|www.aparat.com/video/hls/manifest/visittype/preroll)/.*.m3u8.*".regexFind(
                urlString
            )
        ) {
            return true
        }
        if (".*.bongacash.com/.*/.*.mp4.*".regexFind(urlString)) {
            return true
        }
        if (".*.phncdn.com.*.mp4.urlset/index-.*.m3u8.*".regexFind(urlString)) {
            return true
        }
        // Plain mp4 URLs from these hosts are accepted only when m3u8 appears nowhere in the URL;
        // m3u8 playlist URLs from the CDN host pass only through the urlset rule above.
        if (".*.m3u8.*".regexFind(urlString).not() && ".*(pornhub|phncdn.com).*.mp4.*".regexFind(urlString)) {
            return true
        }
        if (urlString == "https://theadserving.com/vast/jwplayer.mp4") {
            return true
        }
        if ("https?://.*.com/img/.*.video.mp4.*".regexFind(urlString)) {
            return true
        }
        if ("https?://vmedia.trafforsrv.com/system/files/videos/.*.mp4.*".regexFind(urlString)) {
            return true
        }
        // Because \d* allows zero digits, a size segment of just x also matches, e.g. /pl/x/.
        if ("https?://video.twimg.com/.*/.*/pl/\\d*x\\d*/.*.m3u8.*".regexFind(urlString)) {
            return true
        }
        if ("https?://.*.dailymotion.com/.*.m3u8.*".regexFind(urlString)) {
            return true
        }
        return (urlString.startsWith("https://media.adstatic.com/"))
    }
}
