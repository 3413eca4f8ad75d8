/* Stand-in for Facebook Audience Network AdView (banner): only the members the app calls. */
package com.facebook.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdStandIn;

public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * Always false in this stub, so checks for a stale banner never trigger; the library can
     * report an ad as invalidated.
     */
    public boolean isAdInvalidated() {
        return false;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /** Fills with the placeholder "Ad" (onAdLoaded, onLoggingImpression); under AdStandIn.noFill onError. */
    public void loadAd(final AdViewLoadConfig config) {
        AdStandIn.post(new Runnable() {
            public void run() {
                if (destroyed) return;
                AdListener l = config == null ? null : config.listener;
                if (AdStandIn.noFill) {
                    if (l != null) l.onError(AdView.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                    return;
                }
                removeAllViews();
                int h = Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density);
                addView(AdStandIn.placeholder(getContext()), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
                // The impression is reported right after the load here, even if the banner is off
                // screen; the library logs it once the ad is actually shown.
                if (l != null) {
                    l.onAdLoaded(AdView.this);
                    l.onLoggingImpression(AdView.this);
                }
            }
        });
    }

    public void loadAd() {
        loadAd(null);
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    public static class AdViewLoadConfig {
        final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }
}
