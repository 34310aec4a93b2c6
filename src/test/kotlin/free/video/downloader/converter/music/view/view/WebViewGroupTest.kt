package free.video.downloader.converter.music.view.view

import android.app.Application
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebViewGroupTest {

    private val group = WebViewGroup(RuntimeEnvironment.getApplication(), null)

    // The static LiveData posts left pending would hold back every later one.
    @After
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun closingTheShownTabShowsItsNeighbour() {
        // After three adds, the last one, index 2, is shown.
        repeat(3) { group.addWebView() }
        group.selectTab(1)
        val third = group.webViewArray[2]

        // Closing the shown tab at 1 shows the tab that moves into its place.
        group.destroyWebView(1)
        assertSame(third, group.currentWebView)
        assertEquals(View.VISIBLE, third.visibility)

        // The last tab, when shown, gives way to the one before it.
        group.destroyWebView(1)
        assertSame(group.webViewArray[0], group.currentWebView)

        // Closing the only tab leaves a new empty one.
        group.destroyWebView(0)
        assertEquals(1, group.webViewArray.size)
        assertNull(group.currentWebView!!.url)
    }

    @Test
    fun closingAnotherTabKeepsTheShownOne() {
        repeat(3) { group.addWebView() }
        val shown = group.currentWebView
        group.destroyWebView(0)
        assertSame(shown, group.currentWebView)
        // Tabs after the closed one move down by one, so the shown tab goes from 2 to 1.
        assertEquals(1, group.currentIndex)
        assertEquals(2, group.childCount)
    }
}
