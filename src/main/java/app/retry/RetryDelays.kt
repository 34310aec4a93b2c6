/*
 * Maps retry index to delay: attempt 0 none, 1 ten seconds, 2 twenty seconds.
 */
package app.retry

import android.util.SparseArray

/**
 * 第 n 次重试对应的延迟（毫秒）。
 */
class RetryDelays : SparseArray<Long>() {

    init {
        put(0, 0L)
        put(1, 10_000L)
        put(2, 20_000L)
    }
}
