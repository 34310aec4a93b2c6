// Stand-in for com.google.android.gms.ads.mediation.MediationExtrasReceiver (Google Mobile Ads SDK
// 19.x): the marker type of network extras classes.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
