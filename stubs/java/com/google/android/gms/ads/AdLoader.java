/* Stand-in for Google Mobile Ads (play-services-ads 19.x) AdLoader (native ads): only the members the app calls. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final Builder builder;

    AdLoader(Builder builder) {
        this.builder = builder;
    }

    /** Delivers one UnifiedNativeAd, then onAdLoaded; under AdStandIn.noFill onAdFailedToLoad. */
    public void loadAd(AdRequest request) {
        AdStandIn.post(new Runnable() {
            public void run() {
                if (AdStandIn.noFill) {
                    if (builder.adListener != null) builder.adListener.onAdFailedToLoad(LoadAdError.noFill());
                    return;
                }
                if (builder.unifiedListener != null) {
                    builder.unifiedListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(builder.context, builder.adListener));
                }
                if (builder.adListener != null) builder.adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoading() {
        // Always false in this stub, even while a load is queued; the library reports true until
        // the load finishes.
        return false;
    }

    public static class Builder {
        final Context context;
        final String adUnitId;
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;
        AdListener adListener;
        NativeAdOptions options;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            unifiedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
