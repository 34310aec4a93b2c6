/*
 * Each call returns a new NativeAd with a fixed ad unit id and the medium native ad layout.
 */
package app.ad.factory

import all.video.downloader.etm.videodownloader.R
import app.home.recommend.NativeAd

object NativeAdFactory : () -> NativeAd {
    override fun invoke(): NativeAd {
        return NativeAd("ca-app-pub-0000000000000000/0000000001", R.layout.layout_ad_native_medium)
    }
}
