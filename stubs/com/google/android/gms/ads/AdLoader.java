// Stand-in for com.google.android.gms.ads.AdLoader (Google Mobile Ads SDK 19.x) with the unified
// native format. No ad network here: a load gives an empty native ad, whose impression is reported
// once a UnifiedNativeAdView shows it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdLoader {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Builder builder;
    private boolean loading;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest adRequest) {
        loading = true;
        handler.post(() -> {
            loading = false;
            if (builder.unifiedNativeAdLoadedListener != null) {
                builder.unifiedNativeAdLoadedListener.onUnifiedNativeAdLoaded(new EmptyNativeAd(builder.adListener));
            }
        });
    }

    public static final class Builder {

        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedNativeAdLoadedListener;
        private AdListener adListener;

        /**
         * The context and ad unit id are ignored here; the SDK's loader requests ads for that
         * unit.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            unifiedNativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * The options are dropped here, unlike the SDK, which applies them to the ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    /** A native ad with no assets; its first recorded impression goes to the loader's listener. */
    private static final class EmptyNativeAd extends UnifiedNativeAd {

        private AdListener adListener;

        EmptyNativeAd(AdListener adListener) {
            this.adListener = adListener;
        }

        /**
         * The headline is null here, though the SDK lists a native ad's headline as always
         * present.
         */
        @Override
        public String getHeadline() {
            return null;
        }

        @Override
        public String getBody() {
            return null;
        }

        @Override
        public String getCallToAction() {
            return null;
        }

        @Override
        public NativeAd.Image getIcon() {
            return null;
        }

        @Override
        public String getAdvertiser() {
            return null;
        }

        @Override
        public void recordImpression(Bundle bundle) {
            if (adListener != null) {
                AdListener listener = adListener;
                adListener = null;
                listener.onAdImpression();
            }
        }

        @Override
        public void destroy() {
            adListener = null;
        }
    }
}
