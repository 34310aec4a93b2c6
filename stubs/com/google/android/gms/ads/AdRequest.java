// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK 19.x): holds the
// network extras; no ad network reads them here.
package com.google.android.gms.ads;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {

    /**
     * There is no getter for the extras here; the SDK's AdRequest gives
     * getNetworkExtrasBundle(adapterClass).
     */
    private final Map<Class<? extends MediationExtrasReceiver>, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        networkExtras = new HashMap<>(builder.networkExtras);
    }

    public static final class Builder {

        private final Map<Class<? extends MediationExtrasReceiver>, Bundle> networkExtras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<? extends MediationExtrasReceiver> adapterClass, Bundle networkExtras) {
            this.networkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
