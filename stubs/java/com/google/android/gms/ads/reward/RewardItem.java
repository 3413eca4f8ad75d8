/* Stand-in for Google Mobile Ads (play-services-ads 19.x) reward.RewardItem: only the members the app calls. */
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
