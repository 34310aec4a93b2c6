package sdk.base.callback

import app.ui.util.AppCallback

/**
 * Holds the app's callback, set once by App.onCreate.
 */
object CallbackHolder {
    /**
     * Null until assigned, so callers must allow for no callback.
     */
    var callback: AppCallback? = null
}
