/*
 * Predicate a URL filter implements: true when the URI is accepted.
 */
package app.download.filter

import android.net.Uri

interface UrlFilter {

    fun accepts(uri: Uri): Boolean

}
