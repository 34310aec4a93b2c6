package app.platform

import android.os.Build

/**
 * 获取系统 [Build.VERSION.SDK_INT]。
 *
 */
val sdkInt by lazy(SdkVersionSupplier)

object SdkVersion {
    /**
     * True from Android 10 (Q) on.
     */
    fun isAtLeastQ(): Boolean = sdkInt >= Build.VERSION_CODES.Q
}
