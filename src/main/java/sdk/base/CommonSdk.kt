package sdk.base

import android.content.Context

/**
 * App-wide SDK state that App.onCreate fills: the debug flag and the application context.
 */
object CommonSdk {
    var debug = false

    /**
     * Null until assigned; readers that run earlier get null.
     */
    var context: Context? = null
}
