/*
 * Detects downloadable media in URLs seen while browsing and publishes what it finds to observers.
 * parse() runs off the main thread. It picks a request type by URL pattern or file extension and
 * runs it. It then filters the results, posts them, caches them by referer page and stores each
 * item in the database, starting a size lookup where the size is unknown. lastParseTime holds the
 * creation time of the newest request, and only that request's results are published. reset() and
 * active() switch the displayed list when the page or tab changes. appContext must be assigned
 * before parse() handles a matched URL, since analytics, the database and the lazy contextHolder
 * all read it.
 */
package app.download.size

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.URLUtil
import android.widget.Toast
import all.video.downloader.etm.videodownloader.R
import androidx.lifecycle.MutableLiveData
import app.download.media.MediaInfo
import app.media.parse.DailymotionParser
import app.media.parse.DirectRequest
import app.media.parse.HtmlScrapeRequest
import app.media.parse.InitialsRequest
import app.media.parse.M3u8Request
import app.media.parse.MultiSourceParser
import app.media.parse.ParserHolder
import app.media.parse.VideoSrcParser
import app.media.parse.VimeoRequest
import app.util.AnalyticsLogger
import app.util.showToast
import app.util.UrlUtils
import com.synerix.android.downloader.db.DownloadInfoDatabase
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object MediaInfoParser {

    private const val TAG = "MediaInfoParser::"

    lateinit var appContext: Context

    /**
     * The list currently shown. It is replaced by parse(), reset() and active(), and is reposted
     * by ensureResultsList() after in-place edits.
     */
    val resultsLiveData = MutableLiveData<CopyOnWriteArrayList<MediaInfo>>()

    val isDetectingLiveData = MutableLiveData(false)

    /**
     * Starts at 0 and is overwritten with the createdAt of each request that starts. A result is
     * published only if this still equals its own request's createdAt.
     */
    private val lastParseTime = AtomicLong()

    /**
     * Lazy so that appContext, a lateinit, is read only on the first size lookup, after it has
     * been assigned.
     */
    private val contextHolder: ContextHolder by lazy { ContextHolder(appContext) }

    fun reset() {
        // Moving the marker to now makes any request already in flight fail the createdAt
        // comparison in parse(), so its results are dropped.
        lastParseTime.set(System.currentTimeMillis())
        isDetectingLiveData.postValue(false)
        resultsLiveData.postValue(CopyOnWriteArrayList())
    }

    /**
     * Shows the results cached for the page of the tab that became visible.
     */
    fun active(pageUrl: String) {
        resultsLiveData.postValue(cachedResults[pageUrl] ?: CopyOnWriteArrayList())
    }

    @Synchronized
    fun ensureResultsList() {
        // Reposting the same list makes observers run again after an item inside it was changed in
        // place. It is read on the main thread after any list still being posted, which a post of
        // the value read here would replace with the older one.
        GlobalScope.launch(Dispatchers.Main) {
            resultsLiveData.value = resultsLiveData.value ?: CopyOnWriteArrayList()
        }
    }

    /**
     * Keyed by the referer passed to parse(), which active() looks up as the page URL; written
     * only in parse().
     */
    private val cachedResults = ConcurrentHashMap<String, CopyOnWriteArrayList<MediaInfo>>()

    /**
     * synchronized set
     */
    private val parsingUrls = Collections.synchronizedSet(HashSet<String>())


    fun parse(
        sourceUrl: String?,
        referer: String?,
    ) {
        // Null or empty input returns before any coroutine is launched.
        if (sourceUrl.isNullOrEmpty()) {
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            val uri = Uri.parse(sourceUrl)
            val fileName = uri.lastPathSegment.orEmpty()


            val request = when {
                // A URL accepted by any of the holder's filters gets no request and is skipped
                // entirely.
                ParserHolder.parser.filters.firstOrNull { it.accepts(uri) } != null -> null

                sourceUrl.contains("https://www.dailymotion.com/player/metadata/video") ->
                    DailymotionParser(sourceUrl, referer)

                Pattern.compile("https?://player.vimeo.com/video/.*/config.*")
                    .matcher(sourceUrl).find() -> VimeoRequest(sourceUrl, referer)


                // These page patterns pass sourceUrl as both arguments, so the page itself serves
                // as referer instead of the caller's referer.
                Pattern.compile("https://arabysexy.mobi/video/\\d+/.*")
                    .matcher(sourceUrl).find() -> VideoSrcParser(sourceUrl, sourceUrl)

                Pattern.compile("https?://(?:www\\.)?aparat\\.com/(?:v/|video/video/embed/videohash/)([a-zA-Z0-9]+)")
                    .matcher(sourceUrl).find() -> {
                    val item = MultiSourceParser(sourceUrl, sourceUrl)
                    item
                }
                Pattern.compile(".*www.(xnxx|xvideos).*/video.*")
                    .matcher(sourceUrl).find() -> HtmlScrapeRequest(sourceUrl, sourceUrl)

                Pattern.compile(".*xhamster.*.com/videos/.*")
                    .matcher(sourceUrl).find() -> InitialsRequest(sourceUrl, sourceUrl)
                // The extension checks run only after every site pattern has failed, so a site URL
                // ending in .mp4 still gets its site parser.
                fileName.endsWith(".m3u8") -> M3u8Request(sourceUrl, referer)
                fileName.endsWith(".mp4") -> DirectRequest(sourceUrl, referer)
                fileName.endsWith(".webm") -> DirectRequest(sourceUrl, referer)

                else -> null
            }

            if (request != null) {
                Log.d(TAG, "createParseRequest for [$sourceUrl]: ${request.javaClass.simpleName}")
            }

            if (request != null) {
                // Checked and added in one step, so of two launches racing here only one parses.
                if (!parsingUrls.add(sourceUrl)) {
                    Log.w(TAG, "Already parsing: $sourceUrl")
                    return@launch
                }

                AnalyticsLogger.logEventValue(
                    appContext, "action_detect_trigger_01", "site", UrlUtils.getHost2(sourceUrl) ?: sourceUrl
                )

                // Only playlist requests raise the detecting flag, and only they show a failure
                // toast.
                val isM3u8 = request is M3u8Request
                if (isM3u8) {
                    isDetectingLiveData.postValue(true)
                }
                lastParseTime.set(request.createdAt)
                // A null result and a thrown exception both become an empty list, which leads to
                // the failure event below.
                val mediaInfoList: ArrayList<MediaInfo> = try {
                    request.parse() ?: ArrayList()
                } catch (e: Exception) {
                    Log.e(TAG, "MediaInfoParser.parse: ", e)
                    ArrayList()
                }
                var results = CopyOnWriteArrayList(mediaInfoList)

                // Ignore the results if started a request after this one
                if (lastParseTime.get() == request.createdAt) {
                    for (mi in results) {
                        // Keeps only http and https links. For example, an item with a blob link
                        // and an https link keeps just the https one.
                        mi.urls = mi.urls.filterTo(ArrayList()) { URLUtil.isNetworkUrl(it) }
                    }
                    // Items left with no links are dropped, so a list holding one item that has
                    // only a data: link posts as empty.
                    results = CopyOnWriteArrayList(results.mapNotNull { if (it.urls.isNotEmpty()) it else null })

                    resultsLiveData.postValue(results)
                    referer?.let {
                        // Stored only when a referer was given, so active() can later restore
                        // these results for that page.
                        cachedResults[referer] = results
                    }

                    results.forEach { info ->
                        DownloadInfoDatabase.getInstance(appContext).parseInfoDao()
                            .insertParseInfo(info)
                        // A zero size means unknown. Each such item gets its own IO coroutine, so
                        // lookups run in parallel and finish after the list was posted.
                        if (info.totalSize == 0L) {
                            GlobalScope.launch(Dispatchers.IO) {
                                LoadFileSizeTask(contextHolder, info).loadFileSize()
                            }
                        }
                    }
                }
                if (results.isEmpty()) {
                    AnalyticsLogger.logEventValue(
                        appContext,
                        "action_detect_fail_03",
                        "site",
                        UrlUtils.getHost2(sourceUrl) ?: sourceUrl
                    )

                    if (isM3u8) {
                        GlobalScope.launch(Dispatchers.Main) {
                            showToast(
                                Toast
                                    .makeText(
                                        appContext,
                                        appContext.getString(R.string.parse_failed),
                                        Toast.LENGTH_SHORT
                                    )
                            )
                        }
                    }
                } else {
                    AnalyticsLogger.logEventValue(
                        appContext,
                        "action_detect_success_02",
                        "site",
                        UrlUtils.getHost2(sourceUrl) ?: sourceUrl
                    )

                }

                // Reached after parse() returns or throws, because the exception is caught above,
                // so the URL can be parsed again later.
                parsingUrls.remove(sourceUrl)
                isDetectingLiveData.postValue(false)
            }
        }
    }
}
