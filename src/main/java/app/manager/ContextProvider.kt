package app.manager

import android.content.Context

/**
 * Provides the application context, set by App.onCreate.
 */
object ContextProvider {
    /**
     * Null until it is set, so every read must handle null.
     */
    var context: Context? = null
}
