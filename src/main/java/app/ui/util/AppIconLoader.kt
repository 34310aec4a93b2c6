package app.ui.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.util.Log
import k.d.a.k.w.c.x
import java.util.UUID

object AppIconLoader {

    /**
     * Loads a drawable resource with rounded corners.
     * @param context
     * @param packageName drawable resource id
     * @param radius corner radius in dp
     * @return glide request
     */
    @JvmStatic
    fun loadRoundedIcon(context: Context, packageName: Int, radius: Float): k.d.a.f<Drawable> {
        val requestManager = k.d.a.b.d(context)
        val requestBuilder = k.d.a.f<Drawable>(
            requestManager.f, requestManager, Drawable::class.java, requestManager.g
        )
        requestBuilder.K = packageName
        requestBuilder.O = true

        // signature from the app version and the night mode of the configuration
        val builderContext = requestBuilder.F
        val appPackageName = builderContext.packageName
        // The version key is cached per package name. putIfAbsent makes concurrent callers all use
        // whichever key was stored first.
        var versionKey = k.d.a.p.b.a[appPackageName]
        if (versionKey == null) {
            val packageInfo: PackageInfo? = try {
                builderContext.packageManager.getPackageInfo(builderContext.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e("AppVersionSignature", "Cannot resolve info for" + builderContext.packageName, e)
                null
            }
            // If the package info cannot be read, a random UUID becomes the version, so this key
            // matches no earlier cached entry.
            val version = if (packageInfo != null) {
                packageInfo.versionCode.toString()
            } else UUID.randomUUID().toString()
            val newKey = k.d.a.p.d_2(version)
            versionKey = k.d.a.p.b.a.putIfAbsent(appPackageName, newKey)
            if (versionKey == null) {
                versionKey = newKey
            }
        }
        // Masking uiMode with 0x30 keeps only the night-mode bits, so light and dark icons are
        // cached under separate signatures.
        val nightMode = builderContext.resources.configuration.uiMode and 0x30
        val signed = requestBuilder.b(k.d.a.o.e().p(k.d.a.p.a(nightMode, versionKey)))

        // This converts dp to px and rounds. For example, 8 dp at density 2.75 gives 22.5, which
        // truncates to 22 px.
        val cornerRadius = (radius * context.resources.displayMetrics.density + 0.5f).toInt()
        return signed.b(k.d.a.o.e().r(x(cornerRadius), true))
    }
}
