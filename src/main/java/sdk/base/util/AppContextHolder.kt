package sdk.base.util

import android.content.Context

/**
 * Holds the application context, set by App.onCreate.
 */
object AppContextHolder {
    /**
     * Null until assigned; nothing here checks before use.
     */
    var context: Context? = null
}
