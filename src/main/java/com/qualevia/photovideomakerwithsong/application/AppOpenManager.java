/*
 * Watches the app's activities through lifecycle callbacks and shows a cached app-open ad when the
 * app returns to the foreground. The constructor registers the callbacks and starts the first
 * load. A loaded ad waits in appOpenAd until it is shown, and every dismissal, failed show or
 * refused show asks for another one. onActivityStarted and onActivityStopped keep a count of
 * started activities, and the step from zero to one after a real stop is what calls
 * showAdIfAvailable. currentActivity, updated on start and resume, is the activity the ad is shown
 * over.
 */
package com.qualevia.photovideomakerwithsong.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.ads.AdRequestBuilder;
import app.ads.Logger;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.qualevia.photovideomakerwithsong.activity.SplashScreen;

/**
 * App-open ad shown when the app comes back to the foreground, at most
 * MyApplication.appOpenDisplayLimit times per app run. It is not shown over the splash (which has
 * its own app-open ad) or while another full-screen ad is up (isAdVisible "0").
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so the count covers the whole process. It is only incremented in
     * onAdShowedFullScreenContent and never reset here.
     */
    public static int appOpenDisplayedTime = 0;
    public final MyApplication application;
    public AppOpenAd appOpenAd = null;
    public Activity currentActivity;
    /**
     * Set just before show() and cleared in the dismiss and failure callbacks, so a second show
     * cannot start while one is on screen.
     */
    public boolean isShowingAd = false;
    public boolean wentToBackground = false;
    /**
     * Activities between onStart and onStop: A starts (1), B starts (2), A stops (1), and the app
     * is still in the foreground.
     */
    public int startedActivities = 0;

    public AppOpenManager(MyApplication application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        loadAd();
    }

    public void loadAd() {
        // Only one ad is cached at a time, so no request is made while one is waiting.
        if (appOpenAd != null) {
            return;
        }
        AppOpenAd.load(application, application.appOpenAdId, new AdRequestBuilder().build(application),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        // Only stored here for the next showAdIfAvailable; nothing is shown.
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        // appOpenAd stays null, and a new request happens only when
                        // showAdIfAvailable or a dismissal calls loadAd again.
                        Logger.log("AppOpenManager", "onAppOpenAdFailedToLoad : " + loadAdError.getMessage());
                    }
                });
    }

    public void showAdIfAvailable() {
        if (isShowingAd || appOpenAd == null || currentActivity == null || currentActivity instanceof SplashScreen
                || appOpenDisplayedTime >= MyApplication.appOpenDisplayLimit
                || "0".equals(application.isAdVisible)) {
            Logger.log("AppOpenManager", "Can not show ad.");
            // A refused show still refills the cache, and this does nothing when an ad is already
            // held.
            loadAd();
            return;
        }
        isShowingAd = true;
        appOpenAd.show(currentActivity, new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // A shown ad object is not reused, so it is dropped and a fresh one is requested.
                appOpenAd = null;
                isShowingAd = false;
                loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                isShowingAd = false;
                loadAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Counted only when the ad actually appears, so a failed show does not use up the
                // limit.
                appOpenDisplayedTime++;
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        startedActivities++;
        // Coming back from the background: the first activity started after all were stopped.
        if (startedActivities == 1 && wentToBackground) {
            wentToBackground = false;
            showAdIfAvailable();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        // The clamp keeps the count from going below zero when a stop arrives without a matching
        // counted start.
        if (startedActivities <= 0) {
            startedActivities = 0;
            // A rotation stops and restarts the activity, and it is not treated as leaving the
            // app.
            if (!activity.isChangingConfigurations()) {
                wentToBackground = true;
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The check keeps a late destroy of an older activity from clearing a newer current one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
