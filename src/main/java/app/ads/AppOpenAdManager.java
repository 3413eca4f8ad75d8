package app.ads;

import android.app.Activity;

import app.ads2.Logger;

import b.e.b.b.a.k;
import b.e.b.b.a.m;

import com.qualevia.photovideomakerwithsong.activity.SplashScreen;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import java.util.Date;

public class AppOpenAdManager {
    /**
     * Read once when the class loads, so MyApplication.getInstance() must already be available by
     * then.
     */
    public static final String adUnitId = MyApplication.getInstance().appOpenAdUnitId;
    public b.e.b.b.a.v.a_2 appOpenAd = null;
    public b.e.b.b.a.v.a_2.a_3 loadCallback;
    public final MyApplication application;
    public Activity currentActivity;
    public long loadTime = 0;

    /**
     * The constructor starts a load immediately. currentActivity must be a SplashScreen, because
     * the load override casts it.
     */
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

        // On success this override stores the ad, flags the splash screen and shows the ad
        // straight away.
        loadCallback = new b.e.b.b.a.v.a_2.a_3() {
            @Override
            public void c(final b.e.b.b.a.v.a_2 ad) {
                super.c(ad);
                appOpenAd = ad;
                ((SplashScreen) currentActivity).adShown = true;
                showAdIfAvailable();
            }

            @Override
            public void b(m loadAdError) {
                super.b(loadAdError);
                // The failure path still starts the Unity player, so the splash never waits on an
                // ad.
                application.startUnityPlayer(currentActivity);
                Logger.logDebug("SplashAppOpen", "onAppOpenAdFailedToLoad : " + loadAdError.c());
            }
        };

        b.e.b.b.a.e_2 request = createAdRequest();

        b.e.b.b.a.v.a_2.a(application, adUnitId, request, 1, loadCallback);

    }

    /**
     * Creates and returns ad request.
     */
    public final b.e.b.b.a.e_2 createAdRequest() {
        return new b.e.b.b.a.e_2.a_2().d();
    }

    /**
     * Returns {@code true} if an ad is loaded and was loaded less than 4 hours ago.
     */
    public boolean isAdAvailable() {
        // An ad counts as available only if it is set and loaded within 4 hours.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /**
     * Shows the loaded ad.
     */
    public void showAdIfAvailable() {

        Logger.logDebug("SplashAppOpen", "Will show ad.");
        Logger.logDebug("SplashAppOpen", "Suitable Place For Display AppOpen Ads");

        k fullScreenContentCallback = new k() {
            @Override
            public void a() {
                // Clearing the ad makes isAdAvailable false, so a later loadAd fetches a fresh
                // one.
                appOpenAd = null;
                application.startUnityPlayer(currentActivity);
            }

            @Override
            public void b(b.e.b.b.a.a_2 adError) {
                Logger.logDebug("SplashAppOpen", "onAdFailedToShowFullScreenContent : " + adError.c());
                // A show failure also moves on to the Unity player.
                application.startUnityPlayer(currentActivity);
            }

            @Override
            public void c() {
            }

        };

        // appOpenAd must be non-null here. The shown caller runs this right after assigning it.
        appOpenAd.b(currentActivity, fullScreenContentCallback);

    }


    /**
     * Checks whether the ad was loaded less than the given number of hours ago.
     */
    public final boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: 4 hours is 4 × 3,600,000 = 14,400,000 ms. A smaller difference counts as
        // recent.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

}
