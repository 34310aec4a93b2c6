// Stand-in for com.google.android.gms.ads.rewarded.RewardedAd (Google Mobile Ads SDK 19.x). No ad
// network here: a load gives an empty ad; showing it reports it opened, an empty reward earned,
// then closed. An ad shows once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public final class RewardedAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest adRequest, RewardedAdLoadCallback callback) {
        // Loads never fail in this stub, and the ad unit ID and request are ignored.
        handler.post(() -> {
            loaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(new RewardItem() {});
            callback.onRewardedAdClosed();
        });
    }
}
