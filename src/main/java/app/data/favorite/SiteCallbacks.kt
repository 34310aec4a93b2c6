/*
 * Callback contract mirroring lifecycle events, for an implementer to receive them.
 */
package app.data.favorite

interface SiteCallbacks {
    fun onStart()

    fun onStop()

    fun onResume()

    fun onPause()

    fun onDestroy()
}
