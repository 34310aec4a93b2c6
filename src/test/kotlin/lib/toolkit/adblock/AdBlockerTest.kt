package lib.toolkit.adblock

import android.app.Application
import android.net.Uri
import android.webkit.WebResourceRequest
import app.media.web.MediaWebClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.StringReader

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdBlockerTest {

    /**
     * A bare GET request for a subframe, carrying only its URL and no headers.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun listedHostIsAnsweredEmpty() {
        // The singleton's host set is replaced with one parsed from a one-line hosts list.
        AdBlocker.getInstance().hosts = HostsParser().parse(StringReader("0.0.0.0 ads.example.com\n"))
        val client = MediaWebClient()

        val blocked = client.shouldInterceptRequest(null, request("https://ads.example.com/banner.js"))
        assertEquals(0, blocked!!.data.available())
        // The host with www. in front is looked up without it.
        assertEquals(0, client.shouldInterceptRequest(null, request("https://www.ads.example.com/banner.js"))!!.data.available())
        assertNull(client.shouldInterceptRequest(null, request("https://news.example.com/")))
    }
}
