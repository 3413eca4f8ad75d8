/*
 * Loads and shows one interstitial through a chain of sources: an AdMob interstitial, a Facebook
 * interstitial, and an InterstitialAdManager as the last resort. The constructor starts the first
 * source for the chosen mode. Load-failure listeners then start the next one: mode 2 goes AdMob,
 * Facebook, fallback; mode 3 goes Facebook, AdMob, fallback; modes 0 and 1 go straight from their
 * network to the fallback. Callers poll isReady and call show, which tries sources in the mode's
 * order and calls the listener's onAdOpened when nothing can be shown. AdMob and Facebook closes
 * also call onAdOpened and set MyApplication's isAdVisible from "0" back to "1".
 */
package app.ads.interstitial;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.ads.AdRequestBuilder;
import app.ads.Logger;

import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class MediationInterstitial {

    /**
     * Stays null until loadAdmob runs. In mode 1 that never happens, and in mode 3 it happens only
     * after Facebook fails.
     */
    public com.google.android.gms.ads.InterstitialAd admobAd;
    /**
     * Each loadFacebook call replaces it, and it is set to null after a dismissal, so one loaded
     * Facebook ad is shown at most once.
     */
    public InterstitialAd facebookAd;
    // Listener
    public AdStatusListener callback;

    public Context context;
    // 0 AdMob, 1 Facebook, 2 AdMob then Facebook, 3 Facebook then AdMob, 4 own ad only
    public int mediationMode;
    /**
     * Starts false. isReady() overwrites it for modes 0 to 3 and returns it, so in mode 4 it keeps
     * its last value.
     */
    public boolean isReady = false;

    /**
     * Fixed at construction. InterstitialEventLogger also receives it, so it must equal one of
     * that class's resource ids for AdMob load and close events to be recorded.
     */
    public String admobUnitId;
    public String facebookPlacementId;

    /**
     * Built at construction in mode 4; otherwise built only when the last network in the mode's
     * chain fails to load. Each such failure creates a new manager and replaces any earlier one.
     */
    public InterstitialAdManager adManager;

    /**
     * This listener is handed to every InterstitialAdManager built here. It reads the callback
     * field only when invoked, so it sees the value the constructor assigns, even though this
     * initializer runs before the constructor body. A close, a dialog error and a click error each
     * end the flow with callback.onAdOpened. Ready and load failure are only logged, so what
     * follows a failed fallback load depends on show() finding adManager not ready.
     */
    public AdEventCallback fallbackAd = new AdEventCallback() {
        @Override
        public void onAdReady(View view) {
            Logger.log("IntMediation","Our Int OnAdLoaded");
        }

        @Override
        public void onAdFailed(String s) {
            Logger.log("IntMediation","ourIntAdFailedToLoad");
        }

        @Override
        public void onAdClicked() {
            Bundle bundle = new Bundle();
        }

        @Override
        public void onAdClosed() {
            Logger.log("IntMediation","ourIntAdClose");
            callback.onAdOpened();
        }

        @Override
        public void onDialogFailed(String s) {
            Logger.log("IntMediation","ourIntAdOpenError");
            Bundle bundle = new Bundle();
            bundle.putString("int_error",s);
            callback.onAdOpened();
        }

        @Override
        public void onAdClickFailed(String s) {
            Bundle bundle = new Bundle();
            bundle.putString("int_error",s);
            callback.onAdOpened();
        }
    };

    /**
     * Loading starts at once, so the object should be built well before show() is called. A mode
     * outside 0 to 4 matches no case and loads nothing; show() then does nothing and isReady()
     * returns false.
     */
    public MediationInterstitial(Context context, String admobId, String facebookId, int mediationMode,AdStatusListener callback) {
        this.context = context;
        this.admobUnitId = admobId;
        this.facebookPlacementId = facebookId;
        this.mediationMode = mediationMode;
        this.callback = callback;
        Logger.log("IntMediation","Mediation Flag : "+mediationMode);
        // Modes 0 and 2 both start with AdMob, and 1 and 3 both start with Facebook; the pairs
        // differ only in what happens when that first network fails.
        switch (mediationMode) {
            case 0:
            case 2:
                loadAdmob();
                break;
            case 1:
            case 3:
                loadFacebook();
                break;
            case 4:
                adManager = new InterstitialAdManager(context,fallbackAd);
                break;

        }
    }

    /**
     * Builds a new AdMob interstitial on each call, dropping the previous one. It attaches the
     * listener that drives the next step of the chain, then requests an ad. Setup exceptions are
     * printed and swallowed, which can leave admobAd set but never loaded.
     */
    public void loadAdmob() {
        try {
            admobAd = new com.google.android.gms.ads.InterstitialAd(context);
            admobAd.setAdUnitId(admobUnitId);
            admobAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // isAdVisible is a string flag on the application: "0" while an interstitial
                    // is on screen and "1" after it closes.
                    MyApplication.getInstance().isAdVisible = "1";
                    new InterstitialEventLogger(context).logCloseEvent(admobUnitId);
                    // Closing is reported through onAdOpened, the same call show() makes when it
                    // has nothing to show, so the listener gets one end-of-flow signal either way.
                    callback.onAdOpened();
                    Logger.log("IntMediation","Admob onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdErrorValue) {
                    super.onAdFailedToLoad(loadAdErrorValue);
                    callback.onAdLoaded();
                    Logger.log("IntMediation","Admob onAdFailedToLoad : "+mediationMode);
                    // Only mode 2 moves on to Facebook here. Modes 0 and 3 both end at the
                    // fallback manager; in mode 3 that is because Facebook already failed before
                    // AdMob was tried.
                    if (mediationMode == 2) {
                        loadFacebook();
                    } else {
                        adManager = new InterstitialAdManager(context,fallbackAd);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    callback.onAdImpression();
                    new InterstitialEventLogger(context).logLoadEvent(admobUnitId);
                    Logger.log("IntMediation","Admob OnAdLoaded");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    MyApplication.getInstance().isAdVisible = "0";
                }
            });
            requestAdmobAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a fresh Facebook interstitial for the placement and starts loading it, with a
     * listener that moves the chain on if loading fails. Any earlier instance is destroyed first,
     * so repeated calls keep at most one live ad.
     */
    public void loadFacebook() {
        if (facebookAd != null) {
            facebookAd.destroy();
            facebookAd = null;
        }
        facebookAd = new InterstitialAd(context, facebookPlacementId);

        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                MyApplication.getInstance().isAdVisible = "0";
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Logger.log("IntMediation","FB onInterstitialDismissed");
                MyApplication.getInstance().isAdVisible = "1";
                // Facebook load and close events go through InterstitialAnalytics with the
                // placement id, not through InterstitialEventLogger.
                new InterstitialAnalytics(context).logInterstitialClosed(
                        facebookPlacementId);
                // The dismissed ad is destroyed and cleared, and no new load starts here, so later
                // Facebook checks in isReady() and show() see null and report not loaded.
                facebookAd.destroy();
                facebookAd = null;
                callback.onAdOpened();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.log("IntMediation","FB onError");
                // Ad error callback
                if (mediationMode == 3) {
                    loadAdmob();
                } else {
                    adManager = new InterstitialAdManager(context,fallbackAd);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                new InterstitialAnalytics(context).logInterstitialLoaded(
                        facebookPlacementId);
                Logger.log("IntMediation","FB onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        // The listener is attached through a load config built from this same ad, which is how
        // this Facebook load call takes its listener.
        InterstitialAd.InterstitialLoadAdConfig interstitialAdConfig =
                facebookAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build();
        facebookAd.loadAd(interstitialAdConfig);
    }

    /**
     * Tries the sources in the mode's order and shows the first one that is ready. If none is
     * ready, it calls callback.onAdOpened at once so the listener still gets its end signal. A
     * mode outside 0 to 4 does nothing.
     */
    public void show() {
        Logger.log("IntMediation","Mediation Tag in Show : "+mediationMode);
        switch (mediationMode) {
            case 0:
                // Mode 0 never looks at facebookAd. It shows the fallback manager only when AdMob
                // is not loaded and the manager reports ready.
                if (admobAd != null && admobAd.isLoaded()) {
                    admobAd.show();
                } else {
                    if (adManager != null && adManager.isAdReady()) {
                        adManager.showDialog();
                    } else {
                        callback.onAdOpened();
                    }
                }
                break;
            case 2: {
                if (admobAd != null && admobAd.isLoaded()) {
                    admobAd.show();
                    break;
                }
                // Starts true, so if isAdLoaded throws, the flag stays true and the show attempt
                // below decides. That attempt is wrapped, so an exception there still ends with
                // onAdOpened.
                boolean isfacebookAdLoaded = true;
                try {
                    isfacebookAdLoaded = facebookAd != null && facebookAd.isAdLoaded();
                } catch (Exception e) {
                    Logger.log("TagAd","Error->"+e.getMessage());
                    e.printStackTrace();
                }

                // Both checks must pass. Example: isAdLoaded true and isAdInvalidated true give
                // false, and the fallback path is taken.
                if (isfacebookAdLoaded) {
                    try {
                        isfacebookAdLoaded = facebookAd != null && !facebookAd.isAdInvalidated();
                    } catch (Exception e) {
                        Logger.log("TagAd","Error1->"+e.getMessage());
                        e.printStackTrace();
                    }
                }

                try {
                    if (isfacebookAdLoaded && facebookAd != null) {
                        facebookAd.show();
                    } else {
                        if (adManager != null && adManager.isAdReady()) {
                            adManager.showDialog();
                        } else {
                            callback.onAdOpened();
                        }
                    }
                } catch (Exception e) {
                    Logger.log("TagAd","Error3->"+e.getMessage());
                    callback.onAdOpened();
                    e.printStackTrace();
                }
                break;
            }
            // Mode 1 repeats mode 2's Facebook checks but never tries AdMob.
            case 1: {
                boolean isfacebookAdLoaded = true;

                try {
                    isfacebookAdLoaded = facebookAd != null && facebookAd.isAdLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (isfacebookAdLoaded) {
                    try {
                        isfacebookAdLoaded = facebookAd != null && !facebookAd.isAdInvalidated();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    if (isfacebookAdLoaded && facebookAd != null) {
                        facebookAd.show();
                    } else {
                        if (adManager != null && adManager.isAdReady()) {
                            adManager.showDialog();
                        } else {
                            callback.onAdOpened();
                        }
                    }
                } catch (Exception e) {
                    callback.onAdOpened();
                    e.printStackTrace();
                }
                break;
            }
            // Mode 3 checks Facebook first, then AdMob, then the fallback manager.
            case 3: {
                boolean isfacebookAdLoaded = true;

                try {
                    isfacebookAdLoaded = facebookAd != null && facebookAd.isAdLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (isfacebookAdLoaded) {
                    try {
                        isfacebookAdLoaded = facebookAd != null && !facebookAd.isAdInvalidated();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (isfacebookAdLoaded) {
                    try {
                        // No null check is needed here: the flag can only be true if facebookAd
                        // was non-null, because a null ad makes both checks plain false without
                        // throwing.
                        facebookAd.show();
                    } catch (Exception e) {
                        callback.onAdOpened();
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (admobAd != null && admobAd.isLoaded()) {
                            admobAd.show();
                        } else {
                            if (adManager != null && adManager.isAdReady()) {
                                adManager.showDialog();
                            } else {
                                callback.onAdOpened();
                            }
                        }
                    } catch (Exception e) {
                        callback.onAdOpened();
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Mode 4 uses only the fallback manager created in the constructor.
            case 4: {
                if (adManager != null && adManager.isAdReady()) {
                    adManager.showDialog();
                } else {
                    callback.onAdOpened();
                }
                break;
            }
        }
    }

    /**
     * Follows show()'s search order but does not count the fallback manager. It can therefore
     * return false in a case where show() would still display the fallback dialog. The result is
     * also stored in the isReady field.
     */
    public boolean isReady() {

        switch (mediationMode) {
            case 0:
                if (admobAd != null && admobAd.isLoaded()) {
                    isReady = true;
                } else {
                    isReady = false;
                }
                break;
            case 2: {
                if (admobAd != null && admobAd.isLoaded()) {
                    isReady = true;
                    break;
                }
                // As in show(), a check that throws leaves the flag unchanged. A throw from
                // isAdLoaded alone still yields ready unless isAdInvalidated then reports true.
                boolean isfacebookAdLoaded = true;
                try {
                    isfacebookAdLoaded = facebookAd != null && facebookAd.isAdLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isfacebookAdLoaded) {
                    try {
                        isfacebookAdLoaded = facebookAd != null && !facebookAd.isAdInvalidated();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (isfacebookAdLoaded) {
                    isReady = true;
                } else {
                    isReady = false;
                }
                break;
            }
            case 1: {
                boolean isfacebookAdLoaded = true;
                try {
                    isfacebookAdLoaded = facebookAd != null && facebookAd.isAdLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isfacebookAdLoaded) {
                    try {
                        isfacebookAdLoaded = facebookAd != null && !facebookAd.isAdInvalidated();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (isfacebookAdLoaded) {
                    isReady = true;
                } else {
                    isReady = false;
                }
                break;
            }
            case 3: {
                boolean isfacebookAdLoaded = true;
                try {
                    isfacebookAdLoaded = facebookAd != null && facebookAd.isAdLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isfacebookAdLoaded) {
                    try {
                        isfacebookAdLoaded = facebookAd != null && !facebookAd.isAdInvalidated();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The break inside the try leaves the whole switch with isReady true. Reaching the
                // line after the catch means AdMob was not loaded or threw, so the result is
                // false.
                if (isfacebookAdLoaded) {
                    isReady = true;
                } else {
                    try {
                        if (admobAd != null && admobAd.isLoaded()) {
                            isReady = true;
                            break;
                        }
                    } catch (Exception e) {
                        isReady = false;
                        e.printStackTrace();
                    }
                    isReady = false;
                }
                break;
            }
        }
        return isReady;
    }

    /**
     * Requests a new ad for the current admobAd, using the request built by AdRequestBuilder. It
     * does nothing before loadAdmob has created an ad, and it swallows request errors. Results
     * arrive in the listener that loadAdmob attached.
     */
    public void requestAdmobAd() {
        try {
            if (admobAd != null) {
                admobAd.loadAd(new AdRequestBuilder().build(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
