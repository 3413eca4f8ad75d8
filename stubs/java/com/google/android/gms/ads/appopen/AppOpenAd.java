/* Stand-in for Google Mobile Ads (play-services-ads 19.x) AppOpenAd: only the members the app calls. */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdStandIn;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    public static final int APP_OPEN_AD_ORIENTATION_LANDSCAPE = 2;

    private boolean shown;

    AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            final AppOpenAdLoadCallback callback) {
        // This stub ignores the ad unit ID and the orientation, while the library requests an ad
        // of that orientation for that unit.
        AdStandIn.post(new Runnable() {
            public void run() {
                if (AdStandIn.noFill) {
                    callback.onAppOpenAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
                } else {
                    callback.onAppOpenAdLoaded(new AppOpenAd());
                }
            }
        });
    }

    /** Shown then dismissed; a second show of the same ad fails to show. */
    public void show(Activity activity, final FullScreenContentCallback callback) {
        final boolean again = shown;
        shown = true;
        AdStandIn.post(new Runnable() {
            public void run() {
                if (callback == null) return;
                if (again) {
                    callback.onAdFailedToShowFullScreenContent(new com.google.android.gms.ads.AdError(
                            1, "The ad has already been shown.", "com.google.android.gms.ads"));
                    return;
                }
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError error) {
        }
    }
}
