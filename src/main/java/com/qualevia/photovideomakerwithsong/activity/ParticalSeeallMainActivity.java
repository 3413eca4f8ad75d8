/*
 * Shows particle-effect theme categories as tabs over a ViewPager, with a banner slot and a retry
 * panel. onCreate hides the system UI, resets MyApplication flags, stores this instance in
 * MyApplication, loads the banner and then calls initialize. initialize binds views, prepares the
 * toolbar (which also sets fragmentManager) and wires listeners before loadCategories builds the
 * shared categories list and calls setupViewPager. The selected tab position is kept in
 * MyApplication.particleTabIndex and restored on the next setup. The banner follows a deferred
 * pattern: when bannerLoadMode is not "0", bannerShown makes onResume attach the app-wide banner.
 */
package com.qualevia.photovideomakerwithsong.activity;

import androidx.fragment.app.FragmentPagerAdapter;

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
import androidx.viewpager.widget.ViewPager;

import app.media.util.PrefsHelper;
import ads.banner.BannerAd;
import app.media.util.NetworkUtils;
import app.media.model2.CategoryItem;
import app.media.util.AppConstants;
import app.media.util.AppLog;
import app.media.util.JsonFileStore;
import app.theme.category.ThemeCategoryFragment;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.view.TintableImageView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Objects;

public class ParticalSeeallMainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Preference key read by loadBannerAd; its stored value "off" hides the banner, and any other
     * value is passed to BannerAd.
     */
    public String bannerTag = "tag_alish_theme_change_banner";
    public FragmentManager fragmentManager;
    public FrameLayout adContainer;
    /**
     * Rebuilt as a new list on each successful loadCategories; CategoryPagerAdapter reads it for
     * count, titles and fragments.
     */
    public ArrayList<CategoryItem> categories;
    public ConstraintLayout shareRoot;
    public LinearLayout shareMoveLayout;
    public LinearLayout retryLayout;
    public Button retryButton;
    public TextView oopsText;
    public PackageInfo packageInfo;
    public TextView versionText;
    public RelativeLayout loadingLayout;
    public float appVersion;
    /**
     * Loaded in initToolbar; hideShareLayout depends on it, so it must not run before initialize.
     */
    public Animation slideOutAnimation;
    public Context activityContext = this;
    /**
     * True means the banner was deferred, not that it is on screen; onResume then attaches the
     * shared banner view.
     */
    public boolean bannerShown = false;
    public TextView toolbarTitle;
    public ImageView menuButton;
    public ViewPager viewPager;
    public TabLayout tabLayout;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called again in onResume so the flag is reapplied each time the activity comes back to
        // the foreground.
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.new_activity_main);

        // Initialization
        MyApplication.screenFlag = false;
        if (MyApplication.pendingFlag) {
            MyApplication.pendingFlag = false;
        }
        MyApplication.particalSeeAllActivity = this;

        // Ad Loading
       loadBannerAd();

        initialize();
    }

    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
    public final void initialize() {
        bindViews();
        initToolbar();
        setupListeners();

        // The flag only appears in the log line written when no category data is stored.
        boolean isMainCall = true;
        loadCategories(isMainCall);
    }
    public final void bindViews() {
        retryLayout = (LinearLayout) findViewById(R.id.llRetry);
        Button circle = (Button) findViewById(R.id.btnCreate);
        retryButton = (Button) findViewById(R.id.btnRetry);
        oopsText = (TextView) findViewById(R.id.tvOoops);
        versionText = (TextView) findViewById(R.id.tvVersion);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading_pager);
        TextView tvMyCreation = (TextView) findViewById(R.id.ivMyCreation);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        tabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        shareRoot = (ConstraintLayout) findViewById(R.id.share_root);
        shareMoveLayout = (LinearLayout) findViewById(R.id.ll_share_move);
        toolbarTitle = (TextView) findViewById(R.id.name_toolbar);
        menuButton = (ImageView) findViewById(R.id.img_menu);
    }
    /**
     * Example: 3 trending items and 5 parsed categories give 7 entries, with Trending at 0, the
     * parsed ones at 1 to 5 and Default at 6. When readParticalCategory returns null, only a log
     * line is written and the pager is not set up. When parseCategoryItems returns null,
     * setupViewPager is skipped as well.
     */
    public final void loadCategories(boolean fromMain) {

        String filsrName = JsonFileStore.readParticalCategory();
        String trendingJson = JsonFileStore.readCategoryJsonFromFolder("Trending", AppConstants.dataPath);

        if (filsrName != null) {
            categories = new ArrayList<>();
            categories.clear();
            ArrayList trendingCategories = JsonFileStore.parseThemeItemsWithPaths(trendingJson);
            AppLog.debug("sdajdsalkj", "saj" + trendingCategories.size());
            // The Trending tab is added only when at least one trending item was parsed; it
            // carries "-1" as its album and summary.
            if(trendingCategories.size() != 0 ) {
                CategoryItem trending = new CategoryItem();
                trending.setTitle("Trending");
                trending.setAlbum("-1");
                trending.setSummary("-1");
                categories.add(trending);
            }
            ArrayList<CategoryItem> parsedCategories = JsonFileStore.parseCategoryItems(filsrName);
            AppLog.debug("sdajdsalkj", "saj"+new Gson().toJson(parsedCategories));
            if (parsedCategories != null) {
                categories.addAll(parsedCategories);
                AppLog.debug("sadsadaadsds", "saj"+new Gson().toJson(parsedCategories));
                // A Default entry is always appended last, marked with "-100" as its album and
                // summary.
                CategoryItem item = new CategoryItem();
                item.setTitle("Default");
                item.setAlbum("-100");
                item.setSummary("-100");
                categories.add(item);
                AppLog.debug("sadsadaadsds", "size"+ categories.size());
                // Seeded only while empty, so a reload keeps the values already stored, and titles
                // that first appear later get no entry here.
                if (MyApplication.categoryPages.size() == 0) {
                    for (CategoryItem category :
                            categories) {
                        MyApplication.categoryPages.put(category.getTitle(), 0);
                    }
                }
                setupViewPager();

            }

        } else {
            AppLog.info("ShowAdCount", "API Call From Main : " + fromMain);
        }
    }
    /**
     * The listener is set right after the animation starts, but frames run later on the UI thread,
     * so onAnimationEnd still fires and hides the whole share root.
     */
    public void hideShareLayout() {
        shareMoveLayout.startAnimation(slideOutAnimation);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                shareRoot.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    public void rootView(View view) {
        hideShareLayout();
    }
    /**
     * Same decision as the banner logic elsewhere: an empty bannerId or an "off" preference hides
     * the container, mode "0" attaches a new banner now, and any other mode sets bannerShown.
     * Exceptions are caught and printed.
     */
    public void loadBannerAd() {
        bannerShown = false;
        try {
            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            if (!MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {

                String defaultValue = PrefsHelper.getInstance(activityContext).getString(bannerTag, "0");

                if (!defaultValue.equalsIgnoreCase("off")) {
                    if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                        BannerAd banner = new BannerAd(
                                activityContext,
                                MyApplication.getInstance().bannerId,
                                MyApplication.getInstance().fbBannerId, defaultValue);
                        View view = banner.detachBannerView();
                        if (view != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(view);
                        }
                    } else if (!MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                        bannerShown = true;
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
     * Needs fragmentManager from initToolbar and a filled categories list. An offscreen limit
     * equal to the category count keeps every page's fragment alive; for example, 7 categories
     * give a limit of 7.
     */
    public void setupViewPager() {
        CategoryPagerAdapter adapter = new CategoryPagerAdapter( fragmentManager, this);
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setAdapter(adapter);
        // Creates one tab per page, titled from getPageTitle; the loop then gives each tab the
        // adapter's custom view.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            Objects.requireNonNull(tab).setCustomView(adapter.getTabView(i));
        }

        // Only callback b acts. It stores tab.getPosition() in particleTabIndex, which the next
        // setupViewPager uses to restore the page, and tab.getText() as
        // UnityPlayerActivity.currentCategory.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                MyApplication.particleTabIndex = tab.getPosition();
                UnityPlayerActivity.currentCategory = tab.getText().toString();
                AppLog.verbose("VVVB", "tab : " + tab.getText());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // The listener is added before this jump, so restoring a page other than 0 fires
        // onTabSelected and rewrites particleTabIndex and currentCategory. Page 0 is already
        // selected, so the callback does not run and currentCategory keeps its earlier value.
        // ViewPager clamps an index past the last page.
        if (MyApplication.particleTabIndex != -1) {
            viewPager.setCurrentItem(MyApplication.particleTabIndex);
        } else {
            viewPager.setCurrentItem(0);
        }

        // Reached only after a successful setup; when loading stops earlier, the loading panel
        // stays visible.
        tabLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }
    /**
     * Retry goes to this activity's onClick, while the menu image acts as back and leads to
     * MainActivity.
     */
    public final void setupListeners() {
        retryButton.setOnClickListener(this);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Also sets fragmentManager, so this must run before loadCategories reaches setupViewPager. A
     * versionName of "1.5" shows "Version : 1.5", and "1.10" parses to 1.1. "1.2.3" throws
     * NumberFormatException, which is swallowed, and the version text stays unchanged.
     */
    public final void initToolbar() {
        toolbarTitle.setText(getResources().getString(R.string.title_particle_effect));
        fragmentManager = getSupportFragmentManager();
        oopsText.setTypeface(oopsText.getTypeface(), Typeface.BOLD);
        PrefsHelper.getInstance(this);
        AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = Float.parseFloat(packageInfo.versionName);
            versionText.setText("Version : " + appVersion);
        } catch (Exception e) {
        }
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
         // When a network is available, the loading panel is shown and categories are read again,
         // although loadCategories itself only reads stored JSON. Otherwise only the retry panel
         // is shown.
         if (id == R.id.btnRetry) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                loadingLayout.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                boolean isMainCall = true;
                loadCategories(isMainCall);
            } else {
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }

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

    @Override
    public void onBackPressed() {

        // Always starts MainActivity with no flags and finishes this activity, whatever is below
        // it in the stack.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();

        if (bannerShown) {
            try {
                // Nothing is attached while the shared bannerAd is null; the next resume retries
                // because bannerShown stays true.
                if (MyApplication.getInstance().bannerAd != null && !MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                    View view = MyApplication.getInstance().bannerAd.detachBannerView();

                    if (view != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(view);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * An inner class so it can read the activity's categories list. FragmentPagerAdapter calls
     * getItem only when the FragmentManager holds no fragment for that position.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {




        public CategoryPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getTitle();
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment receives its CategoryItem and its position, so the Trending and
            // Default entries arrive with their marker album values.
            return ThemeCategoryFragment.newInstance(categories.get(position),position);
        }

        /**
         * Inflated with no parent for use as a custom tab view; the icon is hidden and the same
         * title as getPageTitle is shown.
         */
        public View getTabView(int position) {
            View view = LayoutInflater.from(ParticalSeeallMainActivity.this).inflate(R.layout.category_items, null);
            TextView tvThemeName = view.findViewById(R.id.tvThemeName);

            TintableImageView ivIcon = (TintableImageView) view.findViewById(R.id.ivIcon);

            ivIcon.setVisibility(View.GONE);
            tvThemeName.setText(categories.get(position).getTitle());
            return view;
        }
    }
}
