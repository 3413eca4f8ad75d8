/*
 * Screen that shows a two-tab pager for pasting and viewing Facebook links, with a back button, an
 * open-Facebook button and a banner ad. onCreate runs loadAd, finds the views, then on API 23–32
 * asks for the storage permissions and builds the tabs only once both are granted; on other levels
 * it builds them at once. checkClipboardLink runs during setup and on every resume, and jumps to
 * the first tab when the clipboard text is a Facebook URL. loadAd either attaches a banner it
 * builds itself or sets adDeferred so that onResume attaches the application's banner.
 */
package com.qualevia.photovideomakerwithsong.facebook.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.media.util.PrefsHelper;
import ads.banner.BannerAd;
import app.media.adapter.CategoryPagerAdapter;
import app.facebook.fragment.FacebookLinkFragment;
import app.facebook.fragment.SharedLinkState;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Objects;

public class ActivityFacebook extends AppCompatActivity {
    public Context activityContext = this;
    /**
     * Preferences key whose stored value is passed to BannerAd; a stored value of "off" hides the
     * ad container instead.
     */
    public String adConfigKey = "tag_alish_local_song_banner";
    public FrameLayout adContainer;
    // Set when the banner is provided by the application and attached in onResume
    public boolean adDeferred;
    public ImageView backButton;
    public Context context;
    public ImageView facebookButton;
    public CategoryPagerAdapter pagerAdapter;
    /**
     * Requested in onCreate with request code 200; onRequestPermissionsResult reads the results at
     * index 0 and 1 in this order.
     */
    public String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    public TabLayout tabLayout;
    /**
     * Static, so it holds the pager of the most recently created instance of this activity.
     */
    public static ViewPager viewPager;

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public void onClick(View view) {
            ActivityFacebook.this.onBackPressed();
        }
    }

    class OpenFacebookClickListener implements View.OnClickListener {
        OpenFacebookClickListener() {
        }

        @Override
        public void onClick(View view) {
            // Below API 24 the click does nothing.
            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    // Prefers the installed Facebook app and falls back to opening the website
                    // through a VIEW intent when there is no launch intent.
                    Intent launchIntentForPackage = ActivityFacebook.this.getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
                    if (launchIntentForPackage == null) {
                        ActivityFacebook.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/")));
                    } else {
                        ActivityFacebook.this.startActivity(launchIntentForPackage);
                    }
                } catch (ActivityNotFoundException unused) {
                    // Shown when neither the app nor a handler for the web URL can be started.
                    Toast.makeText(ActivityFacebook.this.getApplicationContext(), "Not Found Facebook", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public final void findViews() {
        this.backButton = (ImageView) findViewById(R.id.ivBack);
        this.facebookButton = (ImageView) findViewById(R.id.ivfacebook);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
    }

    // Switches to the first tab when the clipboard holds a Facebook link
    public final void checkClipboardLink() throws Exception {
        // Relies on context being set in onCreate, which runs before both callers.
        ClipboardManager clipboardManager = (ClipboardManager) this.context.getSystemService("clipboard");
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            ClipDescription primaryClipDescription = clipboardManager.getPrimaryClipDescription();
            Objects.requireNonNull(primaryClipDescription);
            if (primaryClipDescription.hasMimeType("text/plain")) {
                ClipData primaryClip = clipboardManager.getPrimaryClip();
                Objects.requireNonNull(primaryClip);
                // Only the first clip item is read; an item with no text throws here, and the
                // callers print the exception.
                String charSequence = primaryClip.getItemAt(0).getText().toString();
                if (charSequence.matches("https://www.facebook.com/(.*)") && !charSequence.trim().equals("")) {
                    Log.e("sssss", ">>>" + charSequence.trim());
                    // Moves the tab indicator and the pager together to position 0, the "Paste
                    // link" page.
                    this.tabLayout.setScrollPosition(0, 0.0f, true);
                    viewPager.setCurrentItem(0);
                }
            }
        }
    }

    public final void setupContent() {
        try {
            // A clipboard failure is printed so that the listeners and pager are still set up
            // below.
            checkClipboardLink();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.backButton.setOnClickListener(new BackClickListener());
        this.facebookButton.setOnClickListener(new OpenFacebookClickListener());
        getWindow().setFeatureInt(2, -1);
        new ArrayList<>();
        // Keeps both pages alive when the user switches between them.
        viewPager.setOffscreenPageLimit(2);
        this.pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), this);
        // The order of addFragment calls fixes the tab positions; position 0 is the tab that
        // checkClipboardLink selects.
        this.pagerAdapter.addFragment("Paste link", new FacebookLinkFragment());
        this.pagerAdapter.addFragment("Facebook", new SharedLinkState());
        viewPager.setAdapter(this.pagerAdapter);
        this.tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager because that call rebuilds the tabs from the adapter and
        // would drop custom views set earlier.
        for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
            this.tabLayout.getTabAt(i).setCustomView(this.pagerAdapter.createTabView(i));
        }
    }

    public void loadAd() {
        // Cleared first so that onResume only attaches the shared banner when the branch below
        // sets it.
        this.adDeferred = false;
        try {
            this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            String string;
            BannerAd bannerAd;
            View detachBannerView;
            // An empty application banner id skips to hiding the container.
            if (!MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                string = PrefsHelper.getInstance(this.activityContext).getString(this.adConfigKey, "0");
                if (!string.equalsIgnoreCase("off")) {
                    // Mode "0" builds and attaches a banner now; any other mode leaves it to
                    // onResume.
                    if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                        bannerAd = new BannerAd(this.activityContext, MyApplication.getInstance().bannerId, MyApplication.getInstance().fbBannerId, string);
                        detachBannerView = bannerAd.detachBannerView();
                        if (detachBannerView != null) {
                            this.adContainer.removeAllViews();
                            this.adContainer.addView(detachBannerView);
                        }
                    } else {
                        if (!MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                            this.adDeferred = true;
                        }
                    }
                    // Returning here keeps the container visible.
                    return;
                }
            }
            // Reached when the banner id is empty or the stored ad setting is "off".
            this.adContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().requestFeature(2);
        setContentView(R.layout.facebook_activity_main);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.hide();
        this.context = this;
        // loadAd looks up its own container, so it does not depend on findViews running first.
        loadAd();
        findViews();
        // Storage permissions are requested only on API 23 through 32; on other levels the content
        // is built without asking.
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 33) {
            requestPermissions(this.permissions, 200);
        } else {
            setupContent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        if (i == 200) {
            // A result of 0 means granted; an empty result array (request cancelled) or a denial
            // of either permission closes the screen.
            if (iArr.length <= 0 || iArr[0] != 0 || iArr[1] != 0) {
                onBackPressed();
            } else {
                setupContent();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Rechecks the clipboard each time the screen returns to the front, for example after
            // a link was copied in another app.
            checkClipboardLink();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Only in the deferred mode is the application's shared banner view detached and moved
            // into this screen's container.
            if (this.adDeferred) {
                try {
                    if (MyApplication.getInstance().bannerAd != null && !MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                        View detachBannerView = MyApplication.getInstance().bannerAd.detachBannerView();
                        if (detachBannerView != null) {
                            this.adContainer.removeAllViews();
                            this.adContainer.addView(detachBannerView);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }
}
