// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK 19.x): no ad network
// here; initialize marks the SDK ready and getInitializationStatus reports it.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.Collections;
import java.util.Map;

public class MobileAds {

    private static InitializationStatus status;

    public static void initialize(Context context) {
        // This is a single made-up entry keyed by this class's name; the SDK lists each mediation
        // adapter with its state.
        final Map<String, AdapterStatus> adapters =
                Collections.singletonMap(MobileAds.class.getName(), new AdapterStatus() {});
        status = new InitializationStatus() {
            @Override
            public Map<String, AdapterStatus> getAdapterStatusMap() {
                return adapters;
            }
        };
    }

    public static InitializationStatus getInitializationStatus() {
        if (status == null) {
            throw new IllegalStateException("MobileAds.initialize() must be called prior to getting initialization status.");
        }
        return status;
    }
}
