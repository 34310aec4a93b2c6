package free.video.downloader.converter.music

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun onCreateCountsTheLaunch() {
        val app = RuntimeEnvironment.getApplication() as App
        assertEquals(1, app.getSharedPreferences("common_sp", Context.MODE_PRIVATE).getInt("open_times", 0))
    }
}
