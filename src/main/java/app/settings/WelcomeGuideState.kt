/*
 * Tracks whether the welcome guide has been shown. A LiveData is seeded from the
 * has_welcome_guide_showed preference. markShown updates that LiveData and saves true
 * asynchronously.
 */
package app.settings

import android.content.Context
import androidx.lifecycle.MutableLiveData

class WelcomeGuideState(private val context: Context) {

    val shown: MutableLiveData<Boolean> = MutableLiveData(
            context.getSharedPreferences("common_sp", Context.MODE_PRIVATE)
                    .getBoolean("has_welcome_guide_showed", false))

    fun markShown() {
        // Assigning LiveData.value is only allowed on the main thread, so markShown must be called
        // there.
        shown.value = true
        context.getSharedPreferences("common_sp", Context.MODE_PRIVATE).edit()
                .putBoolean("has_welcome_guide_showed", true)
                .apply()
    }
}
