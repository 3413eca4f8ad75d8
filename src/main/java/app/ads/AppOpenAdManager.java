/*
 * Loads one app-open ad as soon as it is constructed and shows it right away once it loads. The
 * activity passed in must be a SplashScreen, because the load callback casts it. A failed load, a
 * failed show and a dismissal each call application.startUnityPlayer, so the splash flow moves on
 * whether or not an ad appears. A loaded ad stays available for four hours, and loadAd sends no
 * new request while one is available.
 */
package app.ads;

import android.app.Activity;



import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import com.qualevia.photovideomakerwithsong.activity.SplashScreen;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import java.util.Date;

public class AppOpenAdManager {
    /**
     * Read when the class is initialised, so MyApplication.getInstance must already return the
     * running application by then.
     */
    public static final String adUnitId = MyApplication.getInstance().appOpenAdId;
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public final MyApplication application;
    public Activity currentActivity;
    /**
     * Epoch milliseconds of the last successful load; 0 until the first one.
     */
    public long loadTime = 0;

    public AppOpenAdManager(MyApplication application, Activity cas) {
        Logger.logDebug("SplashAppOpen", "AppOpenManagerSplash : ");
        this.application = application;
        this.currentActivity = cas;
        loadAd();
    }

    /**
     * Request an ad.
     */
    public void loadAd() {
        // Do not load an ad if an unused one is available.
        if (isAdAvailable()) {
            return;
        }

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAppOpenAdLoaded(final AppOpenAd ad) {
                super.onAppOpenAdLoaded(ad);
                appOpenAd = ad;
                loadTime = new Date().getTime();
                ((SplashScreen) currentActivity).adShown = true;
                // Shows at once instead of waiting for a later call, since this manager exists
                // only to show an ad during the splash.
                showAdIfAvailable();
            }

            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                super.onAppOpenAdFailedToLoad(loadAdError);
                application.startUnityPlayer(currentActivity);
                Logger.logDebug("SplashAppOpen", "onAppOpenAdFailedToLoad : " + loadAdError.getMessage());
            }
        };

        AdRequest request = createAdRequest();

        AppOpenAd.load(application, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

    }

    /**
     * Creates and returns ad request.
     */
    public final AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Returns {@code true} if an ad is loaded and was loaded less than 4 hours ago.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /**
     * Shows the loaded ad.
     */
    public void showAdIfAvailable() {

        Logger.logDebug("SplashAppOpen", "Will show ad.");
        Logger.logDebug("SplashAppOpen", "Suitable Place For Display AppOpen Ads");

        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Clearing the ad makes isAdAvailable false, so a later loadAd requests a fresh
                // one.
                appOpenAd = null;
                application.startUnityPlayer(currentActivity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                Logger.logDebug("SplashAppOpen", "onAdFailedToShowFullScreenContent : " + adError.getMessage());
                application.startUnityPlayer(currentActivity);
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }

        };

        // Needs a non-null appOpenAd. Within this class it is called only from the load callback,
        // right after the ad is stored.
        appOpenAd.show(currentActivity, fullScreenContentCallback);

    }


    /**
     * Checks whether the ad was loaded less than the given number of hours ago.
     */
    public final boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: loaded 3 hours ago gives 10,800,000 ms, below 4 × 3,600,000 = 14,400,000, so
        // true. At exactly 4 hours the check is false.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

}
