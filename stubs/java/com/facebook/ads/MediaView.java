/* Stand-in for Facebook Audience Network MediaView: only the members the app calls. */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {
    public MediaView(Context context) {
        super(context);
        // Only a flat colour here; the library shows the ad's image or video.
        setBackgroundColor(0xFFFFE082);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFFFE082);
    }
}
