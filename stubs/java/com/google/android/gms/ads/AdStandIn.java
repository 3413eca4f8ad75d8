/*
 * Not part of any SDK: the shared part of the ad stand-ins under stubs/java (Google Mobile Ads,
 * Facebook Audience Network, mbitadsdk). Loads succeed unless a test sets {@link #noFill}; then every
 * network answers "no fill" so the app's own in-house ads run. Callbacks go to the main Looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class AdStandIn {
    /** Test-only switch: true makes every ad stand-in fail to load (no fill). */
    public static boolean noFill = false;

    private AdStandIn() {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The plain placeholder a view ad shows: the word "Ad". */
    public static TextView placeholder(Context context) {
        TextView tv = new TextView(context);
        tv.setText("Ad");
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.BLACK);
        tv.setBackgroundColor(0xFFFFE082);
        return tv;
    }
}
