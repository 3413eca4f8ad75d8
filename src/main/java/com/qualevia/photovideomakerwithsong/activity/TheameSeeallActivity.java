/*
 * Shows theme categories as tabs over a pager, with one fragment per category, and forwards theme
 * download events to those fragments. onCreate runs setupAd and then initAll, which binds views,
 * sets up the UI and listeners, and calls loadThemes. loadThemes reads the stored category JSON,
 * builds the themes list, and ends in setupViewPager. The themes list backs both the pager adapter
 * and the sendFragments* methods, and it stays null until loadThemes builds it. Tab selection,
 * per-category indexes and a reset-to-trending flag live in static fields of MyApplication, so
 * they outlast this activity instance.
 */
package com.qualevia.photovideomakerwithsong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdPrefs;
import ads.banner.BannerAd;
import app.media.model2.CategoryItem;
import app.media.util.NetworkUtils;
import app.media.util.AppConstants;
import app.media.util.AppLog;
import app.media.util.JsonFileStore;
import app.media.util.PrefsHelper;
import app.theme.category.CategoryThemeFragment3;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.foldergallery.activity.MainGallaryActivity;
import com.qualevia.photovideomakerwithsong.view.TintableImageView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Handles clicks for the retry, create and my-creation views itself; the menu image gets its own
 * listener in setClickListeners.
 */
public class TheameSeeallActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set by setupAd when the banner load mode is not "0"; onResume then attaches the
     * application's banner view instead of creating one here.
     */
    public boolean adPendingOnResume;
    public Animation slideInAnimation, slideOutAnimation;
    /**
     * Toggled by Social and cleared by hideShareMenu; it only decides which animation Social plays
     * next.
     */
    public boolean shareMenuOpen = false;
    public ConstraintLayout shareRoot;
    public RelativeLayout loadingLayout;
    public LinearLayout shareMoveLayout;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Null until loadThemes builds it; each sendFragments* method returns early while it is null,
     * and its size sets the pager count and offscreen limit.
     */
    public ArrayList<CategoryItem> themes;
    public Context context = this;
    /**
     * Key read from AdPrefs; a stored value of "off" hides the banner container, and any other
     * value is passed to BannerAd.
     */
    public String bannerTag = "tag_alish_theme_change_banner";

    public FrameLayout adContainer;
    public float appVersion;
    public TextView versionText, oopsText, toolbarTitle;
    public LinearLayout retryLayout;
    public Button createButton, retryButton;
    public TextView myCreationText;

    public ImageView menuImage;
    public FragmentManager fragmentManager;

    public PackageInfo packageInfo;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back always opens MainActivity and finishes this screen, instead of popping to whatever
     * started it.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(this, MainActivity.class));
        finish();

    }

    @Override
    public void onClick(View v) {
        // The nested negations resolve to three cases: ivMyCreation opens CreationActivity,
        // btnRetry reloads themes, btnCreate starts a new gallery session; any other id does
        // nothing.
        int id = v.getId();
        if (id != R.id.ivMyCreation) {
            if (id != R.id.btnRetry) {
                if (id == R.id.btnCreate) {

                    hideShareMenu();

                    // Flags a fresh creation session and empties both the gallery items and
                    // selected images, so the gallery opens with no earlier selection.
                    MyApplication.isFromCreate = true;
                    MyApplication.isNewSession = true;
                    MyApplication.clearOnCreate = true;
                    MyApplication.getInstance().getGalleryItems().clear();
                    MyApplication.selectedImages.clear();
                    openGalleryAndFinish("50");
                }
            } else if (NetworkUtils.isNetworkAvailable(this)) {
                loadingLayout.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                loadThemes(true);
            } else {
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        } else {
            Intent intent = new Intent(this, CreationActivity.class);
            startActivity(intent);
            finish();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_main);
        MyApplication.inPreviewScreen = false;
        if (MyApplication.returnFromPreview) {
            MyApplication.returnFromPreview = false;
        }
        // Keeps a static reference to this instance in MyApplication, so code outside the activity
        // can reach it.
        MyApplication.themeSeeAllActivity = this;
        // setupAd runs before initAll and finds adContainer on its own, so the banner does not
        // depend on bindViews.
        setupAd();
        initAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();

        // Only a banner deferred by setupAd is attached here; detachBannerView may return null,
        // and then the container is left as is.
        if (adPendingOnResume) {
            try {
                if (MyApplication.getInstance().bannerAd != null) {
                    // An empty banner id skips the banner, the same rule setupAd uses to hide the
                    // container.
                    if (!MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                        View v = MyApplication.getInstance().bannerAd.detachBannerView();
                        if (v != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(v);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Must run after bindViews, because it dereferences toolbarTitle, oopsText and versionText.
     */
    public final void initUi() {


        toolbarTitle.setText(getResources().getString(R.string.title_video_status));

        // Saved for setupViewPager, which hands it to the adapter, so initUi has to run before
        // loadThemes.
        fragmentManager = getSupportFragmentManager();

        oopsText.setTypeface(oopsText.getTypeface(), Typeface.BOLD);


        // The returned instance is not kept here.
        PrefsHelper.getInstance(this);

        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // A versionName such as "1.5" gives "Version : 1.5", but one such as "1.2.3" makes
            // parseFloat throw, and the empty catch leaves the version text unchanged.
            appVersion = Float.parseFloat(packageInfo.versionName);
            versionText.setText("Version : " + appVersion);

        } catch (Exception e) {

        }

    }

    /**
     * Opening makes shareRoot visible before the slide-in. Closing keeps it visible during the
     * slide-out and hides it only in onAnimationEnd, so the panel does not vanish mid-animation.
     */
    public void Social(View view) {

        if (!shareMenuOpen) {
            shareMenuOpen = true;
            shareRoot.setVisibility(View.VISIBLE);
            shareMoveLayout.startAnimation(slideInAnimation);
        } else {
            shareMenuOpen = false;
            shareMoveLayout.startAnimation(slideOutAnimation);
            slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    shareRoot.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Finishing after the start means back from the gallery does not return to this screen.
     */
    public void openGalleryAndFinish(String videoDuration) {
        startActivity(new Intent(this, MainGallaryActivity.class));
        finish();

    }

    /**
     * Called both before super.onCreate and in every onResume, so the immersive flag is put back
     * after the activity returns to the foreground.
     */
    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public final void setClickListeners() {
        retryButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
        myCreationText.setOnClickListener(this);
        // The menu image behaves exactly like the back button, going to MainActivity.
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Every other setup method reads these fields, so this runs first in initAll.
     */
    public final void bindViews() {
        retryLayout = findViewById(R.id.llRetry);
        createButton = findViewById(R.id.btnCreate);
        retryButton = findViewById(R.id.btnRetry);
        oopsText = findViewById(R.id.tvOoops);
        versionText = findViewById(R.id.tvVersion);
        loadingLayout = findViewById(R.id.rl_loading_pager);
        myCreationText = findViewById(R.id.ivMyCreation);
        toolbarTitle = findViewById(R.id.name_toolbar);
        viewPager = findViewById(R.id.mViewPager);
        tabLayout = findViewById(R.id.mTabLayout);
        shareRoot = findViewById(R.id.share_root);
        shareMoveLayout = findViewById(R.id.ll_share_move);
        menuImage = findViewById(R.id.img_menu);
    }

    /**
     * With no stored category JSON, or JSON that parses to null, loading is hidden and retry is
     * shown. Otherwise themes becomes an optional Trending entry followed by the parsed
     * categories, and the pager is built. showAd is only written to the log.
     */
    public final void loadThemes(final boolean showAd) {

        String themesJson = JsonFileStore.readThemeCategory();
        if (themesJson != null) {

            themes = new ArrayList<>();
            themes.clear();
            // Trending themes come from a separate folder, so the Trending tab depends on that
            // folder and not on the category JSON.
            ArrayList trendingItems = JsonFileStore.parseThemeItemsWithPaths(
                    JsonFileStore.readCategoryJsonFromFolder(
                            "Trending",
                            AppConstants.CATEGORY_FOLDER
                    )
            );
            AppLog.debug("sdajdsalkj", "saj" + trendingItems.size());
            // a "Trending" tab is shown first only when trending themes exist
            if (trendingItems.size() != 0) {
                CategoryItem trending = new CategoryItem();
                trending.setName("Trending");
                // The "-1" ids mark a synthetic category that does not come from the parsed JSON.
                trending.setId("-1");
                trending.setParentId("-1");
                themes.add(trending);
            }

            ArrayList<CategoryItem> categories = JsonFileStore.parseCategoryItems(themesJson);
            if (categories != null) {
                themes.addAll(categories);

                // Seeded only while the map is empty, so indexes from an earlier visit survive.
                // Each name starts at 0, and duplicate names share one key.
                if (MyApplication.categoryIndexMap.size() == 0) {
                    for (CategoryItem item : themes) {
                        MyApplication.categoryIndexMap.put(item.getName(), 0);
                    }
                }

                // The pager is built only when parsing gives a list; with a null list the retry
                // layout is shown and no tab appears.
                setupViewPager();
            } else {
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }


        } else {
            // With no stored category JSON the loading layout is hidden and the retry layout is
            // shown, so the user can tap retry.
            AppLog.warn("ShowAdCount", "API Call From Main : " + showAd);
            loadingLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);

        }
    }

    public int getThemeIcon(String name) {
        switch (name) {
            case "Action":
                return R.drawable.new_ic_action;
            case "Status":
                return R.drawable.new_ic_status;
            case "Wedding":
                return R.drawable.new_ic_wedding_;
            case "Video\u00a0Story":
                return R.drawable.new_ic_video_;
            case "Birthday":
                return R.drawable.new_ic_bday;
            case "Slideshow":
                return R.drawable.new_ic_slideshow;
            case "Romantic":
                return R.drawable.new_ic_romantic;
            case "Popular":
                return R.drawable.new_ic_popular;
            case "Patriotic":
                return R.drawable.new_ic_patriotic;
            case "Sport":
                return R.drawable.new_ic_sports;
            case "Friendship":
                return R.drawable.new_ic_friendship;
            case "Holiday":
                return R.drawable.new_ic_holiday;
            case "Festival":
                return R.drawable.new_ic_festival;
            case "Greeting":
                return R.drawable.new_ic_greeting;
            case "God":
                return R.drawable.final_cat_ic_god;
            case "Love":
                return R.drawable.new_ic_love;
            case "Magical":
                return R.drawable.new_ic_magical;
            case "Bit.ly":
                return R.drawable.final_cat_ic_beats;
            case "Reels":
                return R.drawable.new_ic_reels;
            case "Baby":
                return R.drawable.new_ic_kids;
            case "Ipl":
                return R.drawable.new_ic_ipl;
            case "Day\u00a0Events":
                return R.drawable.final_cat_ic_dayevents;
            case "Navratri":
                return R.drawable.final_cat_ic_navratri;
            case "Diwali":
                return R.drawable.new_ic_diwali;
            case "Christmas":
                return R.drawable.new_ic_christmas;
            case "Rip":
                return R.drawable.new_ic_rip;
            default:
                return R.drawable.new_ic_trending;

        }
    }

    /**
     * Unlike Social, this always plays the slide-out and hides shareRoot at its end, even when the
     * menu was already closed.
     */
    public void hideShareMenu() {
        shareMenuOpen = false;
        shareMoveLayout.startAnimation(slideOutAnimation);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                shareRoot.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Order matters: views must be bound before initUi and listeners, and initUi must set
     * fragmentManager before loadThemes reaches setupViewPager.
     */
    public final void initAll() {

        bindViews();
        initUi();
        setClickListeners();
        loadThemes(true);
    }

    /**
     * Three outcomes: the container is hidden when the banner id is empty or the pref is "off";
     * mode "0" builds and shows a banner now; any other mode defers it. For example, id set, pref
     * "2" and mode "1" give adPendingOnResume true and no banner until onResume.
     */
    public void setupAd() {
        try {
            adPendingOnResume = false;

            adContainer = findViewById(R.id.ad_view_container);
            if (!MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                // Defaults to "0" when nothing is stored, and that value goes to BannerAd as its
                // last argument.
                String adCount = AdPrefs.getInstance(context).getString(bannerTag, "0");
                if (!adCount.equalsIgnoreCase("off")) {
                    // mode "0" shows the banner right away, any other mode waits for onResume
                    if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                        BannerAd bannerAd = new BannerAd(
                                context,
                                MyApplication.getInstance().bannerId,
                                MyApplication.getInstance().fbBannerId,
                                adCount);
                        View v = bannerAd.detachBannerView();
                        if (v != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(v);
                        }

                    } else {

                        if (!MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                            adPendingOnResume = true;
                        }

                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    // pager fragments are found by the tag FragmentPagerAdapter gives them: android:switcher:<pager id>:<position>
    public void sendFragmentsMessage(String msg, String percent) {
        // Positions 0 to size-1 cover every tab, and a fragment not found under its tag is
        // skipped. Each found page gets markDownloaded.
        if (themes == null) return;
        for (int i = 0; i < themes.size(); i++) {
            // The cast holds because getItem creates only CategoryThemeFragment3 pages.
            CategoryThemeFragment3 fragment = (CategoryThemeFragment3) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (fragment != null) {
                fragment.markDownloaded(msg);
            }
        }
    }

    /**
     * Same lookup as sendFragmentsMessage, but each found fragment gets updateDownloadProgress
     * with the message and progress value.
     */
    public void sendFragmentsProgress(String msg, long progress) {
        if (themes == null) return;
        for (int i = 0; i < themes.size(); i++) {
            CategoryThemeFragment3 fragment = (CategoryThemeFragment3) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (fragment != null) {
                fragment.updateDownloadProgress(msg, progress);

            }
        }
    }

    /**
     * Same lookup, calling markNotDownloaded on each found fragment.
     */
    public void sendFragmentsUpdate(String upd) {
        if (themes == null) return;
        for (int i = 0; i < themes.size(); i++) {
            CategoryThemeFragment3 fragment = (CategoryThemeFragment3) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (fragment != null) {
                fragment.markNotDownloaded(upd);

            }
        }
    }

    /**
     * Builds the adapter from the current themes list and wires the tabs to the pager. It then
     * restores the saved tab position and swaps the loading layout for the tabs.
     */
    public void setupViewPager() {
        ThemePagerAdapter adapter = new ThemePagerAdapter(fragmentManager, this);

        // An offscreen limit equal to the page count keeps every page's fragment alive, so the
        // sendFragments* lookups can reach tabs that are not on screen.
        viewPager.setOffscreenPageLimit(themes.size());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Runs after setupWithViewPager, which creates one tab per page title; each tab then gets
        // the inflated icon and name view.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab l_tab = tabLayout.getTabAt(i);
            Objects.requireNonNull(l_tab).setCustomView(adapter.createTabView(i));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                ;
            }

            @Override
            public void onTabSelected(TabLayout.Tab l_tab) {
                // Saves the position for the next time the pager is built, and the tab's text,
                // which is the category name from getPageTitle, as
                // UnityPlayerActivity.pendingThemeId.
                MyApplication.selectedTabPosition = l_tab.getPosition();
                UnityPlayerActivity.pendingThemeId = l_tab.getText().toString();
                AppLog.info("VVVB", "tab : " + l_tab.getText());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ;
            }
        });

        // Position 0 is the Trending tab only when trending items existed; otherwise this selects
        // the first parsed category, but the id is still set to "Trending".
        if (MyApplication.resetToTrending) {
            MyApplication.selectedTabPosition = 0;
            UnityPlayerActivity.pendingThemeId = "Trending";
            MyApplication.resetToTrending = false;
        }
        // -1 means no saved selection, so the first page is shown; e.g. a saved 3 reopens the
        // fourth tab.
        if (MyApplication.selectedTabPosition != -1) {
            viewPager.setCurrentItem(MyApplication.selectedTabPosition);
        } else {
            viewPager.setCurrentItem(0);
        }
        tabLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Same lookup, calling startDownloadProgress on each found fragment.
     */
    public void sendFragmentsReset(String msg) {
        if (themes == null) return;
        for (int i = 0; i < themes.size(); i++) {
            CategoryThemeFragment3 fragment = (CategoryThemeFragment3) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (fragment != null) {
                fragment.startDownloadProgress(msg);
            }
        }
    }

    /**
     * Takes a View so it can act as a click handler; it closes the share menu.
     */
    public void rootView(View view) {
        hideShareMenu();
    }

    /**
     * Reads the outer themes list on every call, so it reflects whatever list loadThemes last
     * built.
     */
    public class ThemePagerAdapter extends FragmentPagerAdapter {

        public ThemePagerAdapter(FragmentManager mgr, Context context) {
            super(mgr);
        }

        @Override
        public int getCount() {
            return themes.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return themes.get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment gets its category and its pager position.
            return CategoryThemeFragment3.newInstance(themes.get(position), position);
        }

        /**
         * Inflated with no parent. If the icon lookup or setImageResource fails, the exception is
         * swallowed and the name is still set, so the tab shows text without its icon.
         */
        public View createTabView(int position) {
            View tabRoot = LayoutInflater.from(TheameSeeallActivity.this).inflate(R.layout.category_items, null);
            TextView themeName = tabRoot.findViewById(R.id.tvThemeName);
            TintableImageView icon = tabRoot.findViewById(R.id.ivIcon);
            try {
                icon.setImageResource(getThemeIcon(themes.get(position).getName()));
            } catch (Exception e) {
            }
            themeName.setText(themes.get(position).getName());
            return tabRoot;
        }
    }

}
