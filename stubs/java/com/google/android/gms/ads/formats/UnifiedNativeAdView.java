/* Stand-in for Google Mobile Ads (play-services-ads 19.x) formats.UnifiedNativeAdView: only the members the app calls. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private MediaView mediaView;
    private View headlineView, bodyView, callToActionView, iconView, starRatingView, storeView, priceView, advertiserView;
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView v) { mediaView = v; }
    public MediaView getMediaView() { return mediaView; }
    public void setHeadlineView(View v) { headlineView = v; }
    public View getHeadlineView() { return headlineView; }
    public void setBodyView(View v) { bodyView = v; }
    public View getBodyView() { return bodyView; }
    public void setCallToActionView(View v) { callToActionView = v; }
    public View getCallToActionView() { return callToActionView; }
    public void setIconView(View v) { iconView = v; }
    public View getIconView() { return iconView; }
    public void setStarRatingView(View v) { starRatingView = v; }
    public View getStarRatingView() { return starRatingView; }
    public void setStoreView(View v) { storeView = v; }
    public View getStoreView() { return storeView; }
    public void setPriceView(View v) { priceView = v; }
    public View getPriceView() { return priceView; }
    public void setAdvertiserView(View v) { advertiserView = v; }
    public View getAdvertiserView() { return advertiserView; }

    /** Binds the ad: a tap on the headline or the call-to-action counts as a click. */
    public void setNativeAd(final UnifiedNativeAd ad) {
        nativeAd = ad;
        View.OnClickListener click = new View.OnClickListener() {
            public void onClick(View v) {
                if (ad != null && ad.adListener != null) ad.adListener.onAdClicked();
            }
        };
        // Only the headline and call-to-action views take clicks in this stub, while the library
        // handles clicks on every asset view registered with it.
        if (headlineView != null) headlineView.setOnClickListener(click);
        if (callToActionView != null) callToActionView.setOnClickListener(click);
    }

    public void destroy() {
        nativeAd = null;
    }
}
