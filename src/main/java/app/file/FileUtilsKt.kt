package app.file

import java.io.File

/**
 * Null, missing paths and plain files are ignored; only directories are removed.
 */
fun deleteRecursively(file: File?) {
    if (file == null) return
    if (file.exists() && file.isDirectory) {
        // Deletes every entry bottom-up and keeps going after a failed delete
        file.deleteRecursively()
    }
}
