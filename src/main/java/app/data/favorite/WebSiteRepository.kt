/*
 * Holds the home site list as LiveData, starting with an empty list.
 */
package app.data.favorite

import free.video.downloader.converter.music.data.RecommendSiteBean
import androidx.lifecycle.MutableLiveData

object WebSiteRepository {

    val sites = MutableLiveData<ArrayList<RecommendSiteBean>>(arrayListOf())

}
