/*
 * Forwards a lifecycle owner's resume, pause and destroy events to the cached ad for each unit id
 * given at construction. Each event looks the ad up in AdManager again, so an ad cached after the
 * observer was made is still reached.
 */
package free.video.downloader.converter.music.ad

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import ads.manager.AdManager

class AdLifecycleObserver(
    idList: List<String>): DefaultLifecycleObserver {

    /**
     * The ids are copied into this new list, so later changes to the caller's list do not affect
     * it.
     */
    val adUnitIds: ArrayList<String> = ArrayList();

    init {
        this.adUnitIds.clear()
        this.adUnitIds.addAll(idList)
    }

    override fun onResume(owner: LifecycleOwner) {
        Log.d("AdLifecycleObserver", "onResume")
        for (id in adUnitIds) {
            // An id with no cached ad is skipped without error.
            val ad = AdManager.getCachedAd(id)
            ad?.onResume()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        Log.d("AdLifecycleObserver", "onDestroy")
        for (id in adUnitIds) {
            val ad = AdManager.getCachedAd(id)
            ad?.onDestroy()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        Log.d("AdLifecycleObserver", "onPause")
        for (id in adUnitIds) {
            val ad = AdManager.getCachedAd(id)
            ad?.onPause()
        }
    }


}
