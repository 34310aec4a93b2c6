// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK 19.x): ad events of
// banners, interstitials and native loaders; every callback is a no-op unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdLeftApplication() {}

    public void onAdOpened() {}

    public void onAdLoaded() {}

    public void onAdClicked() {}

    public void onAdImpression() {}
}
