/*
 * Shows a screen of theme categories as a ViewPager of ThemeCategoryFragment2 pages under a tab
 * strip, with a share panel that slides in and out and an optional banner ad. onCreate hides the
 * system bars, sets the layout, stores itself in MyApplication, sets up the banner and then calls
 * init. init binds views, sets text and animations, wires clicks and loads categories.
 * loadCategories builds the categories list from JSON stored on disk and only then builds the
 * pager. The notifyFragments methods walk that same list to pass download events to each page
 * found by its pager tag. The selected tab and the per-category position map are static fields on
 * MyApplication, so they outlive this activity instance.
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

import app.media.util.PrefsHelper;
import ads.banner.BannerAd;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.theme.category.ThemeCategoryFragment2;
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
 * Serves as the click listener for the create button, the retry button and the my-creation text;
 * the back-arrow image has its own listener.
 */
public class PhotoCollageSeeAllActivity extends AppCompatActivity implements View.OnClickListener {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public FragmentManager fragmentManager;
    public boolean adLoaded;
    public FrameLayout adContainer;
    public LinearLayout retryLayout;
    public Button createButton;
    public Button retryButton;
    public TextView oopsText;
    public TextView versionText;
    public TextView myCreationText;
    public RelativeLayout loadingLayout;

    public ConstraintLayout shareRoot;

    /**
     * True while the share panel is shown or sliding in; Social and hideShareMenu set it before
     * they start their animations.
     */
    public boolean shareVisible = false;
    public LinearLayout shareMoveLayout;

    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    public float appVersion;
    public PackageInfo packageInfo;

    /**
     * Stays null until loadCategories finds grid JSON. The notify methods return early while it is
     * null, and the adapter indexes it directly, so it must be filled before setupViewPager runs.
     */
    public ArrayList<CategoryItem> categories;

    /**
     * Set by the field initializer when the object is built, before onCreate; it is this activity
     * itself.
     */
    public Context context = this;

    public TextView toolbarTitle;

    public ImageView menuImage;

    /**
     * Preference key whose stored value picks the banner type: "off" hides the ad container, and a
     * missing value reads as "0".
     */
    public String bannerTag = "tag_alish_theme_change_banner";

    /**
     * Toggles the share panel. When showing, the root is made visible first so the slide-in can be
     * seen. When hiding, the root is set to GONE only in onAnimationEnd, so the panel stays drawn
     * while it slides out.
     */
    public void Social(View view)
    {

        if (!shareVisible)
        {
            shareVisible = true;
            shareRoot.setVisibility(View.VISIBLE);
            shareMoveLayout.startAnimation(slideInAnimation);
        }
        else {

            shareVisible = false;
            shareMoveLayout.startAnimation(slideOutAnimation);
            slideOutAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                public void onAnimationStart(Animation animation)
                {
                }

                public void onAnimationRepeat(Animation animation)
                {
                }

                public void onAnimationEnd(Animation animation)
                {
                    shareRoot.setVisibility(View.GONE);
                }
            });

        }

    }

    /**
     * Loads both slide animations once so Social and hideShareMenu can reuse them. The version
     * line parses versionName as a float: "1.5" shows "Version : 1.5", but a name with two dots
     * such as "1.2.3" throws NumberFormatException. That exception is caught, so versionText keeps
     * whatever text the layout gives it.
     */
    public final void setupContent() {
        toolbarTitle.setText(getResources().getString(R.string.title_Photo_Collage));
        fragmentManager = getSupportFragmentManager();
        oopsText.setTypeface(oopsText.getTypeface(), Typeface.BOLD);
        PrefsHelper.getInstance(this);
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = Float.parseFloat(packageInfo.versionName);
            versionText.setText("Version : "+ appVersion);
        } catch (Exception e) {
        }
    }
    /**
     * Opens the gallery and finishes this activity, which removes it from the back stack.
     */
    public void launchGalleryActivity(String size) {
        startActivity(new Intent(this, MainGallaryActivity.class));
        finish();
    }
    /**
     * Sets the immersive-sticky flag on the decor view. onCreate and onResume both call it, so the
     * flag is set again each time the screen comes back to the foreground.
     */
    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
    /**
     * Must run after bindViews because it dereferences the bound fields. The menu image works as a
     * back arrow through onBackPressed, which opens MainActivity.
     */
    public final void setClickListeners() {
        retryButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
        myCreationText.setOnClickListener(this);
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    /**
     * Looks up views in new_activity_main, so it must run after setContentView. adContainer is not
     * bound here; setupAdBanner looks it up itself.
     */
    public final void bindViews() {
        retryLayout = findViewById(R.id.llRetry);
        createButton = findViewById(R.id.btnCreate);
        retryButton = findViewById(R.id.btnRetry);
        oopsText = findViewById(R.id.tvOoops);
        versionText = findViewById(R.id.tvVersion);
        loadingLayout = findViewById(R.id.rl_loading_pager);
        myCreationText = findViewById(R.id.ivMyCreation);
        viewPager = findViewById(R.id.mViewPager);
        tabLayout = findViewById(R.id.mTabLayout);

        shareRoot = findViewById(R.id.share_root);
        shareMoveLayout = findViewById(R.id.ll_share_move);
        toolbarTitle = findViewById(R.id.name_toolbar);
        menuImage=findViewById(R.id.img_menu);
    }

    /**
     * Builds the tab list and, if grid data parses, the pager. For example, if the Trending folder
     * yields 3 items and the grid JSON parses to 5 categories, the list has 6 entries, with a
     * synthetic "Trending" entry at index 0 whose id and type are "-1". If the grid JSON is null
     * or fails to parse, setupViewPager never runs.
     */
    public final void loadCategories(boolean isFromMain) {

        String gridJson=  JsonFileStore.readGridCategory();

        if (gridJson!=null){

            // A new list on each call, so a retry replaces the earlier entries instead of
            // appending to them.
            categories = new ArrayList<>();
            categories.clear();

            // Only the size of the Trending items is used here: a non-empty folder adds the
            // Trending tab.
            ArrayList trendingItems = JsonFileStore.parseThemeItemsWithPaths(JsonFileStore.readCategoryJsonFromFolder("Trending", AppConstants.themeFolderPath));

            AppLog.info("sdajdsalkj","saj"+trendingItems.size());

            if (trendingItems.size()!=0){
                CategoryItem trendingCategoryItem = new CategoryItem();
                trendingCategoryItem.setName("Trending");
                trendingCategoryItem.setId("-1");
                trendingCategoryItem.setType("-1");
                categories.add(trendingCategoryItem);
            }

            ArrayList<CategoryItem> gridItems = JsonFileStore.parseCategoryItems(gridJson);

                if (gridItems!=null){

                    categories.addAll(gridItems);

                    // Seeds a start position of 0 for each category name, but only while the map
                    // is empty. On later loads the saved positions are kept. Duplicate names share
                    // one key.
                    if (MyApplication.categoryPositionMap.size() == 0) {
                        for (CategoryItem categoryItem : categories) {
                            MyApplication.categoryPositionMap.put(categoryItem.getName(), 0);
                        }
                    }

                    // Called only after the list is complete, because the adapter and the
                    // offscreen limit read its size.
                    setupViewPager();
                }



        }
        else {
            // On null JSON nothing else happens: the loading view stays visible and the retry
            // layout is not shown from here.
            AppLog.debug("ShowAdCount", "API Call From Main : " + isFromMain);
        }
    }

    /**
     * Matches names exactly and is case-sensitive. Any other name, including "Trending", falls to
     * the default trending icon. A null name throws from the string switch, and createTabView
     * catches that.
     */
    public int getCategoryIcon(String name) {
        switch (name) {
            case "Navratri":
                return R.drawable.final_cat_ic_navratri;
            case "Magical":
                return R.drawable.new_ic_magical;
            case "Holiday":
                return R.drawable.new_ic_holiday;
            case "Wedding":
                return R.drawable.new_ic_wedding_;
            case "Romantic":
                return R.drawable.new_ic_romantic;
            case "God":
                return R.drawable.final_cat_ic_god;
            case "Ipl":
                return R.drawable.new_ic_ipl;
            case "Rip":
                return R.drawable.new_ic_rip;
            case "Kids":
                return R.drawable.new_ic_kids;
            case "Love":
                return R.drawable.new_ic_love;
            case "Beats":
                return R.drawable.final_cat_ic_beats;
            case "Reels":
                return R.drawable.new_ic_reels;
            case "Sport":
                return R.drawable.new_ic_sports;
            case "Friendship":
                return R.drawable.new_ic_friendship;
            case "Greeting":
                return R.drawable.new_ic_greeting;
            case "Festival":
                return R.drawable.new_ic_festival;
            case "Birthday":
                return R.drawable.new_ic_bday;
            case "Day Events":
                return R.drawable.final_cat_ic_dayevents;
            case "Slideshow":
                return R.drawable.new_ic_slideshow;
            case "Video Story":
                return R.drawable.new_ic_video_;
            case "Populer":
                return R.drawable.new_ic_popular;
            case "Patriotic":
                return R.drawable.new_ic_patriotic;
            case "Action":
                return R.drawable.new_ic_action;
            default:
                return R.drawable.new_ic_trending;
        }
    }

    /**
     * Unlike Social, this does not check shareVisible first, so it plays the slide-out even if the
     * panel is already hidden. Both the create button and rootView call it.
     */
    public void hideShareMenu() {
        this.shareVisible = false;
        this.shareMoveLayout.startAnimation(this.slideOutAnimation);
        this.slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                PhotoCollageSeeAllActivity.this.shareRoot.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Order matters: views must be bound before setupContent and setClickListeners use them, and
     * loadCategories needs fragmentManager, which setupContent sets.
     */
    public final void init() {
        bindViews();
        setupContent();
        setClickListeners();

        loadCategories(true);
    }


    /**
     * Has three outcomes. An empty banner id or an "off" preference hides the container. Load mode
     * "0" builds a BannerAd right away and inserts its view. Any other mode sets adLoaded so
     * onResume attaches the shared banner from MyApplication. Any exception is printed and the
     * screen carries on without an ad.
     */
    public void setupAdBanner() {
        adLoaded = false;
        try {
            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            if (!MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {

                String bannerTypes = PrefsHelper.getInstance(context).getString(bannerTag, "0");
                if (bannerTypes.equalsIgnoreCase("off")) {
                    adContainer.setVisibility(View.GONE);
                } else if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                    BannerAd bannerAd = new BannerAd(context, MyApplication.getInstance().bannerId, MyApplication.getInstance().fbBannerId, bannerTypes);
                    // When the banner yields no view, the container keeps its existing children.
                    View adView = bannerAd.detachBannerView();
                    if (adView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(adView);

                    }
                } else
                if (!MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                    // the banner is attached later in onResume
                    adLoaded = true;
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Finds each page by the tag FragmentPagerAdapter gives the fragments it adds,
     * "android:switcher:<pager id>:<position>", with position used as the item id. Pages not yet
     * created return null and are skipped. Each page found gets onDownloadComplete for the theme.
     */
    public void notifyFragmentsText(String themeId, String message) {
        if (categories == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (fragment != null) {
                ((ThemeCategoryFragment2) fragment).onDownloadComplete(themeId);
            }
        }
    }

    /**
     * Same tag lookup as above; forwards a download progress value for the theme to every page
     * that exists.
     */
    public void notifyFragmentsLong(String themeId, long progress) {
        if (categories == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (fragment != null) {
                ((ThemeCategoryFragment2) fragment).onDownloadProgress(themeId, progress);
            }
        }
    }

    /**
     * Same tag lookup; tells every page that exists that the theme's download failed.
     */
    public void notifyFragmentsString(String themeId) {
        if (categories == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (fragment != null) {
                ((ThemeCategoryFragment2) fragment).onDownloadFailed(themeId);
            }
        }
    }

    /**
     * The offscreen limit equals the category count, so every page is kept alive once it has been
     * created, and the tag lookups in the notify methods can reach them all. Custom tab views are
     * set after setupWithViewPager because that call builds the tabs from the page titles. A
     * stored selectedTabPosition of 3 reopens page 3; the stored value -1 opens page 0.
     */
    public void setupViewPager() {
        AppLog.debug("FFF", "setLayout() called");
        CategoryPagerAdapter categoryPagerAdapter = new CategoryPagerAdapter(this.fragmentManager, this);
        this.viewPager.setOffscreenPageLimit(categories.size());
        this.viewPager.setAdapter(categoryPagerAdapter);
        this.tabLayout.setupWithViewPager(this.viewPager);


        for (int tabPosition = 0; tabPosition < this.tabLayout.getTabCount(); tabPosition++) {
            TabLayout.Tab tab = this.tabLayout.getTabAt(tabPosition);
            // Tab indexes stay below getTabCount, so a null here fails fast instead of passing
            // null to setCustomView.
            Objects.requireNonNull(tab);
            tab.setCustomView(categoryPagerAdapter.createTabView(tabPosition));

        }
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabReselected(TabLayout.Tab tab) {
            }

            public void onTabSelected(TabLayout.Tab tab) {
                // Saves the chosen tab on MyApplication, so the next setupViewPager reopens it.
                MyApplication.selectedTabPosition = tab.getPosition();
                AppLog.verbose("VVVB", "tab : " + tab.getText());
            }

            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        if (MyApplication.selectedTabPosition != -1) {
            this.viewPager.setCurrentItem(MyApplication.selectedTabPosition);
        } else {
            this.viewPager.setCurrentItem(0);
        }
        this.tabLayout.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.GONE);
    }

    public void notifyFragmentsStatus(String themeId) {
        if (categories == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (fragment != null) {
                ((ThemeCategoryFragment2) fragment).onDownloadStart(themeId);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Always goes to MainActivity and finishes, in place of the default back behavior.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Resets the creation flags and clears earlier image selections before opening the
            // gallery, so a new project starts empty.
            case R.id.btnCreate:
                hideShareMenu();
                MyApplication.isCreateClicked = true;
                MyApplication.isNewCreation = true;
                MyApplication.isFreshSelection = true;
                MyApplication.getInstance().getGalleryItems().clear();
                MyApplication.selectedImages.clear();
                launchGalleryActivity("50");
                return;
            // With a network, shows the loading view and reloads categories from the stored JSON;
            // without one, keeps the retry layout shown.
            case R.id.btnRetry:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    this.loadingLayout.setVisibility(View.VISIBLE);
                    this.retryLayout.setVisibility(View.GONE);
                    loadCategories(true);
                    return;
                }
                
                this.loadingLayout.setVisibility(View.GONE);
                this.retryLayout.setVisibility(View.VISIBLE);
                return;
            // Finishes after starting CreationActivity, so this screen is not left behind it.
            case R.id.ivMyCreation:
                startActivity(new Intent(this, CreationActivity.class));
                finish();
                return;
            default:
                return;
        }
    }
    /**
     * hideSystemUi runs before super.onCreate and setContentView. setupAdBanner runs before init
     * and binds adContainer on its own. The static reference lets other code reach this instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_main);
        MyApplication.isEditorOpen = false;
        if (MyApplication.pendingRefresh) {
            MyApplication.pendingRefresh = false;
        }
        MyApplication.photoCollageSeeAllActivity = this;
        setupAdBanner();
        init();
    }

    /**
     * getItem is called by FragmentPagerAdapter only when no fragment with that position's tag
     * exists yet; it builds a page from the category and its index.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        public CategoryPagerAdapter(FragmentManager fragmentManager, Context ctx) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return ThemeCategoryFragment2.newInstance(categories.get(position), position);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }

        /**
         * Inflates a tab view with no parent. The icon is hidden, but its resource is still set
         * inside a try, so a failing icon lookup still leaves the tab's name text in place.
         */
        public View createTabView(int position) {

            View convertView = LayoutInflater.from(PhotoCollageSeeAllActivity.this).inflate(R.layout.category_items, null);

            TextView themeName = convertView.findViewById(R.id.tvThemeName);
            TintableImageView iconImageView = convertView.findViewById(R.id.ivIcon);

            iconImageView.setVisibility(View.GONE);

            try {
                iconImageView.setImageResource(PhotoCollageSeeAllActivity.this.getCategoryIcon(categories.get(position).getName()));
            } catch (Exception e3) {
            }

            themeName.setText(categories.get(position).getName());

            return convertView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Attaches the shared banner only when setupAdBanner chose deferred loading. removeAllViews
     * runs first, so repeated resumes do not stack copies of the banner view.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
        if (this.adLoaded) {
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
    }

    public void rootView(View view) {
        hideShareMenu();
    }
}
