// Stand-in for com.google.android.gms.ads.initialization.AdapterStatus (Google Mobile Ads SDK
// 19.x): one ready adapter; the app reads none of its members.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
}
