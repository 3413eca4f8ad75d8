/* Stand-in for Facebook Audience Network AdOptionsView (AdChoices icon): only the members the app calls. */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    /**
     * An empty layout in this stub; the library draws the AdChoices icon here.
     */
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
