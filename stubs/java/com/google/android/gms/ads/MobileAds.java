/* Stand-in for Google Mobile Ads (play-services-ads 19.x) MobileAds: only the members the app calls. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        AdStandIn.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // This stub makes a new object on every call, while the library hands back one shared
        // RewardedVideoAd.
        return new RewardedVideoAd(context);
    }
}
