package app.media.db

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WebHistoryCacheTest {

    @Test
    fun keepsTheFirstFiftyTitledEntries() {
        val rows = (0 until 60).map { WebHistoryBean("https://site$it.example/", if (it % 6 == 0) "" else "Site $it", "", 60L - it) }
        WebHistoryCache.updateHistoryCache(rows)
        shadowOf(Looper.getMainLooper()).idle()
        val shown = WebHistoryCache.historyLiveData.value!!
        assertEquals(rows.filter { it.title.isNotEmpty() }.take(50).map { it.url }, shown.map { it.url })

        WebHistoryCache.updateHistoryCache(null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, WebHistoryCache.historyLiveData.value!!.size)
    }
}
