/*
 * Shows template categories as tabs over a ViewPager, with one CategoryThemeFragment4 per
 * category. loadCategories builds the list from local JSON files: a "Trending" entry comes first
 * when cached trending themes exist, followed by the parsed categories. Without a category file or
 * a parsed result, the screen shows the retry view instead. onCreate sets the system UI flags and
 * the banner, then calls initialize, which finds views, sets the title and version text, attaches
 * listeners and loads the categories. Selecting a tab stores its position in the application
 * class, and setupViewPager opens that tab again the next time it builds the pager.
 */
package com.qualevia.photovideomakerwithsong.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdPrefs;
import ads.banner.BannerAd;
import app.theme.category.CategoryThemeFragment4;
import app.media.model2.CategoryItem;
import app.media.model2.ThemeItem2;
import app.media.util.NetworkUtils;
import app.media.util.AppConstants;
import app.media.util.AppLog;
import app.media.util.JsonFileStore;
import app.media.util.PrefsHelper;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.view.TintableImageView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Objects;

public class VideoTemplateSeeallActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {
    public ConstraintLayout share_root;
    /**
     * Null until loadCategories finds the category file; the pager adapter reads it through
     * getCategories.
     */
    public ArrayList<CategoryItem> categories;
    public FragmentManager fragmentManager;
    public Animation slideOutAnimation;
    public LinearLayout share_move;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ImageView menuButton;
    public Button retryButton;
    public TextView emptyText;
    public TextView versionText;
    public LinearLayout retryLayout;
    public RelativeLayout loadingLayout;
    public PackageInfo packageInfo;
    public float appVersion;

    /**
     * Set by loadAd when the banner is to be attached in onResume instead of immediately.
     */
    public boolean showAdOnResume;
    public FrameLayout adContainer;
    public Context adContext = this;
    public String bannerTag = "tag_alish_theme_change_banner";


    public TextView titleView;

    /**
     * ThemePagerAdapter calls this on every lookup, so it always sees the current list.
     */
    public static ArrayList getCategories(VideoTemplateSeeallActivity activity) {
        return activity.categories;
    }

    public final void initData() {
        // The title depends on the shared see-all source: "videotemplateseeall" in any case gives
        // "Video Templates", and anything else gives "Effect Particle".
        if (MyApplication.seeAllSource.equalsIgnoreCase("videotemplateseeall")) {
            titleView.setText("Video Templates");
        } else {
            titleView.setText("Effect Particle");
        }

        this.fragmentManager = getSupportFragmentManager();

        TextView textView = this.emptyText;
        // Style 1 is Typeface.BOLD, applied on top of the current typeface.
        textView.setTypeface(textView.getTypeface(), 1);
        PrefsHelper.getInstance(this);
        AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        this.slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        try {
            this.packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionName must parse as a float. "2.5" shows "Version : 2.5" and "2.10" shows
            // "Version : 2.1", while "1.2.3" throws and the empty catch leaves the version text
            // unchanged.
            this.appVersion = Float.parseFloat(this.packageInfo.versionName);
            this.versionText.setText("Version : " + this.appVersion);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and again in onResume, so the flags are applied again whenever
        // the screen returns.
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.new_activity_main);
        // Resets two app-wide ad flags on entry; interstitialLoading ends up false either way.
        MyApplication.templateAdPending = false;
        if (MyApplication.interstitialLoading) {
            MyApplication.interstitialLoading = false;
        }

        MyApplication.videoTemplateSeeAllActivity = this;
        loadAd();
        // initialize must follow setContentView because it looks up views from this layout.
        initialize();

    }

    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(4096);
    }

    public final void setListeners() {
        // Retry clicks are handled by the activity's own onClick.
        this.retryButton.setOnClickListener(this);
        this.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoTemplateSeeallActivity.this.onBackPressed();
            }
        });
    }

    public final void findViews() {
        this.retryLayout = (LinearLayout) findViewById(R.id.llRetry);
        Button createButton = (Button) findViewById(R.id.btnCreate);
        this.retryButton = (Button) findViewById(R.id.btnRetry);
        this.emptyText = (TextView) findViewById(R.id.tvOoops);
        this.versionText = (TextView) findViewById(R.id.tvVersion);
        this.loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading_pager);
        TextView myCreation = (TextView) findViewById(R.id.ivMyCreation);
        this.viewPager = (ViewPager) findViewById(R.id.mViewPager);
        this.tabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        this.share_root = (ConstraintLayout) findViewById(R.id.share_root);
        this.share_move = (LinearLayout) findViewById(R.id.ll_share_move);
        this.titleView = (TextView) findViewById(R.id.name_toolbar);
        this.menuButton = (ImageView) findViewById(R.id.img_menu);
    }

    public final void loadCategories(boolean fromMain) {

        String jsonString = JsonFileStore.readVideoTemplateCategory();
        // Cached "Trending" themes from the template folder; they decide only whether a Trending
        // tab is added.
        String kk = JsonFileStore.readCategoryJsonFromFolder("Trending", AppConstants.TEMPLATE_FOLDER);

        // With no category file, categories stays null and no pager is built. The retry view is
        // shown instead.
        if (jsonString != null) {
            this.categories = new ArrayList<>();
            this.categories.clear();

            ArrayList<ThemeItem2> themeItems = JsonFileStore.parseThemeItemsLenient(kk);
            AppLog.i("sdajdsalkj", "saj" + themeItems.size());

            // The Trending entry uses "-1" for its id and parent id, and it is added first so it
            // becomes tab 0.
            if (themeItems.size() != 0) {
                CategoryItem trendingModel = new CategoryItem();
                trendingModel.setName("Trending");
                trendingModel.setId("-1");
                trendingModel.setParentId("-1");
                this.categories.add(trendingModel);
            }


            ArrayList<CategoryItem> tempCategories = JsonFileStore.parseCategoryItems(jsonString);
            AppLog.i("sdajdsalkj", "saj" + new Gson().toJson(tempCategories));


            // A null parse result shows the retry view, even if a Trending entry was already
            // added.
            if (tempCategories != null) {
                this.categories.addAll(tempCategories);
                AppLog.i("sadsadaadsds", "saj" + new Gson().toJson(tempCategories));

                AppLog.i("sadsadaadsds", "size" + categories.size());

                // Scroll positions are seeded to 0 by category name only when the shared map is
                // empty; if any entry already exists, new names are not added.
                if (MyApplication.categoryScrollPositions.size() == 0) {
                    for (CategoryItem category : this.categories) {
                        MyApplication.categoryScrollPositions.put(category.getName(), 0);
                    }
                }
                setupViewPager();
            } else {
                this.loadingLayout.setVisibility(View.GONE);
                this.retryLayout.setVisibility(View.VISIBLE);
            }
        } else {

            // fromMain is only logged.
            AppLog.d("ShowAdCount", "API Call From Main : " + fromMain);
            this.loadingLayout.setVisibility(View.GONE);
            this.retryLayout.setVisibility(View.VISIBLE);

        }
    }

    public final void initialize() {
        // findViews must come first because every later step reads the view fields.
        findViews();
        initData();
        setListeners();
        loadCategories(true);
    }

    public void loadAd() {
        this.showAdOnResume = false;
        try {
            this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            if (MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                this.adContainer.setVisibility(View.GONE);
                return;
            }
            String bannerShowCount = AdPrefs.getInstance(this.adContext).getString(this.bannerTag, "0");
            if (bannerShowCount.equalsIgnoreCase("off")) {
                this.adContainer.setVisibility(View.GONE);
            } else if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                BannerAd banner = new BannerAd(this.adContext, MyApplication.getInstance().bannerId, MyApplication.getInstance().fbBannerId, bannerShowCount);
                View bannerView = banner.detachBannerView();
                if (bannerView != null) {
                    this.adContainer.removeAllViews();
                    this.adContainer.addView(bannerView);
                }
            } else if (!MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                this.showAdOnResume = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupViewPager() {
        ThemePagerAdapter pagerAdapter = new ThemePagerAdapter(this.fragmentManager, this);
        // Keeps every category page alive off screen, so switching tabs does not recreate
        // fragments; categories must be non-null here.
        this.viewPager.setOffscreenPageLimit(this.categories.size());
        this.viewPager.setAdapter(pagerAdapter);
        // Tabs are created from getPageTitle, and then each tab gets a custom view from
        // getTabView.
        this.tabLayout.setupWithViewPager(this.viewPager);
        for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = this.tabLayout.getTabAt(i);
            Objects.requireNonNull(tab);
            tab.setCustomView(pagerAdapter.getTabView(i));
        }
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The stored position is reused when the pager is built again. The tab text is the
                // page title, that is, the category name.
                MyApplication.selectedTabPosition = tab.getPosition();
                MyApplication.unityPlayerActivity.selectedCategory = tab.getText().toString();
                AppLog.v("VVVB", "tab : " + tab.getText());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        // -1 means no tab has been chosen yet and opens the first page. The listener is already
        // attached, so restoring a nonzero position also passes through onTabSelected.
        int i = MyApplication.selectedTabPosition;
        if (i != -1) {
            this.viewPager.setCurrentItem(i);
        } else {
            this.viewPager.setCurrentItem(0);
        }
        this.tabLayout.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent originalIntent) {
        super.onActivityResult(requestCode, resultCode, originalIntent);
    }

    public void rootView(View view) {
        animateHideShare();
    }

    public void animateHideShare() {
        // Slides the share panel out and hides its root once the animation ends.
        this.share_move.startAnimation(this.slideOutAnimation);
        this.slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                VideoTemplateSeeallActivity.this.share_root.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the retry button is handled. With a network it shows the loader and runs
        // loadCategories again, which reads local files; without one the retry view stays.
        if (v.getId() == R.id.btnRetry) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                this.loadingLayout.setVisibility(View.VISIBLE);
                this.retryLayout.setVisibility(View.GONE);
                loadCategories(true);
                return;
            }
            this.loadingLayout.setVisibility(View.GONE);
            this.retryLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
        // Attaches the app-wide banner view only when loadAd deferred it, replacing what the
        // container held; errors are printed.
        if (this.showAdOnResume) {
            try {
                if (!(MyApplication.getInstance().bannerAd == null || MyApplication.getInstance().bannerId.equalsIgnoreCase(""))) {
                    View nativeView = MyApplication.getInstance().bannerAd.detachBannerView();
                    if (nativeView != null) {
                        this.adContainer.removeAllViews();
                        this.adContainer.addView(nativeView);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one CategoryThemeFragment4 per category from the category and its position; the
     * context argument is not stored.
     */
    public class ThemePagerAdapter extends FragmentPagerAdapter {
        public ThemePagerAdapter(FragmentManager fm, Context context) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            return CategoryThemeFragment4.newInstance((CategoryItem) VideoTemplateSeeallActivity.getCategories(VideoTemplateSeeallActivity.this).get(position), position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ((CategoryItem) VideoTemplateSeeallActivity.getCategories(VideoTemplateSeeallActivity.this).get(position)).getName();
        }

        @Override
        public int getCount() {
            return VideoTemplateSeeallActivity.getCategories(VideoTemplateSeeallActivity.this).size();
        }

        public View getTabView(int position) {
            // Inflates the tab layout without a parent, hides its icon and shows only the category
            // name.
            View view = LayoutInflater.from(VideoTemplateSeeallActivity.this).inflate(R.layout.category_items, null);
            TextView tv_theme_name = (TextView) view.findViewById(R.id.tvThemeName);
            TintableImageView ivIcon = (TintableImageView) view.findViewById(R.id.ivIcon);
            ivIcon.setVisibility(View.GONE);
            tv_theme_name.setText(((CategoryItem) VideoTemplateSeeallActivity.getCategories(VideoTemplateSeeallActivity.this).get(position)).getName());
            return view;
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
        // Back always opens MainActivity and finishes this screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


}
