/*
 * appContext must be assigned before any lazy value is first read, because each initializer
 * dereferences it with !!. Once an instance is created, it stays the same even if appContext is
 * changed later.
 */
package app.services

import android.content.Context
import all.video.downloader.etm.videodownloader.R
import androidx.lifecycle.MutableLiveData
import app.settings.PremiumConfig
import app.settings.WelcomeGuideState

/**
 * Holds lazily created app-wide instances.
 */
object AppServices {
    var appContext: Context? = null

    private val welcomeGuideState by lazy {
        WelcomeGuideState(appContext!!)
    }

    /**
     * @return the lazily created WelcomeGuideState.
     */
    fun getWelcomeGuide(): WelcomeGuideState = welcomeGuideState

    private fun createDarkTheme(): MutableLiveData<Boolean> {
        val preferences = appContext!!.getSharedPreferences("base_sp", Context.MODE_PRIVATE)
        // Dark mode is true only when the stored theme id equals AppDarkTheme; if the key is
        // missing, the light theme id is used.
        val darkMode = preferences.getInt("theme", R.style.AppLightTheme) == R.style.AppDarkTheme
        return MutableLiveData(darkMode)
    }

    /**
     * The value is read from preferences once, and later preference writes do not reach this
     * LiveData unless code sets it.
     */
    val darkTheme by lazy { createDarkTheme() }

    private fun createPremiumConfig(): PremiumConfig {
        return PremiumConfig(appContext!!)
    }

    val premiumConfig by lazy { createPremiumConfig() }
}
