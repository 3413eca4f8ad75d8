/* Stand-in for the mbitadsdk native template (round icon): shows the ad's headline. */
package com.mbitadsdk.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdStandIn;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.ads.style.AdStyle;

public class TemplateViewCircle extends FrameLayout {
    private AdStyle styles;
    private UnifiedNativeAd nativeAd;

    public TemplateViewCircle(Context context) {
        super(context);
    }

    public TemplateViewCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(AdStyle styles) {
        this.styles = styles;
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        nativeAd = ad;
        removeAllViews();
        TextView headline = AdStandIn.placeholder(getContext());
        headline.setText(ad.getHeadline());
        addView(headline, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
