/*
 * Reads and writes the theme style id in the same "base_sp" key that BaseActivity reads, so a
 * value saved here takes effect the next time an activity sets its content view.
 */
package app.theme

import all.video.downloader.etm.videodownloader.R
import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.StyleRes

object ThemeUtil {

    fun getTheme(context: Context): Int {
        return context.getSharedPreferences("base_sp", Context.MODE_PRIVATE).getInt("theme", R.style.AppLightTheme)
    }

    fun isDarkTheme(context: Context): Boolean {
        return getTheme(context) == R.style.AppDarkTheme
    }

    @SuppressLint("ApplySharedPref")
    fun setTheme(context: Context, @StyleRes theme: Int) {
        // commit writes synchronously, so the new value is stored before this returns.
        context.getSharedPreferences("base_sp", Context.MODE_PRIVATE)
                .edit().putInt("theme", theme).commit()
    }
}
