/*
 * Drives a main screen that fills several horizontal rows (stories, transitions, video effects,
 * video templates, particles, photo grids, crop images, daily feed) and an image slider with theme
 * data, and wires navigation, a share panel and banner and native ad views. Each row reads JSON
 * that JsonFileStore keeps on disk and uses it only while the fetch time saved in PrefsHelper is
 * under three hours old (three minutes for the slider). Otherwise it calls the Retrofit API, saves
 * the reply through NetworkUtils, writes a new timestamp and runs the same loader again, which
 * then takes the cached branch. Item lists and adapters sit in public fields shared by the load,
 * show, offline-check and setup methods, while category maps, the shared banner and the Unity
 * activity live in MyApplication. onCreate must set context and bind views before initializeHome,
 * and initializeHome must create the loading dialog before any loader can start a fetch.
 */
package com.qualevia.photovideomakerwithsong.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.adapter.CategoryAdapter;
import app.theme.adapter.CropImageCategoryAdapter;
import app.theme.adapter.DailyFeedAdapter;
import app.theme.adapter.DailyFeedCategoryAdapter;
import app.theme.adapter.ParticalCategoryAdapter;
import app.theme.adapter.ParticleAdapter;
import app.theme.adapter.PhotoCollageSlideshowAdapter;
import app.theme.adapter.SlideshowAdapter;
import app.theme.adapter.SliderAdapter;
import app.theme.adapter.ThemeCategoryAdapter;
import app.theme.adapter.ThemeSlideshowAdapter;
import app.theme.adapter.TransitionAdapter;
import app.theme.adapter.VideoEffectAdapter;
import app.theme.adapter.VideoTemplateAdapter;
import app.theme.adapter.VideoTemplateCategoryAdapter;
import app.media.util.AppConstants;
import app.media.util.AppLog;
import app.media.util.JsonFileStore;
import app.media.util.LayoutConfig;
import app.media.util.PrefsHelper;

import app.ads.AdPrefs;
import app.ads.Logger;
import ads.banner.BannerAd;

import base.app.core.dialog.LoadingDialog;
import app.media.model2.CategoryItem;
import app.media.model2.SliderItem;
import app.media.model2.ThemeItem;
import app.media.model2.ThemeItem2;
import app.media.util.NetworkUtils;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.facebook.activity.ActivityFacebook;
import com.qualevia.photovideomakerwithsong.insatgram.activity.MainActivitySaverInstagram;
import com.qualevia.photovideomakerwithsong.network.RetofitApiClient;
import com.qualevia.photovideomakerwithsong.videogallerynew.activity.VideoGallaryActivity;
import com.qualevia.photovideomakerwithsong.whtsapp.activity.WhtsappStatusMainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All view references, item lists and adapters are public fields, so the load methods, the network
 * callbacks and the setup methods all work on the same state rather than passing lists between
 * them.
 */
public class MainActivity extends AppCompatActivity {

    public RecyclerView rvCategoryList;
    public RecyclerView rvCategoryListCropImage;
    public RecyclerView rvCategoryListDailyFeed;
    public RecyclerView rvStroyMaker;
    public RecyclerView rvanimation;
    public RecyclerView rvVideoEffect;
    public RecyclerView rvVideoTemplate;
    public TextView tvVideoTemplateAll;
    public RecyclerView rvphotogrid;
    public RecyclerView rvPhotoGridCat;
    public RecyclerView rvPartical;
    public RecyclerView rvCropImage;
    public RecyclerView rvDailyFeed;
    public FrameLayout nativeAdContainer;
    public FrameLayout bannerAdContainer;
    public TextView tvStroyAll;

    /**
     * Set to true by loadBannerAd only in the shared-banner mode; onResume reads it to decide
     * whether to move the shared banner view into this screen's container.
     */
    public boolean showBanner;

    /**
     * The item lists are mostly emptied and refilled in place by the show and load methods before
     * their adapter is set up or notified; setupVideoTemplateAdapter is the exception and swaps in
     * a new list. The category lists below are replaced with new instances each time their loader
     * builds them.
     */
    public ArrayList<ThemeItem> storyItems = new ArrayList<>();
    public ArrayList<ThemeItem2> transitionItems = new ArrayList<>();
    public ArrayList<ThemeItem2> videoEffectItems = new ArrayList<>();
    public ArrayList<ThemeItem2> videoTemplateItems = new ArrayList<>();
    public ArrayList<ThemeItem> cropImageItems = new ArrayList<>();
    public ArrayList<ThemeItem> dailyFeedItems = new ArrayList<>();
    public ArrayList<ThemeItem2> particalItems = new ArrayList<>();
    public ArrayList<ThemeItem> photoGridItems = new ArrayList<>();
    public ArrayList<CategoryItem> categoryItems = new ArrayList<>();
    public ArrayList<CategoryItem> photoGridCategoryItems = new ArrayList<>();
    public ArrayList<CategoryItem> particalCategoryItems = new ArrayList<>();
    public ArrayList<CategoryItem> videoTemplateCategoryItems = new ArrayList<>();
    /**
     * Tracks whether the share panel is open; the social downloader button flips it, and
     * hideShareMenu and the panel's own buttons set it back to false.
     */
    public boolean shareMenuOpen = false;
    public ArrayList<CategoryItem> cropImageCategoryItems = new ArrayList<>();
    public ArrayList<CategoryItem> dailyFeedCategoryItems = new ArrayList<>();

    public RecyclerView rvParticalCategory;
    public RecyclerView rvVideoTemplateCategory;

    /**
     * Initialized with this activity as soon as the instance is built, before onCreate runs;
     * loadBannerAd uses it for AdPrefs and for the per-screen banner.
     */
    public Context appContext = this;
    public ThemeSlideshowAdapter storyAdapter;
    public SlideshowAdapter cropImageAdapter;
    public DailyFeedAdapter dailyFeedAdapter;
    public VideoEffectAdapter videoEffectAdapter;
    public VideoTemplateAdapter videoTemplateAdapter;
    public TransitionAdapter animationAdapter;
    public PhotoCollageSlideshowAdapter photoGridAdapter;
    public ParticleAdapter particalAdapter;
    /**
     * Assigned in onCreate before bindViews and initializeHome; every PrefsHelper lookup and every
     * LinearLayoutManager below reads it, so none of those calls may run before onCreate.
     */
    public Context context;

    public LinearLayout llInsta;
    public LinearLayout llWhatsapp;
    public LinearLayout llFacebook;
    public LinearLayout llMore;
    public RelativeLayout llVideoTemplate1;

    public TextView tvanimationAll;
    public TextView tvVideoEffectAll;
    public TextView tvphotogridAll;
    public TextView tvParticalAll;
    public TextView tvCropImageAll;
    public TextView tvDailyFeedAll;
    public ConstraintLayout share_root;
    public RelativeLayout rlNativeAdsContainerSmall;
    public RelativeLayout rl_loading_pager;
    public LinearLayout llRetry;
    public LoadingDialog loadingDialog;
    public TextView tvSocialDownloder;
    public LinearLayout ll_share_move;
    public ImageView ivDrawer;
    public ImageView ivMyCRetion;
    public ImageView FullScreenBack;
    public TextView txtPhotoGrid;
    public LinearLayout lltFacebook;
    public LinearLayout lltWhtsapp;
    public LinearLayout lltInsta;
    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    /**
     * Lets the slider fetch callback rebuild the slider on a given screen; loadSliderItems then
     * finds a fresh timestamp and reads the saved slider data.
     */
    public static void refreshSlider(MainActivity home1) {
        home1.loadSliderItems();
    }

    public ImageView btnSideShow;
    public SliderView imageSlider;
    public SliderAdapter sliderAdapter;
    public ArrayList<SliderItem> sliderItems;
    /**
     * Key read from AdPrefs in loadBannerAd; a stored value of "off" hides the banner container,
     * and any other value, or "0" when nothing is stored, is passed on to BannerAd.
     */
    public String bannerTag = "tag_alish_home_banner";

    /**
     * These static helpers let the network callbacks run a loader again on a given screen. The
     * category reloads pass false, so a cache file that is still missing after a fetch shows the
     * retry view instead of starting another request.
     */
    public static void reloadParticalCategories(MainActivity home1, boolean fetchIfMissing) {
        home1.loadParticalCategories(fetchIfMissing);
    }

    public static void reloadVideoTemplateCategories(MainActivity home1, boolean fetchIfMissing) {
        home1.loadVideoTemplateCategories(fetchIfMissing);
    }

    public static void reloadCropImageCategories(MainActivity home1, boolean fetchIfMissing) {
        home1.loadCropImageCategories(fetchIfMissing);
    }

    public static void reloadDailyFeedCategories(MainActivity home1, boolean fetchIfMissing) {
        home1.loadDailyFeedCategories(fetchIfMissing);
    }

    public static void reloadPhotoGridCategories(MainActivity home1, boolean fetchIfMissing) {
        home1.loadPhotoGridCategories(fetchIfMissing);
    }

    /**
     * Runs the whole transition load again, so after a fetch the row is rebuilt from the cache
     * plus the bundled asset transitions.
     */
    public static void reloadTransitions(MainActivity home1) {
        home1.loadTransitions();
    }

    /**
     * Routes to loadVideoEffectItems, which reads one category's saved file, and not to
     * loadVideoEffects, which also appends the bundled asset effects.
     */
    public static void reloadVideoEffects(MainActivity home1, String categoryName, String categoryId) {
        home1.loadVideoEffectItems(categoryName, categoryId);
    }

    /**
     * Builds the video effect row from the saved "VideoEffects" file plus the bundled asset
     * effects. The cached items are used only while their timestamp is under three hours old;
     * otherwise a fetch starts. In both cases the bundled items are appended and the adapter is
     * set up at once, so the row shows bundled effects while a fetch runs. When that fetch
     * succeeds, the "VE" branch calls loadVideoEffectItems, and showVideoEffectItems rebuilds the
     * list from the saved data alone.
     */
    public final void loadVideoEffects() {
        String readCategoryJsonFromFolder = null;
        try {
            // A read that throws is only printed and leaves the string null, which sends the
            // method down the fetch branch.
            readCategoryJsonFromFolder = JsonFileStore.readCategoryJsonFromFolder("VideoEffects", "folder_videoeffect");
            if (videoEffectItems == null) {
                videoEffectItems = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list is emptied before either branch, so each call starts from nothing and never
        // repeats items from an earlier load.
        videoEffectItems.clear();
        if (readCategoryJsonFromFolder != null) {
            long currentTimeMillis = System.currentTimeMillis();
            String prefKey = "pref_key_category_wise_theame_VideoEffects";
            // toHours truncates the elapsed time: 2 h 59 min gives 2, which is under 3, so the
            // cache is used; 3 h 01 min gives 3 and starts a fetch. The fixed string is parsed in
            // place of a saved time when the key has never been written.
            if (TimeUnit.MILLISECONDS.toHours(currentTimeMillis - Long.parseLong(PrefsHelper.getInstance(context).getString(prefKey, "1570007491990"))) >= 3) {
                fetchCategoryData("VideoEffects", AppConstants.VIDEO_EFFECT_CATEGORY_ID, "VE", AppConstants.VIDEO_EFFECT_PARENT_ID, "folder_videoeffect");
            } else {
                // Cached items are added to the list cleared above. The bundled asset items are
                // appended after them below.
                videoEffectItems.addAll(JsonFileStore.parseThemeItemsWithPaths(readCategoryJsonFromFolder));
            }
        } else {
            fetchCategoryData("VideoEffects", AppConstants.VIDEO_EFFECT_CATEGORY_ID, "VE", AppConstants.VIDEO_EFFECT_PARENT_ID, "folder_videoeffect");
        }

        // Appended on every path, after any cached items, so the bundled effects always come last
        // in the row.
        videoEffectItems.addAll(JsonFileStore.parseThemeItemsWithPaths(readAssetJson("asset_videoeffect_bundle.json")));

        // setupVideoEffectAdapter first marks offline availability, then creates the adapter on
        // the first call and only notifies it on later ones.
        setupVideoEffectAdapter();
    }
    /**
     * Clears the flag first, so a quick second tap on the downloader button opens the panel again
     * rather than closing it twice. share_root is hidden only when the slide-out ends, so the
     * panel stays visible while it animates away.
     */
    public void hideShareMenu() {
        shareMenuOpen = false;
        ll_share_move.startAnimation(slideOutAnimation);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                share_root.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Fetches the crop-image category list by its parent id, saves it through NetworkUtils into
     * the crop-image folder and writes the fetch time under the key that loadCropImageCategories
     * checks. A failed call does nothing, so the row keeps whatever it showed before.
     */
    public final void fetchCropImageTheme() {
        RetofitApiClient.getClient(this).create(RetofitApiClient.ApiInterface.class).gettheame(AppConstants.CROP_IMAGE_PARENT_ID).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // The Gson JsonObject body is turned into a JSON string and parsed again
                        // as an org.json JSONObject, the type the NetworkUtils save methods take.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        new NetworkUtils().saveCropImageThemes(jsonObject, MainActivity.this, AppConstants.FOLDER_CROP_IMAGE);
                        long currentTimeMillis = System.currentTimeMillis();
                        // This key suffix must match the one loadCropImageCategories builds, or
                        // the saved time would never make the cache count as fresh.
                        String prefKey = "pref_key_category_wise_theame_" + AppConstants.CROP_IMAGE_PARENT_ID;
                        PrefsHelper.getInstance(context).putString(prefKey, String.valueOf(currentTimeMillis));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even when saving threw; in that case the timestamp is unchanged and
                    // loadCropImageCategories judges the cache exactly as it did before the fetch.
                    reloadCropImageCategories(MainActivity.this, false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
            }
        });
    }

    /**
     * Same flow as the crop-image fetch, for the daily feed parent id, its folder and its
     * timestamp key; on success loadDailyFeedCategories runs again with fetchIfMissing false.
     */
    public final void fetchDailyFeedTheme() {
        RetofitApiClient.getClient(this).create(RetofitApiClient.ApiInterface.class).gettheame(AppConstants.DAILY_FEED_PARENT_ID).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        new NetworkUtils().saveDailyFeedThemes(jsonObject, MainActivity.this, AppConstants.FOLDER_DAILY_FEED);
                        long currentTimeMillis = System.currentTimeMillis();
                        String prefKey = "pref_key_category_wise_theame_" + AppConstants.DAILY_FEED_PARENT_ID;
                        PrefsHelper.getInstance(context).putString(prefKey, String.valueOf(currentTimeMillis));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    reloadDailyFeedCategories(MainActivity.this, false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
            }
        });
    }

    /**
     * Same flow for the photo grid parent id; the saved time goes under the key
     * loadPhotoGridCategories checks, and that loader runs again with fetchIfMissing false.
     */
    public final void fetchPhotoGridTheme() {
        RetofitApiClient.getClient(this).create(RetofitApiClient.ApiInterface.class).gettheame(AppConstants.PHOTO_GRID_PARENT_ID).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        new NetworkUtils().savePhotoGridThemes(jsonObject, MainActivity.this, AppConstants.FOLDER_PHOTO_GRID);
                        long currentTimeMillis = System.currentTimeMillis();
                        String prefKey = "pref_key_category_wise_theame_" + AppConstants.PHOTO_GRID_PARENT_ID;
                        PrefsHelper.getInstance(context).putString(prefKey, String.valueOf(currentTimeMillis));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    reloadPhotoGridCategories(MainActivity.this, false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
            }
        });
    }

    /**
     * Takes the native ad view that MyApplication's homeNativeLoader has prepared and places it in
     * the nativeContainer frame. The container is hidden when there is no loader or no view. Any
     * exception is printed and leaves the container as it was.
     */
    public void loadNativeAd() {
        FrameLayout llNativeAdsContainer = findViewById(R.id.nativeContainer);
        this.nativeAdContainer = llNativeAdsContainer;
        try {
            AppLog.logInfo("tagNativeAd", "loadNativeAd  ");
            if (MyApplication.getInstance().homeNativeLoader == null) {
                Logger.log("HomeNativeAds", "ad View Not Set 1");
                llNativeAdsContainer.setVisibility(View.GONE);
                return;
            }
            View adView = MyApplication.getInstance().homeNativeLoader.detachInflatedView();
            FrameLayout frameLayout = this.nativeAdContainer;
            if (frameLayout == null || adView == null) {
                Logger.log("HomeNativeAds", "ad View Not Set");
                llNativeAdsContainer.setVisibility(View.GONE);
                return;
            }
            frameLayout.setVisibility(View.VISIBLE);
            // Android lets a view have only one parent and throws when a view that still has one
            // is added elsewhere, so the ad view is removed from its earlier container first.
            if (adView.getParent() != null) {
                Logger.log("HomeNativeAds", "ad View Set");
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            Logger.log("HomeNativeAds", "ad View Set one");
            // Clearing the container first keeps a single ad view in it when this method runs
            // again.
            this.nativeAdContainer.removeAllViews();
            this.nativeAdContainer.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds every row and the slider. It is called from onCreate and again from the retry button.
     * The loading dialog is created before any loader because fetchCategoryData shows it as soon
     * as a fetch starts.
     */
    public final void initializeHome() {
        this.loadingDialog = new LoadingDialog(this);
        // The loaders below run one after another on the main thread; each either binds its row
        // from cache right away or starts an asynchronous request whose callback rebuilds the row
        // later.
        loadSliderItems();
        loadPhotoGridCategories(true);
        loadParticalCategories(true);
        loadVideoTemplateCategories(true);
        loadTransitions();
        loadVideoEffects();
        loadFrameBundles();
        loadOverlayBundles();
        loadThemeCategories();
        loadCropImageCategories(true);
        loadDailyFeedCategories(true);
        // The share panel animations are loaded only here; hideShareMenu and the downloader button
        // use them, so initializeHome must have run before the share panel can be toggled.
        slideInAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_in_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_out_bottom);
        UnityPlayer.UnitySendMessage("SelectImage", "fullScreenModeOff", "");
    }

    /**
     * Moves the small native ad view held by MyApplication into rlNativeAdsContainerSmall, hiding
     * the container when there is no ad; it mirrors loadNativeAd but uses detachRootView and a
     * view bound in bindViews.
     */
    public final void loadSmallNativeAd() {
        try {
            if (MyApplication.getInstance().smallNativeAdView == null) {
                Log.d("HomeNativeAds", "ad View Not Set 1");
                rlNativeAdsContainerSmall.setVisibility(View.GONE);
                return;
            }
            View adView = MyApplication.getInstance().smallNativeAdView.detachRootView();
            if (this.rlNativeAdsContainerSmall == null || adView == null) {
                Log.d("HomeNativeAds", "ad View Not Set");
                rlNativeAdsContainerSmall.setVisibility(View.GONE);
                return;
            }

            this.rlNativeAdsContainerSmall.setVisibility(View.VISIBLE);

            // The view is removed from its earlier parent for the same reason as in loadNativeAd:
            // adding a view that still has a parent throws.
            if (adView.getParent() != null) {
                Log.d("HomeNativeAds", "ad View Set");
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            Logger.log("HomeNativeAds", "ad View Set Seconnd");
            this.rlNativeAdsContainerSmall.removeAllViews();
            this.rlNativeAdsContainerSmall.addView(adView);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses how the banner is shown. An empty banner id or an "off" value in AdPrefs hides the
     * container. In load mode "0" a banner is built for this screen and attached now. Any other
     * mode uses the single BannerAd kept in MyApplication, creating it if needed, and leaves
     * attaching it to onResume through showBanner.
     */
    public void loadBannerAd() {
        // Reset on every call, so showBanner is true only when the shared-banner branch is reached
        // on this pass.
        showBanner = false;
        try {
            bannerAdContainer = findViewById(R.id.ad_view_container);
            // equalsIgnoreCase with "" is true only for an empty id, which takes the else branch
            // and hides the container.
            if (!MyApplication.getInstance().bannerAdId.equalsIgnoreCase("")) {
                // The same stored value is both checked for "off" and passed to the per-screen
                // BannerAd, so the two stay in step.
                String showAds = AdPrefs.getInstance(appContext).getString(bannerTag, "0");
                if (showAds.equalsIgnoreCase("off")) {
                    bannerAdContainer.setVisibility(View.GONE);
                    return;
                }
                if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                    BannerAd bannerAdView = new BannerAd(appContext, MyApplication.getInstance().bannerAdId, MyApplication.getInstance().bannerAdType, showAds);
                    // The banner view is added only when BannerAd returns one; otherwise the
                    // container keeps its current children.
                    View detachBannerView = bannerAdView.detachBannerView();
                    if (detachBannerView != null) {
                        bannerAdContainer.removeAllViews();
                        bannerAdContainer.addView(detachBannerView);
                    }

                } else {
                    if (!MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                        // The one banner the screens share is made here, on the first home.
                        if (MyApplication.getInstance().bannerAd == null)
                            MyApplication.getInstance().bannerAd = new BannerAd(this, MyApplication.getInstance().bannerId, MyApplication.getInstance().fbBannerId, MyApplication.getInstance().singleBannerMediation);
                        // onResume runs after onCreate, so the first resume already sees this flag
                        // and attaches the shared banner.
                        showBanner = true;
                    }
                }
            } else
                bannerAdContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fetch flow for the particle parent id; on success loadParticalCategories runs again
     * with fetchIfMissing false.
     */
    public final void fetchParticalTheme() {
        RetofitApiClient.getClient(this).create(RetofitApiClient.ApiInterface.class).gettheame(AppConstants.PARTICAL_PARENT_ID).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        new NetworkUtils().saveParticalThemes(jsonObject, MainActivity.this, AppConstants.FOLDER_PARTICAL);
                        long currentTimeMillis = System.currentTimeMillis();
                        String prefKey = "pref_key_category_wise_theame_" + AppConstants.PARTICAL_PARENT_ID;
                        PrefsHelper.getInstance(context).putString(prefKey, String.valueOf(currentTimeMillis));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    reloadParticalCategories(MainActivity.this, false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
            }
        });
    }

    /**
     * Same fetch flow, but the video template parent id is the literal "135", used both in the
     * request and in the timestamp key; loadVideoTemplateCategories reads that same key, so the
     * literals must change together.
     */
    public final void fetchVideoTemplateTheme() {
        RetofitApiClient.getClient(this).create(RetofitApiClient.ApiInterface.class).gettheame("135").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        new NetworkUtils().saveVideoTemplateThemes(jsonObject, MainActivity.this, AppConstants.FOLDER_VIDEO_TEMPLATE);
                        long currentTimeMillis = System.currentTimeMillis();
                        String prefKey = "pref_key_category_wise_theame_135";
                        PrefsHelper.getInstance(context).putString(prefKey, String.valueOf(currentTimeMillis));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    reloadVideoTemplateCategories(MainActivity.this, false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
            }
        });
    }

    /**
     * Loads one particle category when its chip is chosen. Saved data is shown when its timestamp
     * is under three hours old or when the id is "-1", the Trending entry built by
     * loadParticalCategories. A stale or missing cache shows a toast when offline, and otherwise
     * starts a "P" fetch. That fetch's callback calls this method again and, with a fresh
     * timestamp, reaches showParticalItems.
     */
    public void loadParticalItems(final String categoryName, String categoryId) {
        String readCategoryJsonFromFolder = JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.FOLDER_PARTICAL);
        if (readCategoryJsonFromFolder != null) {
            long currentTimeMillis = System.currentTimeMillis();
            String prefKey = "pref_key_category_wise_theame_" + categoryName;
            // The per-category key uses the category name, the same key fetchCategoryData writes.
            // For id "-1", saved data is shown however old it is, and a fetch is never started
            // while a file exists.
            if (TimeUnit.MILLISECONDS.toHours(currentTimeMillis - Long.parseLong(PrefsHelper.getInstance(context).getString(prefKey, "1570007491990"))) < 3 || categoryId.equalsIgnoreCase("-1")) {
                showParticalItems(readCategoryJsonFromFolder, categoryName);
                return;
            } else if (!NetworkUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        fetchCategoryData(categoryName, categoryId, "P", AppConstants.PARTICAL_PARENT_ID, AppConstants.FOLDER_PARTICAL);
    }

    /**
     * Photo grid counterpart of loadParticalItems: it shows fresh or Trending ("-1") data through
     * showPhotoGridItems, shows a toast when offline, and otherwise fetches with type "G", whose
     * callback calls this method again.
     */
    public void onCategorySelected(final String categoryName, String categoryId) {
        String readCategoryJsonFromFolder = JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.FOLDER_PHOTO_GRID);
        if (readCategoryJsonFromFolder != null) {
            long currentTimeMillis = System.currentTimeMillis();
            String prefKey = "pref_key_category_wise_theame_" + categoryName;
            if (TimeUnit.MILLISECONDS.toHours(currentTimeMillis - Long.parseLong(PrefsHelper.getInstance(context).getString(prefKey, "1570007491990"))) < 3 || categoryId.equalsIgnoreCase("-1")) {
                showPhotoGridItems(readCategoryJsonFromFolder);
                return;
            } else if (!NetworkUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        fetchCategoryData(categoryName, categoryId, "G", AppConstants.PHOTO_GRID_PARENT_ID, AppConstants.FOLDER_PHOTO_GRID);
    }

    /**
     * Video effect counterpart of the same rule; the folder name is a literal that
     * loadVideoEffects and the "VE" fetch also use, and the fetch callback comes back here through
     * reloadVideoEffects.
     */
    public final void loadVideoEffectItems(final String categoryName, String categoryId) {
        String readCategoryJsonFromFolder = JsonFileStore.readCategoryJsonFromFolder(categoryName, "folder_videoeffect");
        if (readCategoryJsonFromFolder != null) {
            long currentTimeMillis = System.currentTimeMillis();
            String prefKey = "pref_key_category_wise_theame_" + categoryName;
            if (TimeUnit.MILLISECONDS.toHours(currentTimeMillis - Long.parseLong(PrefsHelper.getInstance(context).getString(prefKey, "1570007491990"))) < 3 || categoryId.equalsIgnoreCase("-1")) {
                showVideoEffectItems(readCategoryJsonFromFolder, categoryName);
                return;
            } else if (!NetworkUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        fetchCategoryData(categoryName, categoryId, "VE", AppConstants.VIDEO_EFFECT_PARENT_ID, "folder_videoeffect");
    }

    /**
     * Video template counterpart; the fetch uses the literal parent id "135" and type "VT", and
     * its callback calls this method again.
     */
    public void loadVideoTemplateItems(final String categoryName, String categoryId) {
        String readCategoryJsonFromFolder = JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.FOLDER_VIDEO_TEMPLATE);
        if (readCategoryJsonFromFolder != null) {
            long currentTimeMillis = System.currentTimeMillis();
            String prefKey = "pref_key_category_wise_theame_" + categoryName;
            if (TimeUnit.MILLISECONDS.toHours(currentTimeMillis - Long.parseLong(PrefsHelper.getInstance(context).getString(prefKey, "1570007491990"))) < 3 || categoryId.equalsIgnoreCase("-1")) {
                showVideoTemplateItems(readCategoryJsonFromFolder, categoryName);
                return;
            } else if (!NetworkUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        fetchCategoryData(categoryName, categoryId, "VT", "135", AppConstants.FOLDER_VIDEO_TEMPLATE);
    }

    /**
     * Builds the story category chips from the saved theme category file. Nothing happens when
     * that file is missing. A Trending entry goes first when the Trending folder holds items, then
     * the parsed categories follow, and the adapter is bound only when parsing returned a list.
     */
    public final void loadCategoryList() {
        String readThemeCategory = JsonFileStore.readThemeCategory();
        if (readThemeCategory != null) {
            // A new list each call, so categories from an earlier build are dropped.
            this.categoryItems = new ArrayList();
            this.categoryItems.clear();
            ArrayList<ThemeItem2> parseThemeItemsWithPaths = JsonFileStore.parseThemeItemsWithPaths(JsonFileStore.readCategoryJsonFromFolder("Trending", AppConstants.FOLDER_THEME));
            AppLog.logDebug("sdajdsalkj", "saj" + parseThemeItemsWithPaths.size());
            // The Trending entry gets id "-1", which makes loadStoryItems show its saved data
            // regardless of age.
            if (parseThemeItemsWithPaths.size() != 0) {
                CategoryItem categoryItem = new CategoryItem();
                categoryItem.setName("Trending");
                categoryItem.setId("-1");
                categoryItem.setThemeId("-1");
                this.categoryItems.add(categoryItem);
            }

            ArrayList<CategoryItem> parseCategoryItems = JsonFileStore.parseCategoryItems(readThemeCategory);
            if (parseCategoryItems != null) {
                this.categoryItems.addAll(parseCategoryItems);
                // The map is filled with id → 0 only while it is empty, so within one process run
                // the first build sets the values and later builds neither reset them nor add
                // newly seen categories.
                if (MyApplication.themeCategoryMap.size() == 0) {
                    Iterator<CategoryItem> categoryIterator = this.categoryItems.iterator();
                    while (categoryIterator.hasNext()) {
                        CategoryItem categoryItem = categoryIterator.next();
                        MyApplication.themeCategoryMap.put(categoryItem.getId(), 0);
                    }
                }
                setupCategoryAdapter();
            }
        }
    }


    /**
     * The story row's categories are fetched like the other rows' when their cache is missing or
     * 3 hours old, then shown by loadCategoryList.
     */
    public final void loadThemeCategories() {
        final String prefKey = "pref_key_category_wise_theame_" + AppConstants.THEME_PARENT_ID;
        // The cache is used only when the file exists and its timestamp, stored under the theme
        // parent id, is under three hours old (for example 2 h 30 min gives 2). Otherwise the list
        // is fetched first.
        if (JsonFileStore.readThemeCategory() != null && TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis() - Long.parseLong(PrefsHelper.getInstance(context).getString(prefKey, "1570007491990"))) < 3) {
            loadCategoryList();
            return;
        }
        RetofitApiClient.getClient(this).create(RetofitApiClient.ApiInterface.class).gettheame(AppConstants.THEME_PARENT_ID).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        new NetworkUtils().saveThemeCategories(jsonObject, MainActivity.this, AppConstants.FOLDER_THEME);
                        // Written only after a successful save; a JSONException leaves the old
                        // time in place.
                        PrefsHelper.getInstance(context).putString(prefKey, String.valueOf(System.currentTimeMillis()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // loadCategoryList runs after every response and after a failure too, so the chips
                // still come from any file already on disk when the network is down or the reply
                // is unsuccessful.
                loadCategoryList();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                loadCategoryList();
            }
        });
    }

    /**
     * Crop-image counterpart of the category selection rule: fresh or Trending data goes to
     * showCropImageItems, offline shows a toast, otherwise a "CI" fetch runs and calls back here.
     */
    public void loadCropImageItems(final String categoryName, String categoryId) {
        String readCategoryJsonFromFolder = JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.FOLDER_CROP_IMAGE);
        if (readCategoryJsonFromFolder != null) {
            long currentTimeMillis = System.currentTimeMillis();
            String prefKey = "pref_key_category_wise_theame_" + categoryName;
            if (TimeUnit.MILLISECONDS.toHours(currentTimeMillis - Long.parseLong(PrefsHelper.getInstance(context).getString(prefKey, "1570007491990"))) < 3 || categoryId.equalsIgnoreCase("-1")) {
                showCropImageItems(readCategoryJsonFromFolder, categoryName);
                return;
            } else if (!NetworkUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        fetchCategoryData(categoryName, categoryId, "CI", AppConstants.CROP_IMAGE_PARENT_ID, AppConstants.FOLDER_CROP_IMAGE);
    }

    /**
     * Daily feed counterpart: fresh or Trending data goes to showDailyFeedItems, offline shows a
     * toast, otherwise a "DF" fetch runs and calls back here.
     */
    public void loadDailyFeedItems(final String categoryName, String categoryId) {
        String readCategoryJsonFromFolder = JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.FOLDER_DAILY_FEED);
        if (readCategoryJsonFromFolder != null) {
            long currentTimeMillis = System.currentTimeMillis();
            String prefKey = "pref_key_category_wise_theame_" + categoryName;
            if (TimeUnit.MILLISECONDS.toHours(currentTimeMillis - Long.parseLong(PrefsHelper.getInstance(context).getString(prefKey, "1570007491990"))) < 3 || categoryId.equalsIgnoreCase("-1")) {
                showDailyFeedItems(readCategoryJsonFromFolder, categoryName);
                return;
            } else if (!NetworkUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        fetchCategoryData(categoryName, categoryId, "DF", AppConstants.DAILY_FEED_PARENT_ID, AppConstants.FOLDER_DAILY_FEED);
    }

    /**
     * Story counterpart of the selection rule, but it fills storyItems inline instead of through a
     * show method. The fresh-cache branch and the Trending ("-1") branch do the same work, and a
     * fetch of type "T" calls this method again.
     */
    public void loadStoryItems(final String categoryName, String categoryId) {
        String readCategoryJsonFromFolder = JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.FOLDER_THEME);
        if (readCategoryJsonFromFolder != null) {
            long currentTimeMillis = System.currentTimeMillis();
            String prefKey = "pref_key_category_wise_theame_" + categoryName;
            if (TimeUnit.MILLISECONDS.toHours(currentTimeMillis - Long.parseLong(PrefsHelper.getInstance(context).getString(prefKey, "1570007491990"))) < 3) {
                if (this.storyItems == null) {
                    this.storyItems = new ArrayList<>();
                }
                this.storyItems.clear();
                // Parsed with the "data" key, the same parser and key showPhotoGridItems uses for
                // its items.
                this.storyItems.addAll(JsonFileStore.parseThemeDetailsWithPreview(readCategoryJsonFromFolder, "data"));
                setupStoryAdapter();
                return;
            } else if (categoryId.equalsIgnoreCase("-1")) {
                if (this.storyItems == null) {
                    this.storyItems = new ArrayList<>();
                }
                this.storyItems.clear();
                this.storyItems.addAll(JsonFileStore.parseThemeDetailsWithPreview(readCategoryJsonFromFolder, "data"));
                setupStoryAdapter();
                return;
            } else if (!NetworkUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        fetchCategoryData(categoryName, categoryId, "T", AppConstants.THEME_PARENT_ID, AppConstants.FOLDER_THEME);
    }

    /**
     * Shared per-category fetch used by every row. It shows the loading dialog, requests the data
     * for parentId and categoryId, saves the reply under categoryName in folder and writes the
     * fetch time under "pref_key_category_wise_theame_" plus categoryName. It then dispatches on
     * type to run the matching loader again. An unsuccessful response saves nothing and reloads
     * nothing; only a failed call shows the retry toast.
     */
    public void fetchCategoryData(final String categoryName, String categoryId, final String type, String parentId, final String folder) {
        // loadingDialog is created in initializeHome, so this method must not run before that.
        this.loadingDialog.show();
        RetofitApiClient.getClient(this).create(RetofitApiClient.ApiInterface.class).getCatwiseData(parentId, categoryId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // The body is converted to org.json for NetworkUtils, as in the category
                        // fetches.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        Log.d("Respoce ", "Catdata :  : " + jsonObject.toString());
                        NetworkUtils networkUtils = new NetworkUtils();
                        MainActivity mainActivity = MainActivity.this;
                        networkUtils.saveCategoryData(jsonObject, mainActivity, categoryName, folder);
                        long currentTimeMillis = System.currentTimeMillis();
                        String prefKey = "pref_key_category_wise_theame_" + categoryName;
                        // This per-category key is what the item loaders check, so on success the
                        // loader called next finds the cache fresh and shows it rather than
                        // fetching again.
                        PrefsHelper.getInstance(context).putString(prefKey, String.valueOf(currentTimeMillis));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Each branch runs the loader that started this fetch. For example, type "P"
                    // with category "Default" calls loadParticalItems("Default", id), which now
                    // reads a fresh timestamp and calls showParticalItems. Types "O" and "F", used
                    // for overlays and frames, match no branch, so for them the fetch only saves
                    // data and a timestamp.
                    if (type.equalsIgnoreCase("G")) {
                        onCategorySelected(categoryName, categoryId);
                    } else if (type.equalsIgnoreCase("T")) {
                        loadStoryItems(categoryName, categoryId);
                    } else if (type.equalsIgnoreCase("A")) {
                        // Transitions reload the whole row with loadTransitions instead of a
                        // per-category loader, so the bundled asset transitions are appended
                        // again.
                        reloadTransitions(MainActivity.this);
                    } else if (type.equalsIgnoreCase("P")) {
                        loadParticalItems(categoryName, categoryId);
                    } else if (type.equalsIgnoreCase("VT")) {
                        loadVideoTemplateItems(categoryName, categoryId);
                    } else if (type.equalsIgnoreCase("VE")) {
                        reloadVideoEffects(MainActivity.this, categoryName, categoryId);
                    } else if (type.equalsIgnoreCase("CI")) {
                        loadCropImageItems(categoryName, categoryId);
                    } else if (type.equalsIgnoreCase("DF")) {
                        loadDailyFeedItems(categoryName, categoryId);
                    }
                }
                // The dialog is dismissed on every response, whatever its status, and on failure.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                Toast.makeText(MainActivity.this, "Please Retry Again", Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        });
    }


    /**
     * Fetches the slider entries from a separate banner client, saves them through NetworkUtils
     * and records the time under "pref_last_load_time_ads", the key loadSliderItems checks in
     * minutes. A failed call hides the loading pager and shows the retry button; an unsuccessful
     * response changes nothing.
     */
    public final void fetchBannerAds() {
        RetofitApiClient.getBannerClient().create(RetofitApiClient.ApiInterface.class).getbanner(AppConstants.BANNER_ID).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        new NetworkUtils().saveSliderData(jsonObject, MainActivity.this);
                        Log.e("slide", ">>>" + jsonObject.toString());
                        PrefsHelper.getInstance(context).putString("pref_last_load_time_ads", String.valueOf(System.currentTimeMillis()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after any successful response; since the timestamp was just written
                    // (unless saving threw), loadSliderItems takes the cached branch and rebuilds
                    // the slider from the saved items.
                    refreshSlider(MainActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                rl_loading_pager.setVisibility(View.GONE);
                llRetry.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reads a file from the app's assets into a buffer sized by available(), closes the stream and
     * decodes the bytes as UTF-8. It returns null when the asset cannot be opened or read; the
     * bundled-item loaders pass that result straight to the JsonFileStore parser.
     */
    public String readAssetJson(String fileName) {
        try {
            InputStream inputStream = getAssets().open(fileName);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sets availableOffline on every crop-image item: true when a file exists at either its local
     * path or its extracted path, false otherwise. setupCropImageAdapter calls it before binding
     * so the adapter sees current flags.
     */
    public final void checkCropImageOffline() {
        for (int i = 0; i < this.cropImageItems.size(); i++) {
            if (new File(this.cropImageItems.get(i).getLocalPath()).exists() || new File(this.cropImageItems.get(i).getExtractedPath()).exists()) {
                this.cropImageItems.get(i).setAvailableOffline(true);
            } else {
                this.cropImageItems.get(i).setAvailableOffline(false);
            }
            Log.d("TTTCROPIMG", "isAvailableOffline : " + this.cropImageItems.get(i).isAvailableOffline());
        }
    }

    /**
     * Same check for daily feed items, run by setupDailyFeedAdapter before its adapter is created
     * or notified.
     */
    public final void checkDailyFeedOffline() {
        for (int i = 0; i < this.dailyFeedItems.size(); i++) {
            if (new File(this.dailyFeedItems.get(i).getLocalPath()).exists() || new File(this.dailyFeedItems.get(i).getExtractedPath()).exists()) {
                this.dailyFeedItems.get(i).setAvailableOffline(true);
            } else {
                this.dailyFeedItems.get(i).setAvailableOffline(false);
            }
            Log.d("TTTDailyFeed", "isAvailableOffline : " + this.dailyFeedItems.get(i).isAvailableOffline());
        }
    }

    /**
     * Gives each particle item a background color from the androidcolors array and marks whether
     * it is available offline. Bundled items are always offline. Items with an empty extracted
     * path are skipped and keep whatever flag they were parsed with. All others are offline when a
     * file exists at the local or extracted path.
     */
    public final void checkParticalOffline() {
        String watchedBundles = PrefsHelper.getInstance(this).getString("pref_key_watch_bundle_ads", "");
        if (!watchedBundles.equals("")) {
            try {
                watchedBundles.split("\\" + MyApplication.bundleSeparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < this.particalItems.size(); i++) {

            // The color array is read again on each pass; with 5 colors, item 7 gets index 7 % 5 =
            // 2 and item 5 gets index 0.
            int[] intArray = getResources().getIntArray(R.array.androidcolors);
            AppLog.logDebug("shagash", "asmk;dlka" + intArray.length);
            int color = 0;
            // The color index wraps around the array, so the colors repeat down a long list.
            if (intArray.length == i) {
                color = intArray[0];
            } else {
                color = intArray[i % intArray.length];
            }
            this.particalItems.get(i).setBgColor(color);
            if (this.particalItems.get(i).isBundled()) {
                this.particalItems.get(i).setAvailableOffline(true);
            } else if (this.particalItems.get(i).getExtractedPath().equals("")) {
                continue;
            } else {
                File localFile = new File(this.particalItems.get(i).getLocalPath());
                File extractedFile = new File(this.particalItems.get(i).getExtractedPath());
                this.particalItems.get(i).setAvailableOffline(localFile.exists() || extractedFile.exists());
            }
        }
    }

    /**
     * Photo grid counterpart of the offline check, run by setupPhotoGridAdapter before binding.
     */
    public final void checkPhotoGridOffline() {
        for (int i = 0; i < this.photoGridItems.size(); i++) {
            if (new File(this.photoGridItems.get(i).getLocalPath()).exists() || new File(this.photoGridItems.get(i).getExtractedPath()).exists()) {
                this.photoGridItems.get(i).setAvailableOffline(true);
            } else {
                this.photoGridItems.get(i).setAvailableOffline(false);
            }
            Log.d("TTT", "isAvailableOffline : " + this.photoGridItems.get(i).isAvailableOffline());
        }
    }

    /**
     * Story counterpart of the offline check, run by setupStoryAdapter before binding.
     */
    public final void checkStoryOffline() {
        for (int i = 0; i < this.storyItems.size(); i++) {
            if (new File(this.storyItems.get(i).getLocalPath()).exists() || new File(this.storyItems.get(i).getExtractedPath()).exists()) {
                this.storyItems.get(i).setAvailableOffline(true);
            } else {
                this.storyItems.get(i).setAvailableOffline(false);
            }
            Log.d("TTT", "isAvailableOffline : " + this.storyItems.get(i).isAvailableOffline());
        }
    }

    /**
     * Replaces the crop-image items with the details parsed from json and rebinds the row;
     * setupCropImageAdapter recomputes their offline flags first.
     */
    public final void showCropImageItems(String json, String categoryName) {
        if (this.cropImageItems == null) {
            this.cropImageItems = new ArrayList<>();
        }
        this.cropImageItems.clear();
        this.cropImageItems.addAll(JsonFileStore.parseThemeDetails(json));
        Log.d("TAGCHECKCROPIMG", "SIZE->" + this.cropImageItems.size());
        Log.d("TAGCHECKCROPIMG", "JSON->" + new Gson().toJson(this.cropImageItems));
        setupCropImageAdapter();
    }

    /**
     * Marks each transition offline when it is bundled, or when a file exists at its local or
     * extracted path; unlike the particle check, it gives no colors and skips no items.
     */
    public final void checkTransitionOffline() {
        String watchedBundles = PrefsHelper.getInstance(this).getString("pref_key_watch_bundle_ads", "");
        if (!watchedBundles.equals("")) {
            try {
                watchedBundles.split("\\" + MyApplication.bundleSeparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < this.transitionItems.size(); i++) {
            if (this.transitionItems.get(i).isBundled()) {
                this.transitionItems.get(i).setAvailableOffline(true);
            } else {
                File localFile = new File(this.transitionItems.get(i).getLocalPath());
                File extractedFile = new File(this.transitionItems.get(i).getExtractedPath());
                this.transitionItems.get(i).setAvailableOffline(localFile.exists() || extractedFile.exists());
            }
        }
    }

    /**
     * Uses parseThemeDetailsAlt, the same parser loadDailyFeedCategories uses to decide whether
     * the Trending chip appears, so the chip and the items it shows are read the same way.
     */
    public final void showDailyFeedItems(String json, String categoryName) {
        if (this.dailyFeedItems == null) {
            this.dailyFeedItems = new ArrayList<>();
        }
        this.dailyFeedItems.clear();
        this.dailyFeedItems.addAll(JsonFileStore.parseThemeDetailsAlt(json));
        Log.d("TAGCHECKDailyFeed", "SIZE->" + this.dailyFeedItems.size());
        Log.d("TAGCHECKDailyFeed", "JSON->" + new Gson().toJson(this.dailyFeedItems));
        setupDailyFeedAdapter();
    }

    /**
     * Same offline rule as for transitions, applied to videoEffectItems; setupVideoEffectAdapter
     * runs it before every bind or notify.
     */
    public final void checkVideoEffectOffline() {
        String watchedBundles = PrefsHelper.getInstance(this).getString("pref_key_watch_bundle_ads", "");
        if (!watchedBundles.equals("")) {
            try {
                watchedBundles.split("\\" + MyApplication.bundleSeparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < this.videoEffectItems.size(); i++) {
            if (this.videoEffectItems.get(i).isBundled()) {
                this.videoEffectItems.get(i).setAvailableOffline(true);
            } else {
                File localFile = new File(this.videoEffectItems.get(i).getLocalPath());
                File extractedFile = new File(this.videoEffectItems.get(i).getExtractedPath());
                this.videoEffectItems.get(i).setAvailableOffline(localFile.exists() || extractedFile.exists());
            }
        }
    }

    /**
     * Rebuilds the particle list from json. For the "Default" category, the bundled asset
     * particles are put first and the saved items follow; every other category shows only its
     * saved items.
     */
    public final void showParticalItems(String json, String categoryName) {
        if (this.particalItems == null) {
            this.particalItems = new ArrayList<>();
        }
        this.particalItems.clear();
        if (categoryName.equalsIgnoreCase("Default")) {
            this.particalItems.addAll(JsonFileStore.parseThemeItemsWithPaths(readAssetJson("asset_particle_bundle.json")));
        }
        this.particalItems.addAll(JsonFileStore.parseThemeItemsWithPaths(json));
        setupParticalAdapter();
    }

    /**
     * Colors and offline flags for video templates, following the particle rule but skipping
     * native ad placeholders. The color index counts placeholders too: with items [A, B, ad, C]
     * and 5 colors, C gets index 3.
     */
    public final void checkVideoTemplateOffline() {
        String watchedBundles = PrefsHelper.getInstance(this).getString("pref_key_watch_bundle_ads", "");
        if (!watchedBundles.equals("")) {
            try {
                watchedBundles.split("\\" + MyApplication.bundleSeparator);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        for (int i = 0; i < this.videoTemplateItems.size(); i++) {
            // native ad placeholder entries are skipped
            if (!this.videoTemplateItems.get(i).isNativeAd()) {
                int[] intArray = getResources().getIntArray(R.array.androidcolors);
                AppLog.logDebug("shagash", "asmk;dlka" + intArray.length);
                int color = 0;
                if (intArray.length == i) {
                    color = intArray[0];
                } else {
                    color = intArray[i % intArray.length];
                }

                this.videoTemplateItems.get(i).setBgColor(color);

                if (this.videoTemplateItems.get(i).isBundled()) {
                    this.videoTemplateItems.get(i).setAvailableOffline(true);
                } else if (this.videoTemplateItems.get(i).getExtractedPath().equals("")) {
                    continue;
                } else {
                    File localFile = new File(this.videoTemplateItems.get(i).getLocalPath());
                    File extractedFile = new File(this.videoTemplateItems.get(i).getExtractedPath());
                    this.videoTemplateItems.get(i).setAvailableOffline(localFile.exists() || extractedFile.exists());
                }
            }
        }
    }

    /**
     * Replaces the video effect items with those parsed from json by
     * parseThemeItemsWithLocalFiles; no bundled asset effects are added on this path.
     */
    public final void showVideoEffectItems(String json, String categoryName) {
        if (this.videoEffectItems == null) {
            this.videoEffectItems = new ArrayList<>();
        }
        this.videoEffectItems.clear();
        this.videoEffectItems.addAll(JsonFileStore.parseThemeItemsWithLocalFiles(json));
        Log.d("TAGCHECKVIDEOTEMPLATE", "SIZE->" + this.videoTemplateItems.size());
        Log.d("TAGCHECKVIDEOTEMPLATE", "JSON->" + new Gson().toJson(this.videoTemplateItems));
        setupVideoEffectAdapter();
    }

    /**
     * Builds a new category adapter over cropImageCategoryItems on each call and lays the chips
     * out horizontally with the shared spacing.
     */
    public final void setupCropImageCategoryAdapter() {
        Log.d("TAGCATEGORYCROP", new Gson().toJson(this.cropImageCategoryItems));
        CropImageCategoryAdapter cropImageCategoryAdapter = new CropImageCategoryAdapter(this, this.cropImageCategoryItems);
        rvCategoryListCropImage.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvCategoryListCropImage.addItemDecoration(new SpacingItemDecoration());
        rvCategoryListCropImage.setAdapter(cropImageCategoryAdapter);
    }

    /**
     * Replaces the template items with those parsed from json by parseThemeItemsLenient, the
     * parser loadVideoTemplateCategories uses for the Trending check; setupVideoTemplateAdapter
     * then inserts the ad placeholder.
     */
    public final void showVideoTemplateItems(String json, String categoryName) {
        if (this.videoTemplateItems == null) {
            this.videoTemplateItems = new ArrayList<>();
        }
        this.videoTemplateItems.clear();
        this.videoTemplateItems.addAll(JsonFileStore.parseThemeItemsLenient(json));
        Log.d("TAGCHECKVIDEOTEMPLATE", "SIZE->" + this.videoTemplateItems.size());
        Log.d("TAGCHECKVIDEOTEMPLATE", "JSON->" + new Gson().toJson(this.videoTemplateItems));
        setupVideoTemplateAdapter();
    }

    /**
     * Daily feed counterpart of setupCropImageCategoryAdapter, with a new adapter over
     * dailyFeedCategoryItems each call.
     */
    public final void setupDailyFeedCategoryAdapter() {
        Log.d("TAGCATEGORYDailyFeed", new Gson().toJson(this.dailyFeedCategoryItems));
        DailyFeedCategoryAdapter dailyFeedCategoryAdapter = new DailyFeedCategoryAdapter(this, this.dailyFeedCategoryItems);
        rvCategoryListDailyFeed.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvCategoryListDailyFeed.addItemDecoration(new SpacingItemDecoration());
        rvCategoryListDailyFeed.setAdapter(dailyFeedCategoryAdapter);
    }

    /**
     * LinearLayoutManager's orientation 0 is HORIZONTAL, the same value the crop and daily feed
     * chip rows pass by name.
     */
    public final void setupCategoryAdapter() {
        RecyclerView.Adapter categoryAdapter = new CategoryAdapter(this, this.categoryItems);
        this.rvCategoryList.setLayoutManager(new LinearLayoutManager(this.context, 0, false));
        this.rvCategoryList.addItemDecoration(new SpacingItemDecoration());
        this.rvCategoryList.setAdapter(categoryAdapter);
    }

    /**
     * Photo grid chips use ThemeCategoryAdapter over photoGridCategoryItems, again in a horizontal
     * list.
     */
    public final void setupPhotoGridCategoryAdapter() {
        RecyclerView.Adapter photoGridCategoryAdapter = new ThemeCategoryAdapter(this, this.photoGridCategoryItems);
        this.rvPhotoGridCat.setLayoutManager(new LinearLayoutManager(this.context, 0, false));
        this.rvPhotoGridCat.addItemDecoration(new SpacingItemDecoration());
        this.rvPhotoGridCat.setAdapter(photoGridCategoryAdapter);
    }

    public final void setupParticalCategoryAdapter() {
        RecyclerView.Adapter particalCategoryAdapter = new ParticalCategoryAdapter(this, this.particalCategoryItems);
        this.rvParticalCategory.setLayoutManager(new LinearLayoutManager(this.context, 0, false));
        this.rvParticalCategory.addItemDecoration(new SpacingItemDecoration());
        this.rvParticalCategory.setAdapter(particalCategoryAdapter);
    }

    /**
     * Binds a new SliderAdapter over sliderItems and starts auto-cycling. It runs on every
     * loadSliderItems call, including while the list is still empty and a fetch is on its way.
     */
    public final void setupSlider() {
        SliderAdapter sliderAdapter = new SliderAdapter(this, this.sliderItems);
        this.sliderAdapter = sliderAdapter;
        this.imageSlider.setSliderAdapter(sliderAdapter);
        this.imageSlider.setIndicatorAnimation(IndicatorAnimationType.WORM);
        this.imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        this.imageSlider.setAutoCycleDirection(2);
        try {
            // The stored timer is only parsed and logged; the slider's scroll time is set to 4
            // seconds. A stored value that is not a number throws here, so neither the log nor
            // setScrollTimeInSec runs, and auto-cycling still starts after the catch.
            Log.d("SliderTime", "SLider Time : " + Integer.parseInt(PrefsHelper.getInstance(this).getString("pref_slider_timer", "4")));
            this.imageSlider.setScrollTimeInSec(4);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        this.imageSlider.startAutoCycle();
    }

    public final void setupVideoTemplateCategoryAdapter() {
        RecyclerView.Adapter videoTemplateCategoryAdapter = new VideoTemplateCategoryAdapter(this, this.videoTemplateCategoryItems);
        this.rvVideoTemplateCategory.setLayoutManager(new LinearLayoutManager(this.context, 0, false));
        this.rvVideoTemplateCategory.addItemDecoration(new SpacingItemDecoration());
        this.rvVideoTemplateCategory.setAdapter(videoTemplateCategoryAdapter);
    }

    /**
     * Offline flags are computed before the adapter is created or notified, so each bind reads
     * current values. The adapter, layout manager and spacing are set only on the first call;
     * later calls only notify the existing adapter.
     */
    public final void setupStoryAdapter() {
        checkStoryOffline();
        if (this.storyAdapter == null) {
            this.storyAdapter = new ThemeSlideshowAdapter(this);
            this.rvStroyMaker.setLayoutManager(new LinearLayoutManager(this.context, 0, false));
            this.rvStroyMaker.addItemDecoration(new SpacingItemDecoration());
            this.rvStroyMaker.setAdapter(this.storyAdapter);
        } else {
            this.storyAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Same first-call creation and later notify for the crop-image row, after
     * checkCropImageOffline.
     */
    public final void setupCropImageAdapter() {
        checkCropImageOffline();
        if (this.cropImageAdapter == null) {
            this.cropImageAdapter = new SlideshowAdapter(this);
            this.rvCropImage.setLayoutManager(new LinearLayoutManager(this.context, 0, false));
            this.rvCropImage.addItemDecoration(new SpacingItemDecoration());
            this.rvCropImage.setAdapter(this.cropImageAdapter);
        } else {
            this.cropImageAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Spacing for every horizontal row: the first item gets no left inset and every other item
     * gets 6 dp on the left; all items get 6 dp on the right, 4 dp on top and none at the bottom.
     * Two neighbors are therefore 12 dp apart (6 dp right plus 6 dp left).
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            rect.bottom = 0;
            if (parent.getChildAdapterPosition(view) == 0) {
                rect.left = 0;
            } else {
                rect.left = LayoutConfig.dpToPx(6);
            }
            rect.top = LayoutConfig.dpToPx(4);
            rect.right = LayoutConfig.dpToPx(6);
        }
    }

    /**
     * Attaches all click handlers; it needs bindViews to have run, and the share handlers need the
     * animations loaded in initializeHome. Most navigation buttons start their target and finish
     * this screen, while the social saver buttons keep it open underneath.
     */
    public final void bindClickListeners() {
        llRetry.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Loads the home again after a start without network.
                llRetry.setVisibility(View.GONE);
                rl_loading_pager.setVisibility(View.VISIBLE);
                // Running initializeHome again rebuilds every row and the slider, and creates a
                // new loading dialog.
                initializeHome();
            }
        });
        llMore.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {

                Intent intent = new Intent(MainActivity.this, MoreAppActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        // Acts only when MyApplication holds a Unity player activity; it sets that activity up for
        // full-screen playback, muted with the unmute icon showing, marks full-screen mode in
        // MyApplication and finishes this screen. Without that activity the tap does nothing.
        this.FullScreenBack.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.isMuted = true;
                    UnityPlayer.UnitySendMessage("SelectImage", "MuteUnmutefalse", "");
                    MyApplication.unityPlayerActivity.deleteIcon.setImageDrawable(MainActivity.this.getResources().getDrawable(R.drawable.new_ic_unmute));
                    UnityPlayer.UnitySendMessage("SelectImage", "FullScreenModeON", "1");
                    MyApplication.unityPlayerActivity.filterLayout.setVisibility(View.GONE);
                    MyApplication.unityPlayerActivity.loadingLayout.setVisibility(View.VISIBLE);
                    MyApplication.unityPlayerActivity.mainViewLayout.setVisibility(View.VISIBLE);
                    MyApplication.unityPlayerActivity.controlsLayout.setVisibility(View.GONE);
                    if (MyApplication.unityPlayerActivity.adContainer != null) {
                        MyApplication.unityPlayerActivity.adContainer.setVisibility(View.VISIBLE);
                    }
                    MyApplication.isFullScreenMode = true;
                    MyApplication.unityPlayerActivity.manageOfflineCatData2();
                    MainActivity.this.finish();
                }
            }
        });
        ivMyCRetion.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Index 0 is set before NewCreationActivity starts, so that screen reads it on
                // launch.
                MyApplication.creationTabIndex = 0;
                Intent intent = new Intent(MainActivity.this, NewCreationActivity.class);
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
            }
        });
        // Resets the global selection and project state in MyApplication to a new default-theme
        // transition project, tells Unity to switch a button state and opens the gallery with the
        // crop size. If any step throws, the exception is printed and no screen opens.
        btnSideShow.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                try {
                    UnityPlayer.UnitySendMessage("SelectImage", "buttonEnableDisable", "2");
                    MyApplication.cropSize = LayoutConfig.sizesJson;
                    MyApplication.isEditMode = false;
                    MyApplication.isThemeFlow = true;
                    MyApplication.selectedCategory = AppConstants.CATEGORY_TRANSITION;
                    MyApplication.isNewSelection = true;
                    MyApplication.isSlideshowStarted = true;
                    MyApplication.isFromTemplate = false;
                    MyApplication.isThemeReset = true;
                    MyApplication.selectedTheme = AppConstants.DEFAULT_THEME;
                    // Both the instance and the static selected-image collections are cleared, so
                    // no image from an earlier project carries over.
                    MyApplication.getInstance().getSelectedImages().clear();
                    MyApplication.selectedImages.clear();
                    MyApplication.unityPlayerActivity.previousCategory = "Default";
                    MyApplication.selectedFilter = "None";
                    MyApplication.getInstance().isNewProject = true;
                    // The crop interstitial is requested on the Unity activity before the gallery
                    // opens.
                    MyApplication.unityPlayerActivity.loadCropInterstitial();
                    Intent intent = new Intent(MainActivity.this, VideoGallaryActivity.class);
                    intent.putExtra("CropSize", MyApplication.cropSize);
                    MainActivity.this.startActivity(intent);
                    MainActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.ivDrawer.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, DrawerActivity.class);
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
            }
        });
        tvStroyAll.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, TheameSeeallActivity.class);
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
            }
        });
        tvCropImageAll.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {

                Intent intent = new Intent(MainActivity.this, CropImageSeeallActivity.class);
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
            }
        });
        tvDailyFeedAll.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {

                Intent intent = new Intent(MainActivity.this, DailyFeedSeeallActivity.class);
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
            }
        });
        tvanimationAll.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The category name and id travel as extras to the see-all screen; other see-all
                // buttons pass nothing.
                Intent intent = new Intent(MainActivity.this, AnimationSeeallActivity.class);
                intent.putExtra("catName", "Transition");
                intent.putExtra("catid", AppConstants.TRANSITION_CATEGORY_ID);
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
            }
        });
        tvVideoEffectAll.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The category is stored globally as well as passed as an extra.
                MyApplication.seeAllCategory = "VideoEFFECTS";
                Intent intent = new Intent(MainActivity.this, VideoEffectSeeallActivity.class);
                intent.putExtra("catName", "VideoEFFECTS");
                intent.putExtra("catid", AppConstants.VIDEO_EFFECT_CATEGORY_ID);
                MainActivity.this.startActivity(intent);
                // Unlike the other "see all" buttons, this finishes whatever screen is stored in
                // MyApplication.mainActivity. onCreate stores this screen there.
                if (MyApplication.mainActivity != null) {
                    MyApplication.mainActivity.finish();
                }
            }
        });
        tvVideoTemplateAll.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Both this label and llVideoTemplate1 open the same see-all screen with the same
                // source flag and extras, including the literal id "630".
                MyApplication.seeAllSource = "videotemplateseeall";
                Intent intent = new Intent(MainActivity.this, VideoTemplateSeeallActivity.class);
                intent.putExtra("catName", "Templates");
                intent.putExtra("catid", "630");
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
            }
        });

        tvParticalAll.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {

                Intent intent = new Intent(MainActivity.this, ParticalSeeallMainActivity.class);
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
            }
        });
        // txtPhotoGrid and tvphotogridAll open the same see-all screen.
        txtPhotoGrid.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {

                Intent intent = new Intent(MainActivity.this, PhotoCollageSeeAllActivity.class);
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
            }
        });
        tvphotogridAll.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {

                Intent intent = new Intent(MainActivity.this, PhotoCollageSeeAllActivity.class);
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
            }
        });
        // The top-level saver buttons open their screens without touching the share panel; the
        // panel versions below call hideShareMenu first.
        llInsta.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {

                Intent intent = new Intent(MainActivity.this, MainActivitySaverInstagram.class);
                MainActivity.this.startActivity(intent);
            }
        });
        llVideoTemplate1.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {

                MyApplication.seeAllSource = "videotemplateseeall";
                Intent intent = new Intent(MainActivity.this, VideoTemplateSeeallActivity.class);
                intent.putExtra("catName", "Templates");
                intent.putExtra("catid", "630");
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
            }
        });
        llWhatsapp.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {

                Intent intent = new Intent(MainActivity.this, WhtsappStatusMainActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        llFacebook.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {

                Intent intent = new Intent(MainActivity.this, ActivityFacebook.class);
                MainActivity.this.startActivity(intent);
            }
        });
        // Closing the panel before starting the saver screen resets shareMenuOpen, so the panel is
        // closed when the user comes back.
        lltInsta.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                hideShareMenu();
                Intent intent = new Intent(MainActivity.this, MainActivitySaverInstagram.class);
                MainActivity.this.startActivity(intent);
            }
        });
        lltWhtsapp.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                hideShareMenu();
                Intent intent = new Intent(MainActivity.this, WhtsappStatusMainActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        lltFacebook.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                hideShareMenu();
                Intent intent = new Intent(MainActivity.this, ActivityFacebook.class);
                MainActivity.this.startActivity(intent);
            }
        });
        // Opens or closes the share panel based on shareMenuOpen. Opening makes share_root visible
        // before the slide-in; closing hides it only when the slide-out ends. On API 29 and above,
        // opening also makes lltWhtsapp visible; otherwise the two paths are the same.
        tvSocialDownloder.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (VERSION.SDK_INT >= 29) {
                    if (MainActivity.this.shareMenuOpen) {
                        MainActivity.this.shareMenuOpen = false;
                        MainActivity.this.ll_share_move.startAnimation(MainActivity.this.slideOutAnimation);
                        MainActivity.this.slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                share_root.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    } else {
                        MainActivity.this.shareMenuOpen = true;
                        MainActivity.this.share_root.setVisibility(View.VISIBLE);
                        MainActivity.this.lltWhtsapp.setVisibility(View.VISIBLE);
                        MainActivity.this.ll_share_move.startAnimation(MainActivity.this.slideInAnimation);
                    }
                } else if (MainActivity.this.shareMenuOpen) {
                    MainActivity.this.shareMenuOpen = false;
                    MainActivity.this.ll_share_move.startAnimation(MainActivity.this.slideOutAnimation);
                    MainActivity.this.slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            share_root.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                } else {
                    MainActivity.this.shareMenuOpen = true;
                    MainActivity.this.share_root.setVisibility(View.VISIBLE);
                    MainActivity.this.ll_share_move.startAnimation(MainActivity.this.slideInAnimation);
                }
            }
        });
    }

    /**
     * Photo grid row setup: offline flags first, then the adapter is created once or notified.
     */
    public final void setupPhotoGridAdapter() {
        checkPhotoGridOffline();
        if (this.photoGridAdapter == null) {
            this.photoGridAdapter = new PhotoCollageSlideshowAdapter(this);
            this.rvphotogrid.setLayoutManager(new LinearLayoutManager(this.context, 0, false));
            this.rvphotogrid.addItemDecoration(new SpacingItemDecoration());
            this.rvphotogrid.setAdapter(this.photoGridAdapter);
        } else {
            this.photoGridAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Daily feed row setup, with the same order as the other item rows.
     */
    public final void setupDailyFeedAdapter() {
        checkDailyFeedOffline();
        if (this.dailyFeedAdapter == null) {
            this.dailyFeedAdapter = new DailyFeedAdapter(this);
            this.rvDailyFeed.setLayoutManager(new LinearLayoutManager(this.context, 0, false));
            this.rvDailyFeed.addItemDecoration(new SpacingItemDecoration());
            this.rvDailyFeed.setAdapter(this.dailyFeedAdapter);
        } else {
            this.dailyFeedAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Looks up every view the loaders and click handlers use, so it must run before initializeHome
     * and bindClickListeners. The native and banner containers are looked up in their own load
     * methods instead.
     */
    public final void bindViews() {
        this.rvCategoryList = findViewById(R.id.rvcategoryList);
        this.rvCategoryListCropImage = findViewById(R.id.rvcategoryListCropImage);
        this.rvCategoryListDailyFeed = findViewById(R.id.rvcategoryListDailyFeed);
        this.rvStroyMaker = findViewById(R.id.rvStroyMaker);
        this.rvanimation = findViewById(R.id.rvanimation);
        this.rvVideoEffect = findViewById(R.id.rvVideoEffect);
        this.rvVideoTemplate = findViewById(R.id.rvVideoTemplate);
        this.tvVideoTemplateAll = findViewById(R.id.tvVideoTemplateAll);
        this.rvphotogrid = findViewById(R.id.rvphotogrid);
        this.rvPhotoGridCat = findViewById(R.id.rvPhotoGridCat);
        this.tvStroyAll = findViewById(R.id.tvStoryeeAll);
        this.tvCropImageAll = findViewById(R.id.tvCropImageSeeAll);
        this.tvDailyFeedAll = findViewById(R.id.tvDailyFeedSeeAll);
        this.tvanimationAll = findViewById(R.id.tvanimationAll);
        this.tvVideoEffectAll = findViewById(R.id.tvVideoEffectAll);
        this.tvphotogridAll = findViewById(R.id.tvphotogridAll);
        this.rvPartical = findViewById(R.id.rvPartical);
        this.llInsta = findViewById(R.id.llInsta);
        this.llVideoTemplate1 = findViewById(R.id.llVideoTemplate);
        this.llWhatsapp = findViewById(R.id.llWhatsapp);
        this.llFacebook = findViewById(R.id.llFacebook);
        this.tvParticalAll = findViewById(R.id.tvParticalAll);
        this.rl_loading_pager = findViewById(R.id.rl_loading_pager);
        this.llRetry = findViewById(R.id.llRetry);
        this.rvParticalCategory = findViewById(R.id.rvparticaCategory);
        this.rvVideoTemplateCategory = findViewById(R.id.rvVideoTemplateCategory);
        this.tvSocialDownloder = findViewById(R.id.tvSocialDownloder);
        this.share_root = findViewById(R.id.share_root);
        this.ll_share_move = findViewById(R.id.ll_share_move);
        this.ivDrawer = findViewById(R.id.ivDrawer);
        this.txtPhotoGrid = findViewById(R.id.txtPhotoGrid);
        this.lltFacebook = findViewById(R.id.lltFacebook);
        this.lltWhtsapp = findViewById(R.id.lltWhtsapp);
        this.lltInsta = findViewById(R.id.lltInsta);
        this.btnSideShow = findViewById(R.id.btnSideShow);
        this.imageSlider = findViewById(R.id.imageSlider);
        this.ivMyCRetion = findViewById(R.id.ivMyCRetion);
        this.FullScreenBack = findViewById(R.id.FullScreenBack);
        this.llMore = findViewById(R.id.llMore);
        this.rvCropImage = findViewById(R.id.rvCropImage);
        this.rvDailyFeed = findViewById(R.id.rvDailyFeed);
        this.rlNativeAdsContainerSmall = findViewById(R.id.rlNativeAdsContainerSmall);
    }

    /**
     * Particle row setup; checkParticalOffline also sets the background colors, so it must run
     * before the adapter binds.
     */
    public final void setupParticalAdapter() {
        checkParticalOffline();
        if (this.particalAdapter == null) {
            this.particalAdapter = new ParticleAdapter(this);
            this.rvPartical.setLayoutManager(new LinearLayoutManager(this.context, 0, false));
            this.rvPartical.addItemDecoration(new SpacingItemDecoration());
            this.rvPartical.setAdapter(this.particalAdapter);
        } else {
            this.particalAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Builds the crop-image category chips. With a saved file and a timestamp under three hours,
     * it adds Trending (when the Trending folder has items) and the parsed categories, then binds
     * them. With no file and fetchIfMissing false, it shows the retry view. Otherwise, meaning a
     * stale file or no file on the first call, it fetches. Worked path: first launch with no file
     * → fetch → callback reloads with false → file and fresh time found → chips built.
     */
    public final void loadCropImageCategories(boolean fetchIfMissing) {
        String cropImgCategory = JsonFileStore.readCropImgCategory();
        if (cropImgCategory != null) {
            long currentTimeMillis = System.currentTimeMillis();
            String prefKey = "pref_key_category_wise_theame_" + AppConstants.CROP_IMAGE_PARENT_ID;
            if (TimeUnit.MILLISECONDS.toHours(currentTimeMillis - Long.parseLong(PrefsHelper.getInstance(context).getString(prefKey, "1570007491990"))) < 3) {
                this.cropImageCategoryItems = new ArrayList<>();
                this.cropImageCategoryItems.clear();

                // The Trending items are parsed with parseThemeDetails, the same parser
                // showCropImageItems uses, so the chip appears only when that category would show
                // items.
                String readThemeCategory = JsonFileStore.readCategoryJsonFromFolder("Trending", AppConstants.FOLDER_CROP_IMAGE);
                ArrayList<ThemeItem> parseThemeDetails = JsonFileStore.parseThemeDetails(readThemeCategory);
                AppLog.logDebug("#########", "saj" + readThemeCategory);
                if (parseThemeDetails.size() != 0) {
                    CategoryItem categoryItem = new CategoryItem();
                    categoryItem.setName("Trending");
                    categoryItem.setId("-1");
                    categoryItem.setThemeId("-1");
                    this.cropImageCategoryItems.add(categoryItem);
                }

                ArrayList<CategoryItem> parseCategoryItems = JsonFileStore.parseCategoryItems(cropImgCategory);
                if (parseCategoryItems != null) {
                    this.cropImageCategoryItems.addAll(parseCategoryItems);
                    // The shared crop category map is seeded with id → 0 only while it is empty,
                    // as for the story categories.
                    if (MyApplication.cropImageCategoryMap.size() == 0) {
                        Iterator<CategoryItem> categoryIterator = this.cropImageCategoryItems.iterator();
                        while (categoryIterator.hasNext()) {
                            CategoryItem categoryItem = categoryIterator.next();
                            MyApplication.cropImageCategoryMap.put(categoryItem.getId(), 0);
                        }
                    }
                    setupCropImageCategoryAdapter();
                }
                // Returns even when category parsing yields null, so a fresh but unreadable file
                // leaves the chips unbound without starting a fetch.
                return;
            }
        } else if (!fetchIfMissing) {
            this.rl_loading_pager.setVisibility(View.GONE);
            this.llRetry.setVisibility(View.VISIBLE);
            return;
        }
        fetchCropImageTheme();
    }

    /**
     * Video effect row setup: offline flags first, then the adapter is created once or notified.
     */
    public final void setupVideoEffectAdapter() {
        checkVideoEffectOffline();
        if (this.videoEffectAdapter == null) {
            this.videoEffectAdapter = new VideoEffectAdapter(this);
            this.rvVideoEffect.setLayoutManager(new LinearLayoutManager(this.context, 0, false));
            this.rvVideoEffect.addItemDecoration(new SpacingItemDecoration());
            this.rvVideoEffect.setAdapter(this.videoEffectAdapter);
        } else {
            this.videoEffectAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Daily feed counterpart of loadCropImageCategories, with the same cache, retry and fetch
     * rules; the Trending check uses parseThemeDetailsAlt.
     */
    public final void loadDailyFeedCategories(boolean fetchIfMissing) {
        String dailyFeedCategory = JsonFileStore.readDailyFeedCategory();
        if (dailyFeedCategory != null) {
            long currentTimeMillis = System.currentTimeMillis();
            String prefKey = "pref_key_category_wise_theame_" + AppConstants.DAILY_FEED_PARENT_ID;
            if (TimeUnit.MILLISECONDS.toHours(currentTimeMillis - Long.parseLong(PrefsHelper.getInstance(context).getString(prefKey, "1570007491990"))) < 3) {
                this.dailyFeedCategoryItems = new ArrayList<>();
                this.dailyFeedCategoryItems.clear();

                String readThemeCategory = JsonFileStore.readCategoryJsonFromFolder("Trending", AppConstants.FOLDER_DAILY_FEED);
                ArrayList<ThemeItem> parseThemeDetails = JsonFileStore.parseThemeDetailsAlt(readThemeCategory);
                AppLog.logDebug("#########", "saj" + readThemeCategory);
                if (parseThemeDetails.size() != 0) {
                    CategoryItem categoryItem = new CategoryItem();
                    categoryItem.setName("Trending");
                    categoryItem.setId("-1");
                    categoryItem.setThemeId("-1");
                    this.dailyFeedCategoryItems.add(categoryItem);
                }

                ArrayList<CategoryItem> parseCategoryItems = JsonFileStore.parseCategoryItems(dailyFeedCategory);
                if (parseCategoryItems != null) {
                    this.dailyFeedCategoryItems.addAll(parseCategoryItems);
                    // The shared daily feed category map is seeded only while empty.
                    if (MyApplication.dailyFeedCategoryMap.size() == 0) {
                        Iterator<CategoryItem> categoryIterator = this.dailyFeedCategoryItems.iterator();
                        while (categoryIterator.hasNext()) {
                            CategoryItem categoryItem = categoryIterator.next();
                            MyApplication.dailyFeedCategoryMap.put(categoryItem.getId(), 0);
                        }
                    }
                    setupDailyFeedCategoryAdapter();
                }
                return;
            }
        } else if (!fetchIfMissing) {
            this.rl_loading_pager.setVisibility(View.GONE);
            this.llRetry.setVisibility(View.VISIBLE);
            return;
        }
        fetchDailyFeedTheme();
    }

    /**
     * Runs only from showVideoTemplateItems, just after the list was refilled, so each pass starts
     * from placeholder-free items. For [A, B, C] the result is [A, B, ad, C]; a single item gets
     * no placeholder, and for [A, B] the placeholder ends the list.
     */
    public final void setupVideoTemplateAdapter() {
        ArrayList<ThemeItem2> videoTemplateItems2 = this.videoTemplateItems;
        ArrayList<ThemeItem2> newList = new ArrayList<>();
        int i = 0;
        // a native ad placeholder is inserted after the second template
        while (i < videoTemplateItems2.size()) {
            newList.add(videoTemplateItems2.get(i));
            Log.e("HomeNativeAds", "Added View in List : " + i);
            if (i == 1) {
                Log.e("HomeNativeAds", "Added View in List");
                ThemeItem2 themeItem22 = new ThemeItem2();
                themeItem22.setNativeAd(true);
                newList.add(themeItem22);
            }
            i++;
        }
        // The old list is emptied, then the field points at the new list that holds the
        // placeholder.
        this.videoTemplateItems.clear();
        this.videoTemplateItems = newList;
        // Runs after the placeholder is inserted, so color indexes count it, and the offline check
        // skips it.
        checkVideoTemplateOffline();
        if (this.videoTemplateAdapter == null) {
            this.videoTemplateAdapter = new VideoTemplateAdapter(this);
            this.rvVideoTemplate.setLayoutManager(new LinearLayoutManager(this.context, 0, false));
            this.rvVideoTemplate.addItemDecoration(new SpacingItemDecoration());
            this.rvVideoTemplate.setAdapter(this.videoTemplateAdapter);
        } else {
            this.videoTemplateAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Replaces the photo grid items with details parsed under the "data" key and rebinds the row.
     */
    public final void showPhotoGridItems(String json) {
        if (this.photoGridItems == null) {
            this.photoGridItems = new ArrayList<>();
        }
        this.photoGridItems.clear();
        this.photoGridItems.addAll(JsonFileStore.parseThemeDetailsWithPreview(json, "data"));
        setupPhotoGridAdapter();
    }

    /**
     * Transition row setup: checkTransitionOffline runs first, then the adapter is created once or
     * notified.
     */
    public final void setupAnimationAdapter() {
        checkTransitionOffline();
        if (this.animationAdapter == null) {
            this.animationAdapter = new TransitionAdapter(this);
            this.rvanimation.setLayoutManager(new LinearLayoutManager(this.context, 0, false));
            this.rvanimation.addItemDecoration(new SpacingItemDecoration());
            this.rvanimation.setAdapter(this.animationAdapter);
        } else {
            this.animationAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Photo grid counterpart of loadCropImageCategories. Its Trending check parses with
     * parseThemeItemsWithPaths, and it seeds MyApplication.photoGridCategoryMap while empty.
     */
    public final void loadPhotoGridCategories(boolean fetchIfMissing) {
        String gridCategory = JsonFileStore.readGridCategory();
        if (gridCategory != null) {
            long currentTimeMillis = System.currentTimeMillis();
            String prefKey = "pref_key_category_wise_theame_" + AppConstants.PHOTO_GRID_PARENT_ID;
            if (TimeUnit.MILLISECONDS.toHours(currentTimeMillis - Long.parseLong(PrefsHelper.getInstance(context).getString(prefKey, "1570007491990"))) < 3) {
                this.photoGridCategoryItems = new ArrayList<>();
                this.photoGridCategoryItems.clear();
                ArrayList<ThemeItem2> parseThemeItemsWithPaths = JsonFileStore.parseThemeItemsWithPaths(JsonFileStore.readCategoryJsonFromFolder("Trending", AppConstants.FOLDER_PHOTO_GRID));
                AppLog.logDebug("sdajdsalkj", "saj" + parseThemeItemsWithPaths.size());
                if (parseThemeItemsWithPaths.size() != 0) {
                    CategoryItem categoryItem = new CategoryItem();
                    categoryItem.setName("Trending");
                    categoryItem.setId("-1");
                    categoryItem.setThemeId("-1");
                    this.photoGridCategoryItems.add(categoryItem);
                }
                ArrayList<CategoryItem> parseCategoryItems = JsonFileStore.parseCategoryItems(gridCategory);
                if (parseCategoryItems != null) {
                    this.photoGridCategoryItems.addAll(parseCategoryItems);
                    if (MyApplication.photoGridCategoryMap.size() == 0) {
                        Iterator<CategoryItem> categoryIterator = this.photoGridCategoryItems.iterator();
                        while (categoryIterator.hasNext()) {
                            CategoryItem categoryItem = categoryIterator.next();
                            MyApplication.photoGridCategoryMap.put(categoryItem.getId(), 0);
                        }
                    }
                    setupPhotoGridCategoryAdapter();
                }
                return;
            }
        } else if (!fetchIfMissing) {
            this.rl_loading_pager.setVisibility(View.GONE);
            this.llRetry.setVisibility(View.VISIBLE);
            return;
        }
        fetchPhotoGridTheme();
    }

    /**
     * Particle counterpart of the category loaders. After the parsed categories it appends a
     * "Default" chip with id "-100"; showParticalItems puts the bundled asset particles first for
     * that chip.
     */
    public final void loadParticalCategories(boolean fetchIfMissing) {
        String particalCategory = JsonFileStore.readParticalCategory();
        if (particalCategory != null) {
            long currentTimeMillis = System.currentTimeMillis();
            String prefKey = "pref_key_category_wise_theame_" + AppConstants.PARTICAL_PARENT_ID;
            if (TimeUnit.MILLISECONDS.toHours(currentTimeMillis - Long.parseLong(PrefsHelper.getInstance(context).getString(prefKey, "1570007491990"))) < 3) {
                this.particalCategoryItems = new ArrayList<>();
                this.particalCategoryItems.clear();
                ArrayList<ThemeItem2> parseThemeItemsWithPaths = JsonFileStore.parseThemeItemsWithPaths(JsonFileStore.readCategoryJsonFromFolder("Trending", AppConstants.FOLDER_PARTICAL));
                AppLog.logDebug("sdajdsalkj", "saj" + parseThemeItemsWithPaths.size());
                if (parseThemeItemsWithPaths.size() != 0) {
                    CategoryItem categoryItem = new CategoryItem();
                    categoryItem.setName("Trending");
                    categoryItem.setId("-1");
                    categoryItem.setThemeId("-1");
                    this.particalCategoryItems.add(categoryItem);
                }
                ArrayList<CategoryItem> parseCategoryItems = JsonFileStore.parseCategoryItems(particalCategory);
                if (parseCategoryItems != null) {
                    this.particalCategoryItems.addAll(parseCategoryItems);
                    CategoryItem defaultCategory = new CategoryItem();
                    defaultCategory.setName("Default");
                    defaultCategory.setId("-100");
                    defaultCategory.setThemeId("-100");
                    particalCategoryItems.add(defaultCategory);
                    // The map is seeded after Default is added, so "-100" gets an entry too, and
                    // Trending's "-1" does when present.
                    if (MyApplication.particalCategoryMap.size() == 0) {
                        Iterator<CategoryItem> categoryIterator = this.particalCategoryItems.iterator();
                        while (categoryIterator.hasNext()) {
                            CategoryItem categoryItem = categoryIterator.next();
                            MyApplication.particalCategoryMap.put(categoryItem.getId(), 0);
                        }
                    }
                    setupParticalCategoryAdapter();
                }
                return;
            }

        } else if (!fetchIfMissing) {
            this.rl_loading_pager.setVisibility(View.GONE);
            this.llRetry.setVisibility(View.VISIBLE);
            return;
        }
        fetchParticalTheme();
    }

    /**
     * Video template counterpart of the category loaders. Its timestamp key uses the literal "135"
     * written by fetchVideoTemplateTheme, and its Trending check uses parseThemeItemsLenient, like
     * showVideoTemplateItems.
     */
    public final void loadVideoTemplateCategories(boolean fetchIfMissing) {
        String videoTemplateCategory = JsonFileStore.readVideoTemplateCategory();
        if (videoTemplateCategory != null) {
            long currentTimeMillis = System.currentTimeMillis();
            if (TimeUnit.MILLISECONDS.toHours(currentTimeMillis - Long.parseLong(PrefsHelper.getInstance(context).getString("pref_key_category_wise_theame_135", "1570007491990"))) < 3) {
                this.videoTemplateCategoryItems = new ArrayList<>();
                this.videoTemplateCategoryItems.clear();

                ArrayList<ThemeItem2> parseThemeItemsLenient = JsonFileStore.parseThemeItemsLenient(JsonFileStore.readCategoryJsonFromFolder("Trending", AppConstants.FOLDER_VIDEO_TEMPLATE));
                if (parseThemeItemsLenient.size() != 0) {
                    CategoryItem categoryItem = new CategoryItem();
                    categoryItem.setName("Trending");
                    categoryItem.setId("-1");
                    categoryItem.setThemeId("-1");
                    this.videoTemplateCategoryItems.add(categoryItem);
                }
                ArrayList<CategoryItem> parseCategoryItems = JsonFileStore.parseCategoryItems(videoTemplateCategory);
                if (parseCategoryItems != null) {
                    this.videoTemplateCategoryItems.addAll(parseCategoryItems);
                    if (MyApplication.particalCategoryMap.size() == 0) {
                        Iterator<CategoryItem> categoryIterator = this.videoTemplateCategoryItems.iterator();
                        while (categoryIterator.hasNext()) {
                            CategoryItem categoryItem = categoryIterator.next();
                            MyApplication.particalCategoryMap.put(categoryItem.getId(), 0);
                        }
                    }
                    setupVideoTemplateCategoryAdapter();
                }
                return;
            }
        } else if (!fetchIfMissing) {
            this.rl_loading_pager.setVisibility(View.GONE);
            this.llRetry.setVisibility(View.VISIBLE);
            return;
        }
        fetchVideoTemplateTheme();
    }

    /**
     * Keeps the saved overlay data current without showing a row. It fetches when no overlay file
     * exists or when its timestamp is three hours old or more. Type "O" matches no branch in
     * fetchCategoryData, so the fetch only saves data and a timestamp.
     */
    public final void loadOverlayBundles() {
        if (JsonFileStore.readCategoryJsonFromFolder("Overlay", AppConstants.FOLDER_OVERLAY) == null) {
            fetchCategoryData("Overlay", AppConstants.OVERLAY_CATEGORY_ID, "O", AppConstants.FRAME_OVERLAY_PARENT_ID, AppConstants.FOLDER_OVERLAY);
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            if (TimeUnit.MILLISECONDS.toHours(currentTimeMillis - Long.parseLong(PrefsHelper.getInstance(context).getString("pref_key_category_wise_theame_Overlay", "1570007491990"))) >= 3) {
                fetchCategoryData("Overlay", AppConstants.OVERLAY_CATEGORY_ID, "O", AppConstants.FRAME_OVERLAY_PARENT_ID, AppConstants.FOLDER_OVERLAY);
            }
        }
    }

    /**
     * Fills the slider from saved data when its timestamp is under three minutes old; otherwise it
     * starts fetchBannerAds and leaves the list empty for now. The slider is set up in every case,
     * and a successful fetch calls back through refreshSlider to fill it.
     */
    public final void loadSliderItems() {
        String readCategoryJsonFromFolder = JsonFileStore.readCategoryJsonFromFolder("slider", AppConstants.FOLDER_SLIDER);
        if (this.sliderItems == null) {
            this.sliderItems = new ArrayList<>();
        }
        this.sliderItems.clear();
        if (readCategoryJsonFromFolder != null) {
            Date date = new Date(Long.parseLong(String.valueOf(System.currentTimeMillis())));
            Date date2 = new Date(Long.parseLong(PrefsHelper.getInstance(context).getString("pref_last_load_time_ads", "1570007491990")));
            // Measured in whole minutes: 2 min 59 s gives 2 and uses the saved items; 3 min 00 s
            // gives 3 and starts a fetch.
            if (TimeUnit.MILLISECONDS.toMinutes(date.getTime() - date2.getTime()) < 3) {
                sliderItems.addAll(JsonFileStore.parseIconItems(readCategoryJsonFromFolder));
            } else {
                MainActivity.this.fetchBannerAds();
            }
        } else {
            fetchBannerAds();
        }
        setupSlider();
    }

    /**
     * Builds the transition row from the saved "Transition" file when it is under three hours old,
     * or starts a type "A" fetch when it is stale or missing. The bundled asset transitions are
     * appended in every case and the row is bound at once. A successful fetch runs this whole
     * method again through reloadTransitions.
     */
    public final void loadTransitions() {
        String readCategoryJsonFromFolder = JsonFileStore.readCategoryJsonFromFolder("Transition", AppConstants.FOLDER_TRANSITION);
        if (this.transitionItems == null) {
            this.transitionItems = new ArrayList<>();
        }
        this.transitionItems.clear();
        if (readCategoryJsonFromFolder != null) {
            long currentTimeMillis = System.currentTimeMillis();
            String prefKey = "pref_key_category_wise_theame_Transition";
            if (TimeUnit.MILLISECONDS.toHours(currentTimeMillis - Long.parseLong(PrefsHelper.getInstance(context).getString(prefKey, "1570007491990"))) >= 3) {
                fetchCategoryData("Transition", AppConstants.TRANSITION_CATEGORY_ID, "A", AppConstants.TRANSITION_PARENT_ID, AppConstants.FOLDER_TRANSITION);
            } else {
                this.transitionItems.addAll(JsonFileStore.parseThemeItemsWithPaths(readCategoryJsonFromFolder));
            }
        } else {
            fetchCategoryData("Transition", AppConstants.TRANSITION_CATEGORY_ID, "A", AppConstants.TRANSITION_PARENT_ID, AppConstants.FOLDER_TRANSITION);
        }
        transitionItems.addAll(JsonFileStore.parseThemeItemsWithPaths(readAssetJson("asset_transition_bundle.json")));
        setupAnimationAdapter();
    }

    /**
     * Frame counterpart of loadOverlayBundles: it fetches the frame data when the file is missing
     * or three hours old or more; type "F" matches no branch, so the data is only saved.
     */
    public final void loadFrameBundles() {
        if (JsonFileStore.readCategoryJsonFromFolder("Frame", AppConstants.FOLDER_FRAME) == null) {
            fetchCategoryData("Frame", AppConstants.FRAME_CATEGORY_ID, "F", AppConstants.FRAME_OVERLAY_PARENT_ID, AppConstants.FOLDER_FRAME);
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            if (TimeUnit.MILLISECONDS.toHours(currentTimeMillis - Long.parseLong(PrefsHelper.getInstance(context).getString("pref_key_category_wise_theame_Frame", "1570007491990"))) >= 3) {
                fetchCategoryData("Frame", AppConstants.FRAME_CATEGORY_ID, "F", AppConstants.FRAME_OVERLAY_PARENT_ID, AppConstants.FOLDER_FRAME);
            }
        }
    }

    /**
     * super is not called, so back never closes this screen by itself. It shows the exit
     * interstitial prepared on the Unity activity when there is one, or otherwise starts ExitAct
     * in a new task. Any exception is printed and nothing else happens.
     */
    @Override
    public void onBackPressed() {
        Logger.log("IntMediation", "Mediation Tag in Show : 1");
        try {
            if (MyApplication.unityPlayerActivity != null && MyApplication.unityPlayerActivity.exitInterstitialAd != null) {
                Logger.log("IntMediation", "Mediation Tag in Show : 2");
                MyApplication.unityPlayerActivity.exitInterstitialAd.show();
            } else {
                Logger.log("IntMediation", "Mediation Tag in Show : 3");
                Intent intent = new Intent(this, ExitAct.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters: the layout and the static reference come first, context is set before any
     * PrefsHelper call, views are bound before the ad and content loaders use them, initializeHome
     * creates the loading dialog and animations before the click handlers that need them, and the
     * large native ad is placed last.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.new_main);
        // Stored so other code can reach this screen; the video effect see-all button finishes the
        // screen stored here.
        MyApplication.mainActivity = this;
        this.context = this;
        bindViews();
        // The exit interstitial is requested on the Unity activity here so onBackPressed can show
        // it later.
        if (MyApplication.unityPlayerActivity != null) {
            MyApplication.unityPlayerActivity.loadExitInterstitial();
        }
        loadBannerAd();
        loadSmallNativeAd();
        initializeHome();
        bindClickListeners();
        loadNativeAd();
    }

    /**
     * In shared-banner mode, moves the single BannerAd view from MyApplication into this screen's
     * container each time the screen resumes, as long as the banner id is not empty. Clearing the
     * container first keeps one banner in it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.showBanner) {
            try {
                if (MyApplication.getInstance().bannerAd != null && !MyApplication.getInstance().bannerAdId.equalsIgnoreCase("")) {
                    View detachBannerView = MyApplication.getInstance().bannerAd.detachBannerView();
                    if (detachBannerView != null) {
                        bannerAdContainer.removeAllViews();
                        bannerAdContainer.addView(detachBannerView);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
