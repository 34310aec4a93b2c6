/*
 * Checks the download rules one at a time: the URL filters, which parser each URL gets, the
 * parsers for player pages, segment size sampling, sized results staying listed, wifi-only request
 * settings, and replacing a same-named file on move. Tests that fetch data use MediaServer and
 * LocalServer on this machine. Tests that touch the database call startDownloader first, so each
 * works on a fresh instance.
 */
package app.download

import android.app.DownloadManager
import android.net.Uri
import android.os.Environment
import androidx.core.net.toUri
import app.download.filter.ExtensionFilter
import app.download.filter.MediaUrlFilter
import app.download.media.MediaInfo
import app.download.size.ContextHolder
import app.download.size.LoadFileSizeTask
import app.download.size.MediaInfoParser
import app.media.parse.InitialsRequest
import app.media.parse.MultiSourceParser
import com.sun.net.httpserver.HttpHandler
import com.synerix.android.downloader.db.DownloadInfoDatabase
import kotlinx.coroutines.runBlocking
import localserver.LocalServer
import localserver.MediaServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DownloadRulesTest {

    @Test
    fun filtersAcceptNoiseAndRejectMedia() {
        // ExtensionFilter accepts the script and rejects image and video extensions. The .JPG case
        // shows the match ignores letter case.
        val extension = ExtensionFilter()
        assertTrue(extension.accepts(Uri.parse("https://site.example/app.js")))
        assertFalse(extension.accepts(Uri.parse("https://site.example/logo.JPG")))
        assertFalse(extension.accepts(Uri.parse("https://site.example/clip.mp4")))
        // MediaUrlFilter accepts mp4 URLs on the two listed hosts, with or without a query. It
        // rejects an m3u8 playlist under an .mp4 path and the same mp4 path on another host.
        val media = MediaUrlFilter()
        assertTrue(media.accepts(Uri.parse("https://v.ackcdn.net/clip.mp4")))
        assertTrue(media.accepts(Uri.parse("https://ev.phncdn.com/videos/clip.mp4?t=1")))
        assertFalse(media.accepts(Uri.parse("https://ev.phncdn.com/hls/clip.mp4/master.m3u8")))
        assertFalse(media.accepts(Uri.parse("https://site.example/videos/clip.mp4")))
    }

    @Test
    fun eachUrlPicksItsParser() {
        startDownloader()
        val base = MediaServer.start()
        // Maps each URL to the parser class name expected in the log, or null where no parser
        // should be created. linkedMapOf keeps this order for the parses, and comparing whole maps
        // at the end shows every URL that got the wrong parser.
        val picks = linkedMapOf(
            base + "x.dailymotion.com/master.m3u8" to null, // CDN noise: a filter takes it
            base + "page.html" to null,
            base + "clip.mp4" to "DirectRequest",
            base + "meta?u=https://www.dailymotion.com/player/metadata/video/x1" to "DailymotionParser",
            base + "v?c=https://player.vimeo.com/video/1/config" to "VimeoRequest",
            base + "gone.m3u8" to "M3u8Request",
        )
        // One at a time, each to its end, so no parse outlives the test.
        picks.forEach { (url, parser) ->
            MediaInfoParser.resultsLiveData.value = null
            MediaInfoParser.parse(url, base)
            if (parser != null) {
                // Only URLs that get a parser are awaited, each until all its results are sized.
                // all is true on an empty list, so a parse that yields no results also ends the
                // wait.
                awaitMain("results of $url") { MediaInfoParser.resultsLiveData.value?.takeIf { list -> list.all { it.totalSize > 0 } } }
            }
        }
        // Waits for the detecting flag to turn false before reading the log.
        awaitMain("detection over") { MediaInfoParser.isDetectingLiveData.value?.takeIf { !it } }
        // Reads the parser choice back from the log. It takes the last message under tag
        // "MediaInfoParser::" that starts with "createParseRequest for [url]", and the text after
        // its last ": " is the parser name. A URL with no such message maps to null, matching the
        // null entries.
        val found = picks.keys.associateWith { url ->
            ShadowLog.getLogsForTag("MediaInfoParser::").lastOrNull { it.msg.startsWith("createParseRequest for [$url]") }
                ?.msg?.substringAfterLast(": ")
        }
        assertEquals(picks, found)
    }

    /** Player pages: a video is named with its media's extension; sources without mp4 give none. */
    @Test
    fun playerPagesNameVideosByTheirMediaAndPagesWithoutMp4GiveNone() {
        val media = MediaServer.start()
        // Serves two pages under /watch/. clip.html has a title heading and a multi-source script
        // pointing at the media server's clip.mp4. Any other path gets an initials script whose
        // sources hold only an empty hls object.
        LocalServer.handle("/watch/", HttpHandler { exchange ->
            val page = when (exchange.requestURI.path) {
                "/watch/clip.html" -> """<h1 id="videoTitle">Clip</h1><script>var options = {"multiSRC":[[{"type":"video/mp4","src":"${media}clip.mp4","label":"720p"}]]} ;</script>"""
                else -> """<script>window.initials={"videoModel":{"title":"Clip","sources":{"hls":{}}}};</script>"""
            }.toByteArray()
            exchange.responseHeaders.add("Content-Type", "text/html")
            exchange.sendResponseHeaders(200, page.size.toLong())
            exchange.responseBody.use { it.write(page) }
        })
        val pages = LocalServer.baseUrl + "watch/"
        // The title "Clip" plus the mp4 source's extension gives "Clip.mp4".
        assertEquals(listOf("Clip.mp4"), MultiSourceParser(pages + "clip.html", null).parse()!!.map { it.title })
        // A page whose sources have no mp4 gives an empty list, not null.
        assertEquals(emptyList<MediaInfo>(), InitialsRequest(pages + "videos/clip", null).parse())
    }

    @Test
    fun segmentSizesAreSummedAndAFailedSampleGivesZero() {
        val app = startDownloader()
        val base = MediaServer.start()
        val dao = DownloadInfoDatabase.getInstance(app).parseInfoDao()
        // Three segment URLs under 360/; loadFileSize sums their sizes into the saved parse-info
        // row, which must come to 3000.
        val hls = MediaInfo("hls").apply { (0..2).mapTo(urls) { base + "360/seg$it.ts" } }
        runBlocking { LoadFileSizeTask(ContextHolder(app), hls).loadFileSize() }
        // The size is read from the saved parse-info row, polled until it exists.
        assertEquals(3000L, awaitMain("hls size") { dao.getBySourceUrl("hls") }.totalSize)
        // gone.mp4 is not served, so its sample fails, and the saved total must be 0.
        val missing = MediaInfo("missing").apply { urls.add(base + "gone.mp4") }
        runBlocking { LoadFileSizeTask(ContextHolder(app), missing).loadFileSize() }
        assertEquals(0L, awaitMain("missing size") { dao.getBySourceUrl("missing") }.totalSize)
    }

    @Test
    fun foundVideosStayListedWhenTheirSizesComeBeforeTheListIsShown() {
        startDownloader()
        val base = MediaServer.start()
        MediaInfoParser.resultsLiveData.value = null
        MediaInfoParser.parse(base + "master.m3u8", base)
        Thread.sleep(1500) // the main thread is busy while the parse and the size samples end
        val shown = awaitMain("sized results") { MediaInfoParser.resultsLiveData.value?.takeIf { list -> list.isNotEmpty() && list.all { it.totalSize > 0 } } }
        // Both qualities stay listed, highest first, sized at 9000 and 3000 bytes.
        assertEquals(listOf(9000L, 3000L), shown.map { it.totalSize })
    }

    @Test
    fun wifiOnlyRequestsStayOffMeteredNetworks() {
        startDownloader()
        val file = File("/tmp/clip.mp4")
        // With wifi-only on, the request disallows metered networks and allows only NETWORK_WIFI.
        NovaDownloader.wifiOnlyConfig.wifiOnly.value = true
        val wifiOnly = Shadow.extract<ShadowDownloadManager.ShadowRequest>(
            NovaDownloader.buildRequest(NovaDownloader, "http://127.0.0.1/clip.mp4", file))
        assertFalse(wifiOnly.allowedOverMetered)
        assertEquals(DownloadManager.Request.NETWORK_WIFI, wifiOnly.allowedNetworkTypes)
        // With it off, metered networks are allowed, and the destination is still the given file's
        // URI.
        NovaDownloader.wifiOnlyConfig.wifiOnly.value = false
        val any = Shadow.extract<ShadowDownloadManager.ShadowRequest>(
            NovaDownloader.buildRequest(NovaDownloader, "http://127.0.0.1/clip.mp4", file))
        assertTrue(any.allowedOverMetered)
        assertEquals(Uri.fromFile(file), any.destination)
    }

    @Test
    fun finishedFileReplacesOneWithTheSameName() {
        val app = startDownloader()
        val folder = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
        // An older file with the target name already exists in the downloads folder.
        File(folder, "clip.mp4").writeText("older")
        val finished = File(folder, "temp/1.mp4").apply { parentFile!!.mkdirs(); writeText("newer") }
        // moveDownloadedFile returns the target's URI. The older content is replaced by the new
        // file's, and the temp file no longer exists.
        val moved = NovaDownloader.moveDownloadedFile(finished.toUri(), "clip.mp4")
        assertEquals(File(folder, "clip.mp4").toUri(), moved)
        assertEquals("newer", File(folder, "clip.mp4").readText())
        assertFalse(finished.exists())
    }
}
