package app.privacy.consent

import android.content.Context

/**
 * A fun interface, so a cleaner can be given as a lambda taking a Context.
 */
fun interface CacheCleaner {

    /**
     * Deletes data cached by the application.
     *
     * @param context   the <code>Context</code>.
     */
    fun clear(context: Context)
}
