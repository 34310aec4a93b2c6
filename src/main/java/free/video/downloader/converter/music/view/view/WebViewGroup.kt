/*
 * Keeps browser tabs as WebViews stacked in one frame and shows only the selected one. addWebView
 * creates a tab that shares one MediaWebClient and the stored chrome client, then selects it.
 * selectTab makes one tab visible and resumed while pausing the rest, passes that tab's URL to
 * MediaInfoParser, and tells iWebTabChangeListener whether the selection changed. destroyWebView
 * removes a tab and picks a new current one. setWebChromeClient only affects tabs created after it
 * is called.
 */
package free.video.downloader.converter.music.view.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import app.ad.factory.OnFlagChangedListener
import app.browser.ContextWebView
import app.browser.SafeWebView
import app.download.size.MediaInfoParser
import app.media.web.MediaWebClient
import java.util.ArrayList

class WebViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Holds the tabs in order; indices passed to selectTab and destroyWebView refer to positions
     * in this list.
     */
    val webViewArray = ArrayList<ContextWebView>()
    var currentWebView: ContextWebView? = null
        private set
    private var isLoaded = false
    private var webChromeClient: WebChromeClient? = null
    private var webHelper: MediaWebClient? = null
    var iWebTabChangeListener: OnFlagChangedListener? = null

    /**
     * Index of the shown tab, or 0 when no tab is current.
     */
    val currentIndex get() = currentWebView?.let { webViewArray.indexOf(it) } ?: 0

    fun selectTab(index: Int) {
        // Only a valid index other than the current tab changes anything; reselecting the current
        // tab or passing a negative index reports false, and an index past the end returns with no
        // report at all.
        if (index >= 0 && webViewArray.indexOf(currentWebView) != index) {
            val ct = webViewArray.getOrNull(index) ?: return
            currentWebView = ct
            ct.url?.let {
                MediaInfoParser.active(it)
            }
            val tabSize: Int = webViewArray.size
            for (i in 0 until tabSize) {
                val isSelect = i == index
                val webView = webViewArray[i]
                webView.visibility = if (isSelect) View.VISIBLE else View.INVISIBLE
                if (isSelect) {
                    webView.onResume()
                } else {
                    webView.onPause()
                }
            }
            iWebTabChangeListener?.onFlagChanged(true)
            return
        }
        iWebTabChangeListener?.onFlagChanged(false)
    }

    /**
     * Opens a new tab and selects it.
     */
    fun addWebView(): ContextWebView {
        val webView = SafeWebView(context)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Every tab shares one MediaWebClient, created along with the first tab.
        webView.webViewClient = webHelper ?: MediaWebClient().also { webHelper = it }
        webChromeClient?.let { webView.webChromeClient = it }
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        webViewArray.add(webView)
        selectTab(webViewArray.size - 1)
        return webView
    }

    /**
     * Closes a tab. Closing the shown tab selects the one that takes its place, or the one before
     * it when it was the last; closing the only tab leaves a new empty one.
     */
    fun destroyWebView(index: Int) {
        val webView = webViewArray.getOrNull(index) ?: return
        // The view is detached and destroyed before a replacement is chosen, and closing a tab
        // that is not shown keeps currentWebView. For the shown tab, currentWebView is cleared so
        // the check in selectTab cannot match; closing index 2 of three tabs selects index 1, and
        // closing index 0 selects the tab that moved into index 0.
        webViewArray.removeAt(index)
        removeView(webView)
        webView.destroy()
        if (webViewArray.isEmpty()) {
            currentWebView = null
            addWebView()
        } else if (webView == currentWebView) {
            currentWebView = null
            selectTab(minOf(index, webViewArray.size - 1))
        }
    }

    fun getUrl(): String? = currentWebView?.url

    fun setWebChromeClient(webChromeClient: WebChromeClient) {
        this.webChromeClient = webChromeClient
    }
}
