package app.util

import android.Manifest
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.webkit.URLUtil
import app.uri.UriInfoReader
import org.apache.commons.io.FileUtils
import org.apache.commons.io.IOUtils
import java.io.File
import java.io.InputStream
import java.io.OutputStream

object MediaStorage {
    private const val TAG = "MediaStorageCompat::"

    /**
     * Both storage permissions as one array, the form a runtime permission request takes.
     */
    val STORAGE_PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * Prefers the app-specific external Downloads folder. getExternalFilesDir returns null when
     * shared storage is unavailable, and then a path under Android/data/<package>/cache on the
     * external storage root is built without creating the folder.
     */
    fun getDownloadDir(context: Context): File {
        val file = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        return file
                ?: File(Environment.getExternalStorageDirectory().path + "/Android/data/" + context.packageName + "/cache/")
    }

    /**
     * Does nothing when UriInfoReader finds no existing file. Content URIs are deleted through the
     * ContentResolver with errors swallowed; all others are treated as file paths.
     */
    fun deleteFile(context: Context, uriStr: String) {
        val uri = Uri.parse(uriStr)
        val fileInfo = UriInfoReader.getFileInfo(context, uriStr)
        if (fileInfo != null && fileInfo.exists) {
            if (URLUtil.isContentUrl(uriStr)) {
                try {
                    context.contentResolver.delete(uri, null, null)
                } catch (ignore: Exception) {
                }

            } else {
                // A URI with no path cannot be mapped to a file, so the delete is skipped.
                val path = uri.path ?: return
                val file = File(path)
                file.delete()
            }
        }
    }

    /**
     * Falls back to the last path segment whenever no usable name is found: scheme-less or file
     * URIs, a query returning no cursor or no row, an empty name, a failing column lookup, or any
     * other scheme.
     */
    fun getDisplayName(context: Context, localUriStr: String): String? {
        val localUri = Uri.parse(localUriStr)
        val scheme = localUri.scheme
        if (TextUtils.isEmpty(scheme) || "file" == scheme) {
            return localUri.lastPathSegment
        } else if (URLUtil.isContentUrl(localUriStr)) {
            val name = context.contentResolver.query(localUri,
                    arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                val moveToFirst = cursor.moveToFirst()
                if (!moveToFirst) {
                    return@use null
                }
                try {
                    val displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME))
                    if (displayName.isNullOrEmpty()) localUri.lastPathSegment else displayName
                } catch (e: Exception) {
                    Log.d(TAG, "MediaStorageCompat.getDisplayNameOfUri: ", e)
                    null
                }

            }
            if (name != null) {
                return name
            }
        }

        return localUri.lastPathSegment
    }

    fun parseLocalUri(localUriStr: String): Uri {
        if (URLUtil.isContentUrl(localUriStr) || URLUtil.isFileUrl(localUriStr)) {
            return Uri.parse(localUriStr)
        } else {
            val uri = Uri.parse(localUriStr)
            val scheme = uri.scheme
            if (scheme == null || scheme.isEmpty()) {
                return Uri.fromFile(File(localUriStr))
            } else {
                return uri
            }
        }
    }

    /**
     * API level 29 is Android 10 (Q).
     */
    fun isQOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= 29
    }

    /**
     * Returns where the content ends up: toUri on success, or fromUri when the source is missing,
     * both URIs are equal, or every attempt fails.
     */
    fun moveUri(context: Context, fromUri: Uri, toUri: Uri): Uri {
        val fileInfo = UriInfoReader.getFileInfo(context, fromUri.toString())
        if (fileInfo == null || !fileInfo.exists) {
            return fromUri
        }

        if (fromUri.toString() == toUri.toString()) {
            return fromUri
        }

        // For two file URIs the file is moved directly. If that throws, or the moved length
        // differs, control falls through to the stream copy below.
        if (URLUtil.isFileUrl(fromUri.toString()) && URLUtil.isFileUrl(toUri.toString())) {
            val fromPath = fromUri.path
            val fromFile = if (fromPath != null) File(fromPath) else null
            val toPath = toUri.path
            val destFile = if (toPath != null) File(toPath) else null
            if (fromFile != null && destFile != null) {
                // The length is read before the move, because afterwards the source no longer
                // exists and File.length would report 0.
                val length = fromFile.length()
                // FileUtils.moveFile refuses an existing destination, so any file already there is
                // removed first.
                if (destFile.exists()) {
                    // delete old one
                    destFile.delete()
                    Log.d(TAG, "MediaStorageCompat.destFile exist, delete")
                }

                val parentFile = destFile.parentFile
                // Missing parent directories are created so the move has a folder to land in.
                if (!(parentFile != null && parentFile.exists())) {
                    val parentFile1 = destFile.parentFile
                    parentFile1?.mkdirs()
                }

                try {
                    FileUtils.moveFile(fromFile, destFile)
                    if (destFile.exists() && destFile.length() == length) {
                        Log.d(TAG, "MediaStorageCompat.moveFromUriToUri: $toUri")
                        return toUri
                    } else {
                        Log.d(TAG, "MediaStorageCompat move failed, destFile length="
                                + destFile.length() + ", fromFile length=" + length)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "MediaStorageCompat.moveFromUriToUri: ", e)
                }

            }
        }

        // This generic path covers content URIs, mixed schemes and a failed file move. A failure
        // to open either stream leaves that stream null.
        val contentResolver = context.contentResolver
        var inputStream: InputStream? = null
        try {
            inputStream = contentResolver.openInputStream(fromUri)
        } catch (e: Exception) {

        }

        var outputStream: OutputStream? = null
        try {
            outputStream = contentResolver.openOutputStream(toUri)
        } catch (e: Exception) {

        }

        // When only the output stream is null, the input is closed without copying. The result
        // then depends only on whether the target already exists.
        if (inputStream != null) {
            inputStream.use { inp ->
                if (outputStream != null) {
                    outputStream.use { out ->
                        try {
                            // A copy error returns fromUri and leaves the source in place; use
                            // still closes both streams on that return.
                            IOUtils.copy(inp, out)
                        } catch (e: Exception) {
                            return fromUri
                        }
                    }
                }
            }
        } else {
            // Nothing could be read, so nothing is copied and the source stays where it is.
            outputStream?.close()
            return fromUri
        }

        // The source is deleted only when UriInfoReader reports the target as existing; otherwise
        // both stay and fromUri is returned.
        val fileInfo1 = UriInfoReader.getFileInfo(context, toUri.toString())
        if (fileInfo1 != null && fileInfo1.exists) {
            deleteFile(context, fromUri.toString())
            return toUri
        } else {
            return fromUri
        }

    }


    /**
     * Passes a file path to the system media scanner. Only scheme-less or file URIs that have a
     * path are scanned, and on API 29 and later nothing is done.
     */
    fun scanMedia(context: Context, uri: Uri) {
        // Skipped on Android Q and later
        if (!MediaStorage.isQOrLater()) {
            val scheme = uri.scheme
            if (TextUtils.isEmpty(scheme) || "file" == scheme) {
                val path = uri.path
                if (path != null) {
                    MediaScannerConnection.scanFile(
                            context.applicationContext, arrayOf<String>(path), null, null
                    )
                }
            }
        }
    }


}
