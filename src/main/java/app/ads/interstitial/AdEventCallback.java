/*
 * Receives interstitial outcomes: load failure, a ready ad View, close, click, failed click and
 * dialog failure.
 */
package app.ads.interstitial;

import android.view.View;

public interface AdEventCallback {

    void onAdFailed(String error);

    void onAdReady(View view);
    void onAdClosed();
    void onAdClickFailed(String error);
    void onDialogFailed(String error);
    void onAdClicked();

}
