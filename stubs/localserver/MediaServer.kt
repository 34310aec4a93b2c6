// Stand-in for the video sites whose media the browser finds: they can't be reached here, so this
// handler on LocalServer serves a short media file and an HLS master playlist with two qualities,
// their media playlists and segments, all made from bytes generated in code. The direct-file and
// HLS paths (DirectRequest, M3u8Request, LoadFileSizeTask, the downloads) read them over HTTP.
package localserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler

object MediaServer : HttpHandler {
    /** Size of the direct media file, /media/clip.mp4. */
    const val CLIP_SIZE = 4096

    /** Each quality's media playlist lists these segment durations. */
    val SEGMENT_DURATIONS = listOf("6.0", "6.0", "4.5")

    /** Segment sizes per quality (height): every segment of a quality has the same size. */
    val SEGMENT_SIZES = mapOf(720 to 3000, 360 to 1000)

    /** "http://127.0.0.1:port/media/" once the handler is registered. */
    fun start(): String {
        LocalServer.handle("/media/", this)
        return LocalServer.baseUrl + "media/"
    }

    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/media/")
        val parts = path.split("/")
        val height = parts.firstOrNull()?.toIntOrNull()
        val body: ByteArray? = when {
            path == "clip.mp4" -> mediaBytes(CLIP_SIZE, 'c')
            path == "master.m3u8" -> SEGMENT_SIZES.keys.joinToString("", "#EXTM3U\n") {
                "#EXT-X-STREAM-INF:BANDWIDTH=${it * 1000},RESOLUTION=${it * 16 / 9}x$it\n$it/index.m3u8\n"
            }.toByteArray()
            height in SEGMENT_SIZES && parts.getOrNull(1) == "index.m3u8" -> mediaPlaylist().toByteArray()
            height in SEGMENT_SIZES && parts.getOrNull(1)?.matches(Regex("seg\\d+\\.ts")) == true ->
                mediaBytes(SEGMENT_SIZES.getValue(height!!), parts[1][3])
            else -> null
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1)
        } else {
            val type = if (path.endsWith(".m3u8")) "application/vnd.apple.mpegurl" else "video/mp4"
            exchange.responseHeaders.add("Content-Type", type)
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        exchange.close()
    }

    private fun mediaPlaylist(): String {
        val builder = StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n")
        SEGMENT_DURATIONS.forEachIndexed { index, duration ->
            builder.append("#EXTINF:$duration,\nseg$index.ts\n")
        }
        return builder.append("#EXT-X-ENDLIST\n").toString()
    }

    /** [size] bytes that start with an MP4 file-type box and are filled with [fill]. */
    fun mediaBytes(size: Int, fill: Char): ByteArray {
        val header = byteArrayOf(0, 0, 0, 16) + "ftypisom".toByteArray() + byteArrayOf(0, 0, 2, 0)
        return ByteArray(size) { if (it < header.size) header[it] else fill.code.toByte() }
    }
}
