package app.platform

/**
 * 获取系统 [Build.VERSION.SDK_INT]。
 *
 */
val sdkInt by lazy(SdkVersionSupplier)
