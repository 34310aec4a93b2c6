// Stand-in for com.google.android.gms.ads.FullScreenContentCallback (Google Mobile Ads SDK 19.x):
// show events of full-screen ads; every callback is a no-op unless overridden.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public static final int ERROR_CODE_AD_REUSED = 1;

    public void onAdDismissedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError adError) {}

    public void onAdShowedFullScreenContent() {}
}
