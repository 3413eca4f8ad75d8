/* Stand-in for Google Mobile Ads (play-services-ads 19.x) InterstitialAd: only the members the app calls. */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Unlike the library, which throws IllegalStateException when no ad unit ID is set, this stub
     * loads with any ID or none.
     */
    public void loadAd(AdRequest request) {
        AdStandIn.post(new Runnable() {
            public void run() {
                loaded = !AdStandIn.noFill;
                if (adListener == null) return;
                if (loaded) adListener.onAdLoaded();
                else adListener.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shown then closed (onAdOpened, onAdImpression, onAdClosed); an ad shows once. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        AdStandIn.post(new Runnable() {
            public void run() {
                if (adListener == null) return;
                adListener.onAdOpened();
                adListener.onAdImpression();
                adListener.onAdClosed();
            }
        });
    }
}
