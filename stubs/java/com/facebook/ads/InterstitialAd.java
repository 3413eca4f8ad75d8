/* Stand-in for Facebook Audience Network InterstitialAd: only the members the app calls. */
package com.facebook.ads;

import android.content.Context;

import com.google.android.gms.ads.AdStandIn;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config == null ? null : config.listener;
        AdStandIn.post(new Runnable() {
            public void run() {
                if (destroyed) return;
                loaded = !AdStandIn.noFill;
                if (listener == null) return;
                if (loaded) listener.onAdLoaded(InterstitialAd.this);
                else listener.onError(InterstitialAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    /** Displayed, impression, then dismissed. */
    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        // All three callbacks run in one main-thread post, and no screen is shown; the library
        // opens a full-screen ad and reports dismissal only when the user closes it.
        AdStandIn.post(new Runnable() {
            public void run() {
                if (listener == null) return;
                listener.onInterstitialDisplayed(InterstitialAd.this);
                listener.onLoggingImpression(InterstitialAd.this);
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public static class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }
}
