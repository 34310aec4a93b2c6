/*
 * Each call returns a new RecommendSiteAdapter built from the context of the HomepageView given at
 * construction.
 */
package app.ad.factory

import app.home.recommend.RecommendSiteAdapter
import free.video.downloader.converter.music.view.view.HomepageView

class HomepageAdFactory(val homepageView: HomepageView) : () -> RecommendSiteAdapter {
    override fun invoke(): RecommendSiteAdapter {
        return RecommendSiteAdapter(homepageView.context)
    }
}
