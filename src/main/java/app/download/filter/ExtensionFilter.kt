/*
 * Accepts a URI only when its last path segment ends in one of a fixed, case-sensitive set of
 * extensions.
 */
package app.download.filter

import android.net.Uri

internal class ExtensionFilter : UrlFilter {

    private val extensions by lazy {
        setOf("jpg", "png", "css", "js", "woff", "woff2", "svg", "gif", "ts")
    }

    override fun accepts(uri: Uri): Boolean {
        // Without a dot the whole segment is compared, and a URI with no path segment is rejected.
        val extension = uri.lastPathSegment?.substringAfterLast(".") ?: ""
        return extensions.contains(extension)
    }
}
