/* Stand-in for Google Mobile Ads (play-services-ads 19.x) reward.RewardedVideoAd: only the members the app calls. */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdStandIn;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        AdStandIn.post(new Runnable() {
            public void run() {
                loaded = !AdStandIn.noFill;
                if (listener == null) return;
                if (loaded) listener.onRewardedVideoAdLoaded();
                else listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Opened, started, completed, rewarded, then closed. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        AdStandIn.post(new Runnable() {
            public void run() {
                if (listener == null) return;
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                // This stub's reward is fixed at 1 of "coins", while the library reports the type
                // and amount set for the ad unit.
                listener.onRewarded(new RewardItem() {
                    public String getType() {
                        return "coins";
                    }

                    public int getAmount() {
                        return 1;
                    }
                });
                listener.onRewardedVideoAdClosed();
            }
        });
    }
}
