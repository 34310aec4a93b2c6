/*
 * Schedules delayed retries after failures, chosen by error code. scheduleRetry posts a message to
 * a lazily created main-looper handler, which calls the listener's onRetry when it fires.
 * retryCount persists between calls until stopRetry cancels pending posts and resets it.
 */
package app.retry

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import ads.manager.AdLog

class RetryPolicy(private val listener: RetryListener) {

    private val handler by lazy {
        RetryHandler(listener)
    }

    private val delays = RetryDelays()

    private var retryCount = 0

    fun scheduleRetry(errorCode: Int) {
        val delay: Long
        val maxRetry: Int
        if (AdLog.isLoggable(Log.WARN)) {
            val message = buildString {
                append("errorCode: ")
                append(errorCode)
                append(" count: ")
                append(retryCount)
            }
            Log.w(TAG, message)
        }
        // For no-fill, calls with counts 0, 1 and 2 post after 0, 10 and 20 seconds; the fourth
        // call stops and resets. Code 0 retries once, but the count is shared, so an earlier
        // no-fill attempt already blocks it. Any other code schedules nothing and keeps the count.
        if (errorCode == ERROR_NO_FILL) {
            maxRetry = delays.size()
            delay = delays[retryCount] ?: 0
        } else if (errorCode == 0) {
            // 错误码 0：30 秒后只重试一次
            delay = 30000;
            maxRetry = 1;
        } else {
            return
        }
        if (maxRetry <= 0) {
            return
        }
        if (retryCount >= maxRetry) {
            stopRetry()
            return
        }
        handler.sendEmptyMessageDelayed(MESSAGE_RETRY, delay)
        ++retryCount
    }

    fun stopRetry() {
        if (AdLog.isLoggable(Log.WARN)) {
            Log.w(TAG, "stop retry")
        }
        handler.removeMessages(MESSAGE_RETRY)
        retryCount = 0
    }

    private class RetryHandler(private val listener: RetryListener) :
        Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            if (msg.what == MESSAGE_RETRY) {
                listener.onRetry()
            }
        }
    }

    interface RetryListener {

        fun onRetry()
    }

    companion object {

        private const val TAG = "RetryPolicy"

        private const val MESSAGE_RETRY = 0

        private const val ERROR_NO_FILL = 3
    }
}
