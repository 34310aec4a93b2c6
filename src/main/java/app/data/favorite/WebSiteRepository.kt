package app.data.favorite

import free.video.downloader.converter.music.data.RecommendSiteBean
import j.q.s

object WebSiteRepository {

    /**
     * Starts with an empty list so readers never see null initially.
     */
    val sites = s<ArrayList<RecommendSiteBean>>(arrayListOf())

}
