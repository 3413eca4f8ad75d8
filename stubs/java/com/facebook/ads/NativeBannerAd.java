/* Stand-in for Facebook Audience Network NativeBannerAd: only the members the app calls. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * The view and icon view go unused here; the library fills the icon with the creative.
     */
    public void registerViewForInteraction(View view, MediaView iconView, List<View> clickableViews) {
        register(clickableViews);
    }
}
