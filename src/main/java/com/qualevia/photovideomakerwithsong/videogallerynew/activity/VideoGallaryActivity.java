/*
 * Shows a two-page swipeable picker, photos on the first tab and local videos on the second,
 * configured from the launching intent. onCreate reads the extras into fields, then finds the
 * views, loads the banner, builds the pager and wires the back button. The pager step passes those
 * fields to the photo fragment, so parsing must come first. A banner is attached at once or
 * deferred to onResume through adPendingOnResume. The static isActive flag and MyApplication
 * fields expose this instance through static state, and back navigation resets shared gallery
 * state before finishing.
 */
package com.qualevia.photovideomakerwithsong.videogallerynew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.media.util.PrefsHelper;
import ads.banner.BannerAd;
import app.ui.select.ImageSelectFragment;
import app.ui.select.LocalVideoFragment;
import app.media.util.AppLog;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.view.CustomViewPager;
import com.google.android.material.tabs.TabLayout;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class VideoGallaryActivity extends AppCompatActivity {

    /**
     * Static, so it holds whatever the latest onCreate (true) or onDestroy (false) of any instance
     * set.
     */
    public static boolean isActive = false;
    public CustomViewPager viewPager;
    public TabLayout tabLayout;
    public ImageView backButton;
    /**
     * Parallel to pageFragments: index i of both lists describes pager page i, and
     * VideoPagerAdapter reads and fills both lists.
     */
    public ArrayList<String> pageTitles = new ArrayList<>();
    public ArrayList<Fragment> pageFragments = new ArrayList<>();
    public FrameLayout adContainer;
    /**
     * From the "NoOfImages" extra, read as a string or else as an int with default 50.
     */
    public int imageCount;
    public boolean fromStore = false;
    public String uniqueId = "";

    /**
     * Replaced in onCreate by the "hight" extra, which also defaults to 1280.
     */
    public int height = 1280;

    public int width = 720;

    /**
     * Set by loadBannerAd when the banner load mode is not "0", telling onResume to attach the
     * application-wide banner instead.
     */
    public boolean adPendingOnResume;

    /**
     * True whenever the intent carries "extra_from_preview", whatever its value.
     */
    public boolean fromPreview = false;
    public String cropSize;
    public int cutMode;


    /**
     * The adapter must be set before setupWithViewPager, because the tabs are created from the
     * adapter's pages and titles; getTabAt(0) and getTabAt(1) rely on setupAdapter adding exactly
     * two pages.
     */
    public final void setupViewPager() {

        // With two pages, a limit of 2 keeps both fragments alive while swiping.
        viewPager.setOffscreenPageLimit(2);

        setupAdapter(viewPager);
        viewPager.setPagingEnabled(true);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setIcon(R.drawable.custom_radio_btn);
        tabLayout.getTabAt(1).setIcon(R.drawable.custom_radio_btn);

    }


    public final void setBackClickListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public final void findViews() {
        viewPager = findViewById(R.id.viewPager_wa);
        tabLayout = findViewById(R.id.tab_layout_wa);
        backButton = findViewById(R.id.imgBack);

    }

    /**
     * Position 1 is the "VIDEO" page added in setupAdapter. Returns null if that page has not been
     * created yet or holds another fragment type.
     */
    public LocalVideoFragment findVideoFragment() {

        // FragmentPagerAdapter tags its pages as "android:switcher:<pager id>:<position>"
        String fragmentName = "android:switcher:" + R.id.viewPager_wa + ":" + 1;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentName);
        if (fragment != null && fragment instanceof LocalVideoFragment) {
            return (LocalVideoFragment) fragment;
        } else return null;
    }

    /**
     * Checks run in order: an empty banner id hides the container, a tag of "off" hides it, mode
     * "0" builds a banner now, and any other mode defers to onResume. Exceptions are only printed.
     */
    public void loadBannerAd() {
        // Cleared first, so the hide paths and failures leave onResume with nothing to do.
        adPendingOnResume = false;
        try {
            adContainer = findViewById(R.id.ad_view_container);

            if (MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                adContainer.setVisibility(View.GONE);
                return;
            }

            // The stored tag, default "0", is both the on/off switch and the tag handed to
            // BannerAd.
            String bannerTag = PrefsHelper
                    .getInstance(VideoGallaryActivity.this)
                    .getString("tag_alish_gallery_banner",
                            "0");
            if (bannerTag.equalsIgnoreCase("off")) {
                adContainer.setVisibility(View.GONE);
                return;
            }

            if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                BannerAd banner = new BannerAd(VideoGallaryActivity.this
                        , MyApplication.getInstance().bannerId
                        , MyApplication.getInstance().fbBannerId
                        , bannerTag);
                View adView = banner.detachBannerView();
                if (adView != null) {
                    // Clearing first keeps a repeated call from stacking banner views.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }


            } else if (!MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                adPendingOnResume = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public final void setupAdapter(ViewPager viewPager) {


        // The constructor clears the activity's page lists, so the two addPage calls start from
        // empty.
        VideoPagerAdapter viewPagerAdapter = new VideoPagerAdapter(getSupportFragmentManager());
        // The page order sets the positions: 0 is photos, 1 is videos, which findVideoFragment
        // depends on.
        viewPagerAdapter.addPage("PHOTO", ImageSelectFragment.newInstance(imageCount, fromStore, uniqueId, fromPreview, cropSize, height, width, cutMode));
        viewPagerAdapter.addPage("VIDEO", LocalVideoFragment.newInstance());


        viewPager.setAdapter(viewPagerAdapter);
    }

    @Override
    public void onBackPressed() {
        MyApplication.getInstance().galleryOpen = false;
        AppLog.debug("TagDefault", "Is New Project->" + MyApplication.isNewProject);
        // Outside a new project, Unity is told to drop the song. In a new project the app returns
        // to MainActivity and clears both selection stores. The activity finishes either way.
        if (!MyApplication.isNewProject) {
            UnityPlayer.UnitySendMessage("SelectMusic", "GetNullSong",
                    "");
        } else {

            // Only in a new project: return to MainActivity and clear both selection stores.
            startActivity(new Intent(VideoGallaryActivity.this, MainActivity.class));

            MyApplication.getInstance().getSelectedItems().clear();
            MyApplication.selectedPaths.clear();


        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gallary);
        // Both static references point at this instance until something else replaces them.
        MyApplication.currentGalleryActivity = MyApplication.galleryActivity = this;
        isActive = true;
        if (getIntent() != null) {
            getIntent().hasExtra("isFromParticleStore");
        }
        AppLog.info("NO_of", " : " + getIntent().getStringExtra("NoOfImages"));

        try {
            // When "NoOfImages" was put as an int, getStringExtra yields null and parseInt throws,
            // so the catch reads it as an int. For example, a string "10" gives 10 here, and an
            // int 10 gives 10 in the catch.
            imageCount = Integer.parseInt(getIntent().getStringExtra("NoOfImages"));
            fromStore = getIntent().getBooleanExtra("isFromStore", false);
            uniqueId = getIntent().getStringExtra("UniqueIDNo");
        } catch (Exception e) {
            imageCount = getIntent().getIntExtra("NoOfImages", 50);
            fromStore = getIntent().getBooleanExtra("isFromStore", false);
            uniqueId = getIntent().getStringExtra("UniqueIDNo");
        }

        MyApplication.galleryImageCount = imageCount;

        fromPreview = getIntent().hasExtra("extra_from_preview");

        cropSize = getIntent().getStringExtra("CropSize");
        AppLog.info("sdjdahoj", ">>>>" + cropSize);
        // The key is spelled "hight".
        height = getIntent().getIntExtra("hight", 1280);
        width = getIntent().getIntExtra("width", 720);
        cutMode = getIntent().getIntExtra("isCut", 0);
        // findViews must run before setupViewPager, which uses viewPager and tabLayout.
        findViews();
        loadBannerAd();
        setupViewPager();
        setBackClickListener();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume while the flag is set, so the shared banner view is re-attached
        // each time the screen returns.
        if (adPendingOnResume) {
            try {
                if (MyApplication.getInstance().bannerAd != null) {

                    if (MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                        return;
                    }

                    View adView = MyApplication.getInstance().bannerAd.detachBannerView();
                    if (adView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores nothing itself: page count, fragments and titles all come from the outer activity's
     * two lists.
     */
    public class VideoPagerAdapter extends FragmentPagerAdapter {

        public VideoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            pageFragments.clear();
            pageTitles.clear();
        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pageFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        /**
         * Appends to both lists together so titles stay aligned with fragments.
         */
        public void addPage(String title, Fragment fragment) {
            pageFragments.add(fragment);
            pageTitles.add(title);
        }
    }
}
