/* Stand-in for Google Mobile Ads (play-services-ads 19.x) MediaContent: only the members the app calls. */
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public interface MediaContent {
    float getAspectRatio();

    boolean hasVideoContent();

    Drawable getMainImage();
}
