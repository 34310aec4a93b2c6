package app.ui.util

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Runs when App's Remote Config fetch ends, fetched or not (offline the defaults stay active), and
 * applies the config as SearchEngineInitListener does: the search engine and the homepage sites.
 */
class RemoteConfigCompleteListener(val remoteConfig: FirebaseRemoteConfig) : OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        // The config is applied whether the fetch succeeded or not; isSuccessful only tells the
        // listener which.
        SearchEngineInitListener<Boolean>(remoteConfig).onSuccess(task.isSuccessful)
    }
}
