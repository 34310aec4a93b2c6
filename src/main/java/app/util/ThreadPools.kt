/*
 * Holds a shared executor and a main-thread Handler, both created once when the object is first
 * accessed.
 */
package app.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object ThreadPools {
    val executor: ThreadPoolExecutor
    private val handler: Handler = Handler(Looper.getMainLooper())

    init {
        val singleExecutor = Executors.newSingleThreadExecutor()
        val fixedExecutor = Executors.newFixedThreadPool(3)
        // With core size 0, a maximum of 1 and an unbounded queue, tasks run one at a time on a
        // single worker. That worker ends after 15 idle seconds and is recreated for the next
        // task.
        executor = ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS,
                LinkedBlockingQueue())
        OkHttpClient()
    }
}
