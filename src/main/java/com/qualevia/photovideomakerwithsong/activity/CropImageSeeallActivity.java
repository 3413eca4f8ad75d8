/*
 * Shows theme categories from locally stored JSON as pager tabs, with an optional leading Trending
 * tab, plus a slide-up share panel, a banner ad slot and buttons to the gallery, creations or main
 * screen. onCreate publishes the activity in a MyApplication static, loads the banner, then initUi
 * runs findViews, setupHeader, bindClickListeners and loadThemes in that order, since each later
 * step uses views or animations set earlier. loadThemes fills themes, which TabPagerAdapter reads
 * for pages and titles; the updateFragments methods forward download events to the created page
 * fragments, and the chosen tab is kept in MyApplication statics for restoring.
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

import app.media.util.PrefsHelper;
import ads.banner.BannerAd;
import app.theme.category.CategoryThemeFragment;
import app.media.model2.CategoryItem;
import app.media.util.NetworkUtils;
import app.media.util.AppConstants;
import app.media.util.AppLog;
import app.media.util.JsonFileStore;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.foldergallery.activity.MainGallaryActivity;
import com.qualevia.photovideomakerwithsong.view.TintableImageView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Implements View.OnClickListener so the retry, create and creation views can all share onClick,
 * which branches on the clicked view's id.
 */
public class CropImageSeeallActivity extends AppCompatActivity implements View.OnClickListener {

    public FragmentManager fragmentManager;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public PackageInfo packageInfo;
    public float version;
    public TextView toolbarTitle;
    public ImageView menuButton;
    public TextView versionText;
    /**
     * True while the share panel is meant to be shown; Social toggles it and hideShareMenu clears
     * it without checking its current value.
     */
    public boolean shareMenuOpen = false;
    public ConstraintLayout shareRoot;
    public LinearLayout shareMove;
    /**
     * Both stay null until setupHeader loads them, so Social and hideShareMenu must not run before
     * initUi has finished.
     */
    public Animation slideInAnimation, slideOutAnimation;
    public TextView myCreationText;
    public Button createButton;
    public RelativeLayout loadingLayout;
    /**
     * Null until loadThemes finds stored category JSON; the adapter indexes it directly, and the
     * three updateFragments methods return early while it is null.
     */
    public ArrayList<CategoryItem> themes;
    public Button retryButton;
    public LinearLayout retryLayout;
    public FrameLayout adContainer;
    /**
     * The initializer runs while the activity is being constructed, so this field is simply the
     * activity itself; loadBannerAd passes it to PrefsHelper and BannerAd.
     */
    public Context context = this;
    /**
     * Preference key read in loadBannerAd; a stored value of "off" hides the ad container, and any
     * other value is passed to BannerAd as its network argument.
     */
    public String bannerTag = "tag_alish_theme_change_banner";
    public TextView oopsText;
    /**
     * Set by loadBannerAd when the banner is not built immediately, telling onResume to attach the
     * application-wide banner view instead.
     */
    public boolean showAdOnResume;

    /**
     * Toggles the share panel. Opening makes the root visible before the slide-in starts so the
     * motion can be seen; closing leaves the root visible and sets it to GONE only in
     * onAnimationEnd, so the slide-out plays in full first.
     */
    public void Social(View view) {
        if (!this.shareMenuOpen) {
            this.shareMenuOpen = true;
            this.shareRoot.setVisibility(View.VISIBLE);
            this.shareMove.startAnimation(this.slideInAnimation);
            return;
        }
        this.shareMenuOpen = false;
        this.shareMove.startAnimation(this.slideOutAnimation);
        this.slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                shareRoot.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }


    /**
     * Must follow findViews, because it writes to toolbarTitle, oopsText and versionText, and it
     * stores the fragment manager that setupViewPager later hands to the adapter.
     */
    public final void setupHeader() {
        this.toolbarTitle.setText(getResources().getString(R.string.title_art_story));

        this.fragmentManager = getSupportFragmentManager();
        oopsText.setTypeface(oopsText.getTypeface(), Typeface.BOLD);

        PrefsHelper.getInstance(this);
        this.slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        this.slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);


        // Float.parseFloat turns a versionName of "1.10" into 1.1, shown as "Version : 1.1"; a
        // name such as "1.2.3" throws NumberFormatException, the empty catch absorbs it, and the
        // version text is left as the layout set it.
        try {
            this.packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            this.version = Float.parseFloat(this.packageInfo.versionName);
            this.versionText.setText("Version : " + this.version);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finishing right after starting the gallery removes this screen from the back stack, so
     * leaving the gallery does not come back here.
     */
    public void openGallery(String from) {
        Intent gallery = new Intent(this, MainGallaryActivity.class);
        startActivity(gallery);
        finish();
    }


    /**
     * Runs the slide-out on every call, even when the panel is already closed, and hides the root
     * only when the animation ends; both the create button and rootView call it.
     */
    public void hideShareMenu() {
        this.shareMenuOpen = false;
        this.shareMove.startAnimation(this.slideOutAnimation);
        this.slideOutAnimation.setAnimationListener(
                new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        shareRoot.setVisibility(View.GONE);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
    }

    /**
     * Sets only the immersive-sticky flag; it is called before super.onCreate and again in every
     * onResume so the flag is reapplied after the activity returns to the front.
     */
    public void hideSystemUi() {
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }


    /**
     * Routes the retry, create and creation views to onClick, while the menu image is wired to
     * onBackPressed and so behaves exactly like the back key.
     */
    public final void bindClickListeners() {
        retryButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
        myCreationText.setOnClickListener(this);
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Replaces the default back behaviour: it always opens MainActivity and finishes this screen
     * instead of simply returning to the previous one.
     */
    @Override
    public void onBackPressed() {
        Intent gallery = new Intent(this, MainActivity.class);
        startActivity(gallery);
        finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Resets the shared selection state, clearing the application's gallery items and
            // selected images, before the gallery opens, so each new project starts with nothing
            // selected.
            case R.id.btnCreate:
                hideShareMenu();
                MyApplication.createVideoMode = true;
                MyApplication.freshSelection = true;
                MyApplication.openedFromCategory = true;
                MyApplication.getInstance().getGalleryItems().clear();
                MyApplication.selectedImages.clear();
                openGallery("50");
                break;
            // Only shows the loading view and reloads when a network is available. loadThemes
            // hides the loading view only through setupViewPager, so if the stored JSON is missing
            // or does not parse, the loading view stays visible.
            case R.id.btnRetry:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);
                    loadThemes(true);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ivMyCreation:
                startActivity(new Intent(this, CreationActivity.class));
                finish();
                break;
        }
    }

    /**
     * Looks up every view in new_activity_main; it has to run before any method that dereferences
     * these fields.
     */
    public final void findViews() {
        this.retryLayout = (LinearLayout) findViewById(R.id.llRetry);
        this.createButton = (Button) findViewById(R.id.btnCreate);
        this.retryButton = (Button) findViewById(R.id.btnRetry);
        this.oopsText = (TextView) findViewById(R.id.tvOoops);
        this.versionText = (TextView) findViewById(R.id.tvVersion);
        this.loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading_pager);
        this.myCreationText = (TextView) findViewById(R.id.ivMyCreation);
        this.toolbarTitle = (TextView) findViewById(R.id.name_toolbar);
        this.viewPager = (ViewPager) findViewById(R.id.mViewPager);
        this.tabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        this.shareRoot = (ConstraintLayout) findViewById(R.id.share_root);
        this.shareMove = (LinearLayout) findViewById(R.id.ll_share_move);
        this.menuButton = (ImageView) findViewById(R.id.img_menu);
    }

    /**
     * hideSystemUi runs before super.onCreate. Both return flags end up false whatever their
     * earlier value, and the instance is stored in a MyApplication static before the banner and UI
     * are set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_main);

        MyApplication.returnRequested = false;
        if (MyApplication.refreshRequested) {
            MyApplication.refreshRequested = false;
        }

        MyApplication.cropImageSeeAllActivity = this;
        loadBannerAd();
        initUi();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        hideSystemUi();
        try {
            // Only in deferred mode: it takes the view held by the application-wide bannerAd and
            // clears the container first, so at most one ad view stays attached; any exception is
            // printed and otherwise ignored.
            if (showAdOnResume && MyApplication.getInstance().bannerAd != null && !MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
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


    public final void initUi() {
        findViews();
        setupHeader();
        bindClickListeners();
        loadThemes(true);
    }

    /**
     * When no category JSON is stored, nothing is built and only a log line runs; themes keeps
     * whatever value it had before. isFromPagerChange is read only by that log call.
     */
    public final void loadThemes(boolean isFromPagerChange) {
        String themesJsonString = JsonFileStore.readCropImgCategory();
        if (themesJsonString != null) {
            this.themes = new ArrayList<>();
            this.themes.clear();

            String categoryName = "Trending";
            // With 3 Trending items and 5 parsed categories, themes ends up with 6 entries and
            // Trending at index 0; with 0 Trending items there are 5 entries and index 0 is the
            // first parsed category.
            ArrayList trendingJsonArray = JsonFileStore.parseThemeDetailsWithPreview(JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.ART_STORY_TYPE), categoryName);
            AppLog.debug("sdajdsalkj", "saj" + trendingJsonArray.size());
            // The Trending tab is only shown when it has items
            if (trendingJsonArray.size() != 0) {
                CategoryItem model = new CategoryItem();
                model.setName(categoryName);
                model.setId("-1");
                model.setParentId("-1");
                this.themes.add(model);
            }

            ArrayList<CategoryItem> categoryModels = JsonFileStore.parseCategoryItems(themesJsonString);
            if (categoryModels != null) {
                this.themes.addAll(categoryModels);
                // The map is filled with a 0 per category name only while it is empty, so a reload
                // through retry keeps any values already stored for those names.
                if (MyApplication.artStoryCategoryMap.size() == 0) {
                    for (CategoryItem categoryModel : this.themes) {
                        MyApplication.artStoryCategoryMap.put(categoryModel.getName(), 0);
                    }
                }
                setupViewPager();
            }
            return;
        }
        AppLog.verbose("ShowAdCount", "API Call From Main : " + isFromPagerChange);
    }

    /**
     * Chooses among three outcomes. An empty bannerId or a stored "off" hides the container.
     * bannerLoadMode "0" builds a new BannerAd and attaches its view now. Any other mode defers
     * attaching to onResume. The preference defaults to "0" when unset.
     */
    public void loadBannerAd() {
        showAdOnResume = false;
        try {
            adContainer = findViewById(R.id.ad_view_container);
            if (!MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                String bannerNetwork = PrefsHelper.getInstance(context).getString(bannerTag, "0");
                if (!bannerNetwork.equalsIgnoreCase("off")) {
                    if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                        BannerAd bannerAd = new BannerAd(context, MyApplication.getInstance().bannerId, MyApplication.getInstance().fbBannerId,
                                bannerNetwork);

                        View adView = bannerAd.detachBannerView();
                        if (adView != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                        }
                    } else if (!MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                        showAdOnResume = true;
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

    /**
     * Looks up each page by "android:switcher:<pager id>:<position>", the tag FragmentPagerAdapter
     * gives pages when item ids equal positions, and forwards fragTag to every page found. Pages
     * that have not been created yet are skipped.
     */
    public void updateFragmentsText(String fragTag, String error) {
        if (this.themes == null) {
            return;
        }

        for (int i = 0; i < this.themes.size(); i++) {
            Fragment listFragment = this.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (listFragment != null) {
                ((CategoryThemeFragment) listFragment).onDownloadComplete(fragTag);
            }
        }
    }

    public void updateFragmentsWithValue(String name, long value) {
        if (this.themes == null) {
            return;
        }

        for (int i = 0; i < this.themes.size(); i++) {
            Fragment listFragment = this.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (listFragment != null) {
                ((CategoryThemeFragment) listFragment).updateDownloadProgress(name, value);
            }
        }
    }

    public void updateFragmentsWithName(String touchTag) {
        if (this.themes == null) {
            return;
        }

        for (int i = 0; i < this.themes.size(); i++) {
            Fragment listFragment = this.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (listFragment != null) {
                ((CategoryThemeFragment) listFragment).onDownloadFailed(touchTag);
            }
        }
    }

    /**
     * Builds the tabs from themes. The offscreen limit equals the theme count, so every page, once
     * created, is kept alive for the updateFragments broadcasts. setupWithViewPager creates tabs
     * from getPageTitle, and then each tab gets a custom view; requireNonNull throws if a tab is
     * missing.
     */
    public void setupViewPager() {
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(this.fragmentManager, this);
        this.viewPager.setOffscreenPageLimit(this.themes.size());
        this.viewPager.setAdapter(pagerAdapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
        for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = this.tabLayout.getTabAt(i);
            Objects.requireNonNull(tab).setCustomView(pagerAdapter.createTabView(i));
        }

        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabReselected(TabLayout.Tab tab) {
            }

            // Records the selected position and the tab text, which comes from getPageTitle, in
            // MyApplication statics, including two fields of unityPlayerActivity; that static must
            // be non-null when a tab is selected.
            public void onTabSelected(TabLayout.Tab tab) {
                MyApplication.selectedTabPosition = tab.getPosition();
                MyApplication.unityPlayerActivity.selectedTheme = tab.getText().toString();
                MyApplication.unityPlayerActivity.currentCategory2 = tab.getText().toString();
                AppLog.info("VVVB", "tab : " + tab.getText());
            }

            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });


        // Forces position 0 and the name "Trending". Position 0 holds Trending only when
        // loadThemes added that tab; otherwise it is the first parsed category.
        if (MyApplication.resetToTrending) {
            MyApplication.selectedTabPosition = 0;
            MyApplication.unityPlayerActivity.selectedTheme = "Trending";
            MyApplication.resetToTrending =false;
        }

        // A stored position of -1 means no earlier choice and selects the first page; for example,
        // a stored 2 reopens the third tab.
        if (MyApplication.selectedTabPosition != -1) {
            this.viewPager.setCurrentItem(MyApplication.selectedTabPosition);
        } else {
            this.viewPager.setCurrentItem(0);
        }
        this.tabLayout.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.GONE);
    }

    public void rootView(View view) {
        hideShareMenu();
    }

    /**
     * Reads the outer themes list on every call, so it must only be attached once loadThemes has
     * assigned themes; the context argument is not kept.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment with that position's tag exists
         * yet, so each category and its index go to a new fragment once per pager.
         */
        public Fragment getItem(int position) {
            return CategoryThemeFragment.newInstance(themes.get(position), position);
        }

        public int getCount() {
            return themes.size();
        }

        public CharSequence getPageTitle(int position) {
            return themes.get(position).getName();
        }

        /**
         * Inflates category_items with no parent, hides its icon and shows only the category name;
         * setupViewPager sets the result as the tab's custom view.
         */
        public View createTabView(int position) {
            View tab = LayoutInflater.from(CropImageSeeallActivity.this).inflate(R.layout.category_items, null);
            TextView tvTabTitle = (TextView) tab.findViewById(R.id.tvThemeName);
            TintableImageView ivIcon = tab.findViewById(R.id.ivIcon);
            ivIcon.setVisibility(View.GONE);
            tvTabTitle.setText(themes.get(position).getName());
            return tab;
        }
    }
}
