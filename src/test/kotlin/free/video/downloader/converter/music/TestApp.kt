package free.video.downloader.converter.music

import android.os.Looper
import app.purchase.PurchaseAgent
import app.util.ThreadPools
import localserver.StoreServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/**
 * The app as the tests start it (robolectric.properties): the store's URL points at the local
 * server before App.onCreate builds the purchase client, which then lasts for the whole test run.
 */
class TestApp : App(), TestLifecycleApplication {
    override fun onCreate() {
        PurchaseAgent.baseUrl = StoreServer.register()
        super.onCreate()
    }

    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    /**
     * The app's background work (the history load App starts on its thread pool) ends within the
     * test, and so do the LiveData posts it leaves: a post dropped with the test's looper would
     * hold back every later one of that LiveData.
     */
    override fun afterTest(method: Method) {
        val end = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (ThreadPools.executor.activeCount + ThreadPools.executor.queue.size > 0 && System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
