/*
 * Resolves a URI string to its existence and byte size. Content URIs are queried through the
 * content resolver, while file URIs and URIs without a scheme are checked on the file system. The
 * result is null for an empty string, any other scheme, a content query with no rows, or a URI
 * without a path.
 */
package app.uri

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import java.io.File

object UriInfoReader {
    @SuppressLint("Recycle")
    fun getFileInfo(context: Context, uriStr: String?): UriInfo? {
        if (uriStr.isNullOrEmpty()) return null
        val uri = Uri.parse(uriStr)
        var uriInfo: UriInfo? = null
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            context.contentResolver.query(uri, arrayOf(
                    OpenableColumns.SIZE,
                    OpenableColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.MIME_TYPE,
            ), null, null, null, null)?.use {
                // Only the first row is read, and a returned row marks the URI as existing.
                if (it.moveToFirst()) {
                    uriInfo = UriInfo(uriStr)
                    uriInfo!!.exists = true
                    uriInfo!!.size = it.getLong(it.getColumnIndex(OpenableColumns.SIZE))
                    val displayName = it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                    val mimeType = it.getString(it.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE))
                }
            }
        } else if (isLocalUri(uri)) {
            uri.path?.let {
                val file = File(it)
                uriInfo = UriInfo(uriStr)
                // A path always produces an info object. For a missing file, exists is false and
                // length() returns 0.
                uriInfo!!.exists = file.exists() && file.isFile
                uriInfo!!.size = file.length()
            }
        }
        return uriInfo
    }

    fun isLocalUri(uri: Uri): Boolean {
        val scheme = uri.scheme
        return TextUtils.isEmpty(scheme) || ContentResolver.SCHEME_FILE == scheme
    }

    class UriInfo(uri: String) {
        val uri: String = uri
        var exists = false
        var size: Long = 0
    }
}
