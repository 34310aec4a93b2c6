package free.video.downloader.converter.music

import android.os.Looper
import app.media.db.WebHistoryCache
import app.purchase.PurchaseAgent
import app.util.ThreadPools
import com.zalsabex.android.mediaprovider.db.MediaInfoDatabase
import free.video.downloader.converter.music.model.NovaDatabase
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
        // This must run before super.onCreate, because the purchase client built there keeps the
        // URL for the whole run.
        PurchaseAgent.baseUrl = StoreServer.register()
        super.onCreate()
    }

    /**
     * Nothing needs to be set up before a test.
     */
    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    /**
     * The app's background work (the history load App starts on its thread pool) ends within the
     * test, and so do the LiveData posts it leaves: a post dropped with the test's looper would
     * hold back every later one of that LiveData.
     */
    override fun afterTest(method: Method) {
        // settle runs at least once. It repeats while the pool has running or queued tasks, since
        // a post it delivers can queue more pool work.
        do settle() while (ThreadPools.executor.activeCount + ThreadPools.executor.queue.size > 0)
    }
}

/**
 * Lets the main looper run what is due (a dialog's button click arrives as a message), the app's
 * thread pool finish what that queued, then the main looper deliver what the pool posted.
 */
fun settle() {
    shadowOf(Looper.getMainLooper()).idle()
    // This blocks until the empty task has run, after any work queued before it reached the pool.
    ThreadPools.executor.submit {}.get()
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Closes the app's databases once the thread pool's work on them is done, so that the next test
 * opens its own, and empties the history cache; the cache's post is delivered, as a post left
 * pending would hold back every later one.
 */
fun closeDatabases() {
    settle()
    // The database is closed only after settle, so no pool task is still using it.
    MediaInfoDatabase.instance?.close()
    MediaInfoDatabase.instance = null
    // NovaDatabase keeps its instance in a static INSTANCE field. It is closed and nulled by
    // reflection so the next getInstance opens a new one.
    NovaDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.run {
        (get(null) as NovaDatabase?)?.close()
        set(null, null)
    }
    // Emptying the cache posts a value, and the idle below delivers it.
    WebHistoryCache.updateHistoryCache(null)
    shadowOf(Looper.getMainLooper()).idle()
}
