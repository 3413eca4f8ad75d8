/*
 * Three no-argument notifications for an ad: loaded, opened and impression.
 */
package app.ads.interstitial;

public interface AdStatusListener {
    void onAdLoaded();
    void onAdOpened();
    void onAdImpression();
}
