/*
 * Applies the theme style id stored in the "base_sp" preferences under "theme", then colors the
 * status bar to match it. Subclasses get this by calling setContentView with a layout resource id.
 */
package app.theme

import all.video.downloader.etm.videodownloader.R
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

open class BaseActivity : AppCompatActivity() {

    override fun setContentView(layoutResID: Int) {
        // setTheme has to run before super.setContentView, because views inflated earlier keep the
        // previous theme's attributes. When nothing is stored, the light theme is used.
        setTheme(getSharedPreferences("base_sp", Context.MODE_PRIVATE).getInt("theme", R.style.AppLightTheme))
        super.setContentView(layoutResID)

        // Only the dark theme picks the night color; any other stored style id, including the
        // light default, gets colorPrimaryDark.
        val colorId = if (getSharedPreferences("base_sp", Context.MODE_PRIVATE).getInt("theme", R.style.AppLightTheme) == R.style.AppDarkTheme)
            ContextCompat.getColor(this, R.color.colorPrimaryNight)
        else
            ContextCompat.getColor(this, R.color.colorPrimaryDark)
        if (this.window != null) {
            this.window.statusBarColor = colorId
        }
    }

}
