/* Stand-in for Google Mobile Ads (play-services-ads 19.x) FullScreenContentCallback: only the members the app calls. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdImpression() {
    }
}
