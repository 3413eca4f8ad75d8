/*
 * Shows the exit screen: it may place a preloaded native ad and offers a button that closes the
 * app. The ad is shown only when the stored "tag_native_ad_for_exit" value is something other than
 * "off" and the application holds an exit loader. That loader's already-inflated view is moved
 * into the nativeContainer frame. The exit button ends every activity in this task's affinity
 * instead of only this one.
 */
package com.qualevia.photovideomakerwithsong.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.Logger;
import app.media.util.PrefsHelper;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

public class ExitAct extends AppCompatActivity {
    public View adView;
    public FrameLayout adContainer;
    public Context appContext;
    public Button exitButton;

    public final void loadNativeAd() {
        try {
            // The flag defaults to "off", and the comparison ignores case, so "OFF" also hides the
            // ad.
            if (!PrefsHelper.getInstance(appContext).getString("tag_native_ad_for_exit", "off").equalsIgnoreCase("off") &&
                    MyApplication.getInstance().exitNativeLoader != null) {
                adContainer = findViewById(R.id.nativeContainer);
                adView = MyApplication.getInstance().exitNativeLoader.detachInflatedView();
                Logger.log("NativeAds", "ad View Set 1");
                if (adContainer != null && adView != null) {
                    Logger.log("NativeAds", "ad View Set");
                    // Clearing first means the frame ends up holding only the new ad view.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                } else {
                    Logger.log("NativeAds", "ad View Not Set");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setExitListener() {
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Closes this screen and the activities below it that share its affinity, so
                    // the whole app stack goes away.
                    finishAffinity();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        // Set before loadNativeAd, which uses it to reach the preferences.
        appContext = this;
        loadNativeAd();
        exitButton = findViewById(R.id.btnExit);
        setExitListener();
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
