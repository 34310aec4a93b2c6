/*
 * WebViewClient that feeds loaded URLs to MediaInfoParser and filters some requests and
 * navigations. Each page start clears the parser's results and parses the page URL; each resource
 * load, and each navigation through the older URL-string overload, parses that URL against the
 * current page. Requests matched by VideoHostChecker get an empty body, and URLs that
 * UrlUtils.isBilibili accepts are never loaded by the WebView.
 */
package app.media.web

import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import app.download.size.MediaInfoParser
import app.video.VideoHostChecker
import app.util.UrlUtils
import java.io.ByteArrayInputStream
import java.util.concurrent.CopyOnWriteArrayList

open class MediaWebClient : WebViewClient() {

    // 预定义空响应体
    @JvmField
    val emptyBody: ByteArray = ByteArray(0)

    override fun onLoadResource(view: WebView, url: String) {
        super.onLoadResource(view, url)
        val settings = view.settings
        // When the page uses a wide viewport and the view is under 1300 pixels wide, the page's
        // viewport meta tag is rewritten to a 1200px layout width on each resource load; the
        // script result is ignored.
        if (settings.useWideViewPort) {
            if (view.width < 1300) {
                view.evaluateJavascript(
                    "document.querySelector('meta[name=\"viewport\"]')" +
                            ".setAttribute('content', 'width=1200px');", null
                )
            }
        }
        MediaInfoParser.parse(url, view.url)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        Log.d("MediaInfoParser::", "MediaWebClient.onPageStarted: $url, [${view?.url}]")
        MediaInfoParser.run {
            // Posting an empty list first resets observers, so results from the previous page
            // don't carry over.
            resultsLiveData.postValue(CopyOnWriteArrayList())
            // The page URL is passed both as the URL to parse and as its page.
            url?.let { this.parse(it, it) }
        }
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        // request?.url.toString() yields the text null when request is null, so the checker always
        // receives a string.
        if (VideoHostChecker.instance.isAllowedHost(request?.url.toString())) {
            // The matched request gets an empty text/plain reply instead of its real content.
            val emptyStream = ByteArrayInputStream(emptyBody)
            return WebResourceResponse("text/plain", "utf-8", emptyStream)
        }
        return super.shouldInterceptRequest(view, request)
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?,
    ): Boolean {
        val url = request?.url?.toString()
        // Returning true tells the WebView the app has handled the URL, so the WebView does not
        // load it.
        if (UrlUtils.isBilibili(url)) {
            return true
        }
        return super.shouldOverrideUrlLoading(view, request)
    }

    /**
     * Unlike the overload above, this older overload also passes the target URL to MediaInfoParser
     * together with the current page URL.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (UrlUtils.isBilibili(url)) {
            return true
        }
        MediaInfoParser.parse(url, view?.url)
        return super.shouldOverrideUrlLoading(view, url)
    }
}
