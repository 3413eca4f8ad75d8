/* Stand-in for Google Mobile Ads (play-services-ads 19.x) formats.MediaView: only the members the app calls. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageScaleType(ImageView.ScaleType type) {
        scaleType = type;
    }

    /** Shows the content's main image (a plain placeholder). */
    public void setMediaContent(MediaContent content) {
        removeAllViews();
        if (content == null) return;
        ImageView image = new ImageView(getContext());
        image.setScaleType(scaleType);
        image.setImageDrawable(content.getMainImage());
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
