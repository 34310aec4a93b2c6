/*
 * Receives version check results and errors, and decides whether a cached version ends the check.
 */
package app.version

interface VersionCallback {
    fun onVersionFetched(onlineVersion: String, localVersion: String?, newer: Boolean)
    fun onError(e: Exception?)
    fun isAlreadyOnline(cachedOnlineVersion: String, version: String?, newer: Boolean): Boolean
}
