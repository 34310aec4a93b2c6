/*
 * Returns the device's SDK_INT; sdkInt uses it as its lazy initializer.
 */
package app.platform

import android.os.Build

object SdkVersionSupplier : () -> Int {

    override fun invoke(): Int {
        return Build.VERSION.SDK_INT
    }
}
