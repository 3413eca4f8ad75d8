/* Stand-in for Facebook Audience Network NativeAdBase: only the members the app calls. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdStandIn;

import java.util.List;

public abstract class NativeAdBase implements Ad {
    private final String placementId;
    NativeAdListener listener;
    private boolean loaded;
    private boolean destroyed;
    private List<View> registered;

    public NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    /** Media downloaded, then loaded; under AdStandIn.noFill onError. */
    public void loadAd(NativeLoadAdConfig config) {
        listener = config == null ? null : config.listener;
        AdStandIn.post(new Runnable() {
            public void run() {
                if (destroyed) return;
                loaded = !AdStandIn.noFill;
                if (listener == null) return;
                if (loaded) {
                    listener.onMediaDownloaded(NativeAdBase.this);
                    listener.onAdLoaded(NativeAdBase.this);
                } else {
                    listener.onError(NativeAdBase.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Always false here; the library can report a loaded native ad as invalidated.
     */
    public boolean isAdInvalidated() {
        return false;
    }

    /**
     * These getters return fixed text in this stub; the library returns the fields of the loaded
     * creative.
     */
    public String getAdvertiserName() {
        return "Ad";
    }

    public String getAdSocialContext() {
        return "Ad";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /** A tap on a registered view counts as a click; the binding counts as an impression. */
    void register(List<View> clickableViews) {
        unregisterView();
        registered = clickableViews;
        if (clickableViews != null) {
            for (View v : clickableViews) {
                v.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (listener != null) listener.onAdClicked(NativeAdBase.this);
                    }
                });
            }
        }
        // The impression is logged at binding time here; the library logs it when the ad view is
        // actually shown.
        if (listener != null) listener.onLoggingImpression(this);
    }

    public void unregisterView() {
        if (registered != null) {
            for (View v : registered) v.setOnClickListener(null);
        }
        registered = null;
    }

    public void destroy() {
        destroyed = true;
        unregisterView();
    }

    public static class NativeLoadAdConfig {
        final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public static class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }
}
