// Stand-in for com.google.android.gms.ads.rewarded.RewardItem (Google Mobile Ads SDK 19.x): the
// reward a rewarded ad grants; the app reads none of its members.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
