/*
 * Shows daily-post categories from locally stored JSON as pager tabs, with an optional leading
 * Trending tab, plus a slide-up share panel, a banner ad slot and buttons to the gallery,
 * creations or main screen. onCreate stores the activity in a MyApplication static, loads the
 * banner, then initUi calls findViews, setupHeader, bindClickListeners and loadThemes in order,
 * each using fields set by the one before. themes drives TabPagerAdapter's pages and titles; the
 * updateFragments methods relay download events to every created CategoryThemeFragment2, and tab
 * choice lives in MyApplication statics for later restoring.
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
import app.theme.category.CategoryThemeFragment2;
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
 * Acts as its own click listener; onClick tells the retry, create and creation views apart by id.
 */
public class DailyFeedSeeallActivity extends AppCompatActivity implements View.OnClickListener {

    public FragmentManager fragmentManager;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public PackageInfo packageInfo;
    public float version;
    public TextView toolbarTitle;
    public ImageView menuButton;
    public TextView versionText;
    /**
     * Tracks whether the share panel should be showing; Social flips it, while hideShareMenu
     * clears it unconditionally.
     */
    public boolean shareMenuOpen = false;
    public ConstraintLayout shareRoot;
    public LinearLayout shareMove;
    /**
     * Loaded only in setupHeader, so the share panel methods depend on initUi having run.
     */
    public Animation slideInAnimation, slideOutAnimation;
    public TextView myCreationText;
    public Button createButton;
    public RelativeLayout loadingLayout;
    /**
     * Stays null until stored category JSON is found; the adapter indexes it directly, and the
     * updateFragments methods do nothing while it is null.
     */
    public ArrayList<CategoryItem> themes;
    public Button retryButton;
    public LinearLayout retryLayout;
    public FrameLayout adContainer;
    /**
     * Assigned during construction, so it is this activity; loadBannerAd uses it for PrefsHelper
     * and BannerAd.
     */
    public Context context = this;
    /**
     * Preference key whose stored value either hides the banner, when it is "off", or is passed to
     * BannerAd as the network choice.
     */
    public String bannerTag = "tag_alish_theme_change_banner";
    public TextView oopsText;
    /**
     * Tells onResume to attach the application-wide banner view; it is set only when loadBannerAd
     * does not build the banner immediately.
     */
    public boolean showAdOnResume;

    /**
     * Opening sets the root visible before the slide-in so it is seen; closing starts the
     * slide-out and sets the root to GONE only in onAnimationEnd, so the panel does not vanish
     * mid-animation.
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
     * Depends on findViews having filled toolbarTitle, oopsText and versionText, and it saves the
     * fragment manager that setupViewPager passes to the adapter.
     */
    public final void setupHeader() {
        this.toolbarTitle.setText(getResources().getString(R.string.title_daily_post));

        this.fragmentManager = getSupportFragmentManager();
        oopsText.setTypeface(oopsText.getTypeface(), Typeface.BOLD);

        PrefsHelper.getInstance(this);
        this.slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        this.slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);


        // The version name goes through Float.parseFloat: "2.50" shows as "Version : 2.5", while a
        // name with two dots throws, the empty catch swallows it, and the text keeps its layout
        // value.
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
     * Finishing after the start takes this screen off the back stack, so returning from the
     * gallery skips it.
     */
    public void openGallery(String from) {
        Intent gallery = new Intent(this, MainGallaryActivity.class);
        startActivity(gallery);
        finish();
    }


    /**
     * Starts the slide-out whether or not the panel is open and hides the root when the animation
     * ends; the create button and rootView both use it.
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
     * Applies only the immersive-sticky flag, both before super.onCreate and on each onResume, so
     * it is restored whenever the screen comes back.
     */
    public void hideSystemUi() {
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }


    /**
     * The retry, create and creation views go through onClick; the menu image calls onBackPressed,
     * so it shares the back key's behaviour.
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
     * Overrides the default back action so it always opens MainActivity and closes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent gallery = new Intent(this, MainActivity.class);
        startActivity(gallery);
        finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Sets the creation flags and empties the application's gallery items and selected
            // images before opening the gallery, so the new selection starts empty.
            case R.id.btnCreate:
                hideShareMenu();
                MyApplication.createVideoMode = true;
                MyApplication.freshSelection = true;
                MyApplication.openedFromCategory = true;
                MyApplication.getInstance().getGalleryItems().clear();
                MyApplication.selectedImages.clear();
                openGallery("50");
                break;
            // Reloads only when a network is reported. The loading view is hidden later only by
            // setupViewPager, so if the stored JSON is absent or unparsable, it stays on screen.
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
     * Binds every view field from new_activity_main; anything touching these fields must run after
     * it.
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
     * Sets the system UI flag before super.onCreate, leaves both return flags false, and stores
     * the instance in MyApplication before the banner and the UI are built.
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

        MyApplication.dailyFeedSeeAllActivity = this;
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
            // In deferred mode, moves the application-wide banner view into a cleared container,
            // so only one ad view is ever present; exceptions are only printed.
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
     * If readDailyFeedCategory returns null, only a log line runs and themes keeps its earlier
     * value; isFromPagerChange feeds nothing but that log.
     */
    public final void loadThemes(boolean isFromPagerChange) {
        String themesJsonString = JsonFileStore.readDailyFeedCategory();
        if (themesJsonString != null) {
            this.themes = new ArrayList<>();
            this.themes.clear();

            String categoryName = "Trending";
            // For example, 4 Trending items and 7 parsed categories give 8 tabs with Trending
            // first; no Trending items give 7 tabs starting with the first parsed category.
            ArrayList trendingJsonArray = JsonFileStore.parseThemeDetailsWithPreview(JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.DAILY_POST_TYPE), categoryName);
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
                // Initialises a 0 per category name only when the map is empty, so later reloads
                // leave existing entries untouched.
                if (MyApplication.dailyPostCategoryMap.size() == 0) {
                    for (CategoryItem categoryModel : this.themes) {
                        MyApplication.dailyPostCategoryMap.put(categoryModel.getName(), 0);
                    }
                }
                setupViewPager();
            }
            return;
        }
        AppLog.verbose("ShowAdCount", "API Call From Main : " + isFromPagerChange);
    }

    /**
     * An empty bannerId or a preference of "off" hides the container. With bannerLoadMode "0" a
     * new BannerAd is built and its view attached at once; any other mode leaves attaching to
     * onResume. The preference falls back to "0" when missing.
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
     * Pages are found by FragmentPagerAdapter's "android:switcher:<pager id>:<position>" tag for
     * each index; every page that exists gets markThemeDownloaded with fragTag, and missing pages
     * are skipped.
     */
    public void updateFragmentsText(String fragTag, String error) {
        if (this.themes == null) {
            return;
        }

        for (int i = 0; i < this.themes.size(); i++) {
            Fragment listFragment = this.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (listFragment != null) {
                ((CategoryThemeFragment2) listFragment).markThemeDownloaded(fragTag);
            }
        }
    }

    /**
     * Uses the same tag lookup to pass the name and progress value to every created page.
     */
    public void updateFragmentsWithValue(String name, long value) {
        if (this.themes == null) {
            return;
        }

        for (int i = 0; i < this.themes.size(); i++) {
            Fragment listFragment = this.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (listFragment != null) {
                ((CategoryThemeFragment2) listFragment).updateDownloadProgress(name, value);
            }
        }
    }

    /**
     * Uses the same tag lookup to call markThemeNotDownloaded with touchTag on every created page.
     */
    public void updateFragmentsWithName(String touchTag) {
        if (this.themes == null) {
            return;
        }

        for (int i = 0; i < this.themes.size(); i++) {
            Fragment listFragment = this.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (listFragment != null) {
                ((CategoryThemeFragment2) listFragment).markThemeNotDownloaded(touchTag);
            }
        }
    }

    /**
     * An offscreen limit equal to the theme count keeps all created pages alive for the broadcasts
     * above. Tabs come from getPageTitle via setupWithViewPager before each receives its custom
     * view; a missing tab makes requireNonNull throw.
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

            // Stores the tab position and its getPageTitle text in MyApplication statics, writing
            // two fields of unityPlayerActivity, which must therefore be set whenever a tab is
            // picked.
            public void onTabSelected(TabLayout.Tab tab) {
                MyApplication.selectedTabPosition = tab.getPosition();
                MyApplication.unityPlayerActivity.pendingVideoPath = tab.getText().toString();
                MyApplication.unityPlayerActivity.selectedCategoryName = tab.getText().toString();
                AppLog.info("VVVB", "tab : " + tab.getText());
            }

            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });


        // Resets to position 0 and the name "Trending"; index 0 is the Trending tab only when
        // loadThemes added it.
        if (MyApplication.resetToTrending) {
            MyApplication.selectedTabPosition = 0;
            MyApplication.unityPlayerActivity.pendingVideoPath = "Trending";
            MyApplication.resetToTrending =false;
        }

        // -1 means nothing was chosen before and opens the first page; otherwise the stored index
        // is reopened, so 3 selects the fourth tab.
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
     * Every method reads the outer themes list, so the adapter is only valid after themes is
     * assigned; the context parameter is not stored.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
        }

        /**
         * Called by FragmentPagerAdapter only when no fragment with that position's tag exists,
         * creating one CategoryThemeFragment2 per category and index.
         */
        public Fragment getItem(int position) {
            return CategoryThemeFragment2.newInstance(themes.get(position), position);
        }

        public int getCount() {
            return themes.size();
        }

        public CharSequence getPageTitle(int position) {
            return themes.get(position).getName();
        }

        /**
         * Inflates category_items with no parent, hides the icon and shows just the category name,
         * for use as the tab's custom view.
         */
        public View createTabView(int position) {
            View tab = LayoutInflater.from(DailyFeedSeeallActivity.this).inflate(R.layout.category_items, null);
            TextView tvTabTitle = (TextView) tab.findViewById(R.id.tvThemeName);
            TintableImageView ivIcon = tab.findViewById(R.id.ivIcon);
            ivIcon.setVisibility(View.GONE);
            tvTabTitle.setText(themes.get(position).getName());
            return tab;
        }
    }
}
