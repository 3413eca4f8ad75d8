/* Stand-in for Google Mobile Ads (play-services-ads 19.x) AdView (banner): only the members the app calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Unlike the library, whose loadAd throws IllegalStateException unless the ad size and ad unit ID
 * are set first, this stub starts at BANNER and never checks the unit ID.
 */
public class AdView extends FrameLayout {
    private AdListener adListener;
    private String adUnitId;
    private AdSize adSize = AdSize.BANNER;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize size) {
        if (size != null) adSize = size;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /** Fills with the placeholder "Ad" and calls onAdLoaded; under AdStandIn.noFill calls onAdFailedToLoad. */
    public void loadAd(AdRequest request) {
        AdStandIn.post(new Runnable() {
            public void run() {
                if (AdStandIn.noFill) {
                    if (adListener != null) adListener.onAdFailedToLoad(LoadAdError.noFill());
                    return;
                }
                removeAllViews();
                addView(AdStandIn.placeholder(getContext()), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(getContext())));
                if (adListener != null) {
                    adListener.onAdLoaded();
                    adListener.onAdImpression();
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
    }
}
