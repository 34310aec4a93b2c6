/*
 * Lists the external storage write and read permissions so they can be requested together.
 */
package app.permission

import android.Manifest

object PermissionList {
    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
}
