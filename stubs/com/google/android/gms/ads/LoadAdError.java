// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK 19.x): the reason a
// load failed. Loads never fail here, as every load gives an empty ad.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
