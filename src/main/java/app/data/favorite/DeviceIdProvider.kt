/*
 * Supplies the device id as the Firebase Instance ID of the default FirebaseApp.
 */
package app.data.favorite

import app.version.UuidProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId

class DeviceIdProvider : UuidProvider {
    override fun getId(): String =
        FirebaseInstanceId.getInstance(FirebaseApp.getInstance()).id
}
