/*
 * Shows the launch screen, optionally loads a splash interstitial or starts an app-open ad
 * depending on AdPrefs, and then hands off to the Unity player through
 * MyApplication.startUnityPlayer. The hand-off can come from the interstitial's opened or loaded
 * callbacks, or from a fallback posted 12 seconds after onCreate. The redirected and adShown flags
 * suppress the later triggers once the user has left or an ad impression has occurred. A local
 * broadcast receiver, registered in onResume, subscribes to the global FCM topic when registration
 * completes.
 */
package com.qualevia.photovideomakerwithsong.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ads.AdPrefs;
import app.ads.interstitial.MediationInterstitial;
import app.ads.interstitial.AdStatusListener;
import app.notification.NotificationHelper;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.google.firebase.messaging.FirebaseMessaging;

public class SplashScreen extends AppCompatActivity {

    public MediationInterstitial splashAd;
    public boolean redirected, adShown;
    public BroadcastReceiver fcmReceiver;

    public void hideSystemUi() {
        // Runs before super.onCreate. From API 19 it hides the navigation and status bars with
        // sticky immersive mode, so a swipe brings them back only transiently.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Returns early when the setting is off, when an ad object already exists, or when no splash
     * unit id is configured. Any other setting value is parsed as an integer, so a non-numeric
     * value other than off throws NumberFormatException.
     */
    public void loadSplashAd() {
        if (AdPrefs.getInstance(this).getString("tag_alish_splash_int", "0").equalsIgnoreCase("off")) {
            return;
        }
        if (splashAd != null) {
            return;
        }
        if (MyApplication.getInstance().splashIntId.equalsIgnoreCase("")) {
            return;
        }
        int localp = Integer.parseInt(AdPrefs.getInstance(this).getString("tag_alish_splash_int", "0"));
        splashAd = new MediationInterstitial(this, MyApplication.getInstance().splashIntId,
                MyApplication.getInstance().splashFbIntId, localp, new AdStatusListener() {
            @Override
            public void onAdOpened() {
                if (!redirected) {
                    MyApplication.getInstance().startUnityPlayer(SplashScreen.this);
                }
            }

            @Override
            public void onAdLoaded() {
                if (!redirected) {
                    MyApplication.getInstance().startUnityPlayer(SplashScreen.this);
                }
            }

            @Override
            public void onAdImpression() {
                // adShown keeps the delayed fallback from starting Unity.
                adShown = true;
                splashAd.show();
            }

        });
    }

    public final void checkAdsAndLoad() {
        Log.d("TagAds", "Interstial->" + AdPrefs.getInstance(this).getString("tag_splash_inter_ad_on_off", "off"));
        Log.d("TagAds", "App open->" + AdPrefs.getInstance(this).getString("tag_splash_app_open_ad_on_off", "off"));
        // The value 0 enables an ad type, and the interstitial takes priority when both are 0.
        // Missing keys default to off, so neither ad type loads.
        if (AdPrefs.getInstance(this).getString("tag_splash_inter_ad_on_off", "off").equals("0")) {
            loadSplashAd();
        } else if (AdPrefs.getInstance(this).getString("tag_splash_app_open_ad_on_off", "off").equals("0")) {
            MyApplication.getInstance().startAdLauncher(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finishing so that pending ad callbacks and the delayed fallback do not start
        // Unity after the user has left; finishAffinity also closes the activities below this one
        // in the task.
        redirected = true;
        super.onBackPressed();
        finishAffinity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        MyApplication.splashScreen = this;
        Log.d("FCM", "SplashScreen call");
        redirected = false;
        adShown = false;
        checkAdsAndLoad();
        fcmReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // A null action throws inside the try block and is only printed.
                    if (intent.getAction().equals("registrationComplete")) {
                        Log.d("FCM", "Subscribe Call");
                        FirebaseMessaging.getInstance().subscribeToTopic("global");
                    } else if (intent.getAction().equals("pushNotification")) {
                        Log.d("FCM", " " + intent.getStringExtra("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // new Handler() binds to the calling thread's looper, which is the main thread here. After
        // 12000 ms it starts Unity unless an ad impression or a back press came first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adShown || redirected) {
                    Log.d("SplashIntAds", "Post Dely Call But Not Redirect");
                } else {
                    MyApplication.getInstance().startUnityPlayer(SplashScreen.this);
                }
            }
        }, 12000);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The same receiver is registered for both actions, and onReceive tells them apart by
            // getAction.
            LocalBroadcastManager.getInstance(this).registerReceiver(fcmReceiver, new IntentFilter("registrationComplete"));
            LocalBroadcastManager.getInstance(this).registerReceiver(fcmReceiver, new IntentFilter("pushNotification"));
            NotificationHelper.cancelNotifications(this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("UnityError", e.getMessage());
        }
    }
}
