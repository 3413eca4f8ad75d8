/*
 * Callback interface through which the native ad loaders report their events.
 */
package app.ads.nativead;

public interface AdEventListener {

    void onAdClicked(String adType);

    void onAdFailed(String adType);

    void onAdDismissed();

    void onAdLoaded(String adType);
}
