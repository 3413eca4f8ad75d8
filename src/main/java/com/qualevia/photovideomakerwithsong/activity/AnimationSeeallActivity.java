/*
 * Shows one theme category as a two-column grid and pages more themes in from the network.
 * onCreate binds the banner, the views and the intent extras, then initContent fills offlineThemes
 * from the saved category JSON plus the bundled asset themes, interleaves ad placeholders into
 * themeList and binds SeeAllAdapter, which is handed this activity. Scrolling down to the last row
 * calls loadMore, whose response mergeLoadedThemes appends to the category and searchlist files
 * before rebuilding both lists from disk. canLoadMore, nextPage and loadFailed are shared between
 * the scroll listener and the network callbacks, which all run on the main thread.
 */
package com.qualevia.photovideomakerwithsong.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdPrefs;
import ads.banner.BannerAd;
import app.media.model2.ThemeItem2;
import app.media.util.NetworkUtils;
import app.theme.adapter.SeeAllAdapter;
import app.media.util.AppConstants;
import app.media.util.AppLog;
import app.media.util.DimensionUtil;
import app.media.util.JsonFileStore;
import app.media.util.PrefsHelper;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.network.RetofitApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnimationSeeallActivity extends androidx.appcompat.app.AppCompatActivity {
    public SeeAllAdapter adapter;
    /**
     * Key read from AdPrefs; a stored value of "off" hides the banner, and an unset key reads as
     * "0".
     */
    public String adTag = "tag_alish_theme_change_banner";
    public String categoryName;
    public int categoryId;
    /**
     * Gate for paging: cleared as soon as a request is sent or fails, and set again only once
     * mergeLoadedThemes has saved and reloaded a page, so at most one page request is in flight.
     */
    public boolean canLoadMore = true;
    /**
     * Page number sent with the next request; starts at 1 and is incremented only after a page has
     * been merged.
     */
    public int nextPage = 1;
    public Context context;
    public Button retryButton;
    public ImageView backButton;
    public FrameLayout adContainer;
    /**
     * Set when bannerLoadMode is not "0"; onResume then attaches the application's shared banner
     * instead of one built here.
     */
    public boolean isBannerPending;
    /**
     * True after a network failure, and false again after any successful HTTP response.
     */
    public boolean loadFailed = false;
    public RecyclerView recyclerView;
    public RelativeLayout loadingLayout;
    public LinearLayout retryLayout;
    public Context selfContext = this;
    /**
     * Adapter data: offlineThemes with the ad placeholder items from insertAdItems interleaved.
     */
    public ArrayList<ThemeItem2> themeList = new ArrayList();

    /**
     * Themes without ads: the saved category entries followed by the themes from the bundled asset
     * file.
     */
    public ArrayList<ThemeItem2> offlineThemes = new ArrayList();

    /**
     * Spaces the two-column grid: the first row gets the edge spacing on top, rows are separated
     * by one gap, and each column's outer side is wider than its inner side.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacingEdge;
        public int spacingGap;

        public GridSpacingDecoration(int edge, int gap) {
            this.spacingEdge = edge;
            this.spacingGap = gap;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            int position = recyclerView.getChildAdapterPosition(view);
            // Positions 0 and 1 form the first row. Other rows get half a gap on top and half on
            // the bottom, so with edge 12dp and gap 2dp the first row starts 12dp down and
            // neighbouring rows sit 1dp + 1dp = 2dp apart.
            rect.top = (position == 0 || position == 1) ? this.spacingEdge : this.spacingGap / 2;
            rect.bottom = this.spacingGap / 2;
            // Even positions are the left column: with the same values left = 12 + 2*2 = 16dp and
            // right = 12/2 = 6dp, and odd positions mirror this. A position of -1, returned for a
            // view no longer in the adapter, falls to the odd branch because -1 % 2 is -1 in Java.
            if (position % 2 == 0) {
                rect.left = this.spacingEdge + (this.spacingGap * 2);
                rect.right = this.spacingEdge / 2;
                return;
            }
            rect.left = this.spacingEdge / 2;
            rect.right = this.spacingEdge + (this.spacingGap * 2);
        }
    }

    public final void initFromIntent() {
        // categoryName is also the file name used to read and save this category's JSON.
        this.categoryName = getIntent().getStringExtra("catName");
        AppLog.info("catname", " : " + this.categoryName);
        // The catid extra must be a decimal string; Integer.parseInt throws NumberFormatException
        // on null or any other text, which aborts onCreate.
        this.categoryId = Integer.parseInt(getIntent().getStringExtra("catid"));
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setHasFixedSize(true);
        // Needs recyclerView and loadingLayout, so findViews must already have run.
        initContent();
    }

    public final void setClickListeners() {
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a connection this only swaps the retry layout for the loading layout, and
                // no request is sent from here. Without one, a toast is shown and the retry layout
                // stays visible.
                if (NetworkUtils.isNetworkAvailable(AnimationSeeallActivity.this.context)) {
                    AnimationSeeallActivity.this.loadingLayout.setVisibility(View.VISIBLE);
                    AnimationSeeallActivity.this.retryLayout.setVisibility(View.GONE);
                    return;
                }
                Toast.makeText(AnimationSeeallActivity.this.context, AnimationSeeallActivity.this.context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                AnimationSeeallActivity.this.loadingLayout.setVisibility(View.GONE);
                AnimationSeeallActivity.this.retryLayout.setVisibility(View.VISIBLE);
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the overridden onBackPressed, so the back arrow also opens
                // MainActivity.
                AnimationSeeallActivity.this.onBackPressed();
            }
        });
    }

    public final void findViews() {
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_recycler_view);
        this.loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading_pager);
        this.retryLayout = (LinearLayout) findViewById(R.id.llRetry);
        this.retryButton = (Button) findViewById(R.id.btnRetry);
        this.backButton = (ImageView) findViewById(R.id.ivBack);
        TextView toolbarTitle = (TextView) findViewById(R.id.name_toolbar);
        // The title is read straight from the catName extra, because categoryName is only set
        // later in initFromIntent.
        toolbarTitle.setText(getIntent().getStringExtra("catName"));
    }

    public final void initContent() {
        // themeList is initialised at construction, so on first creation it is empty and the data
        // is loaded from files; a list that already holds items is bound directly.
        if (this.themeList == null || this.themeList.size() != 0) {
            setupAdapter();
            this.loadingLayout.setVisibility(View.GONE);
            return;
        }
        loadOfflineCategory();
    }

    // Adds an ad placeholder after the second theme and then at regular intervals.
    public final void insertAdItems() {
        try {
            this.themeList = new ArrayList();
            // Ads land at list positions 2, 10, 21, 32 and so on: after the ad at 2 the next
            // target is size 10, and each later target adds 11. That leaves seven themes before
            // the second ad and ten between later ads. With fewer than two themes, no ad is added.
            int nextAdPosition = 0;
            for (int index = 0; index < this.offlineThemes.size(); index++) {
                this.themeList.add(this.offlineThemes.get(index));
                if (index == 1) {
                    ThemeItem2 adItem = new ThemeItem2();
                    // An ad placeholder is a blank ThemeItem2 flagged active, and
                    // markAvailableThemes skips active items.
                    adItem.setActive(true);
                    this.themeList.add(adItem);
                    nextAdPosition = 10;
                } else if (this.themeList.size() == nextAdPosition) {
                    AppLog.debug("InserFb", "Add : " + index);
                    ThemeItem2 adItem = new ThemeItem2();
                    adItem.setActive(true);
                    this.themeList.add(adItem);
                    nextAdPosition += 11;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests page nextPage of the category from the remote list API. The call is asynchronous,
     * and Retrofit delivers the callbacks on the main thread, so they may touch views and the
     * adapter.
     */
    public void loadMore() {
        AppLog.info("RetrofitResponce", "loadMore");
        RetofitApiClient.createV4Retrofit().create(RetofitApiClient.ApiInterface.class).loadMoreList(AppConstants.apiKey, "" + nextPage, AppConstants.apiAppId, this.categoryId + "").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-2xx response changes nothing, so canLoadMore stays false and further
                // scrolling sends no request.
                if (response.isSuccessful()) {
                    try {
                        AnimationSeeallActivity.this.loadFailed = false;
                        // The Gson tree is re-serialised and parsed with org.json because
                        // mergeLoadedThemes works on org.json types.
                        JSONObject jSONObject = new JSONObject(new Gson().toJson(response.body()));
                        AnimationSeeallActivity.this.mergeLoadedThemes(jSONObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable th) {
                Toast.makeText(AnimationSeeallActivity.this.context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                // Paging stays stopped until a later successful merge sets the flag again.
                AnimationSeeallActivity.this.canLoadMore = false;
                AnimationSeeallActivity.this.loadFailed = true;
                // Refreshes the slot just past the last item, the footer the scroll listener
                // inserted, so the adapter rebinds it after loadFailed was set.
                AnimationSeeallActivity.this.adapter.notifyItemChanged(AnimationSeeallActivity.this.themeList.size());
            }
        });
    }

    /**
     * Chooses one of three outcomes: an empty bannerId or an "off" setting hides the container,
     * load mode "0" builds a BannerAd now, and any other mode defers to onResume. Any exception is
     * logged and leaves the container as it is.
     */
    public void loadBannerAd() {
        this.isBannerPending = false;
        try {
            this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            if (!MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                String adSetting = AdPrefs.getInstance(this.selfContext).getString(this.adTag, "0");
                if (adSetting.equalsIgnoreCase("off")) {
                    this.adContainer.setVisibility(View.GONE);
                } else if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                    BannerAd bannerAd = new BannerAd(this.selfContext, MyApplication.getInstance().bannerId, MyApplication.getInstance().fbBannerId, adSetting);
                    View detachBannerView = bannerAd.detachBannerView();
                    // Only a non-null view replaces the container's contents.
                    if (detachBannerView != null) {
                        this.adContainer.removeAllViews();
                        this.adContainer.addView(detachBannerView);
                    }
                } else if (!MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                    this.isBannerPending = true;
                }
            } else {
                this.adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If no saved category file exists, offlineThemes keeps its earlier contents, which are empty
     * on first use, and only the bundled asset themes are added.
     */
    public final void loadOfflineCategory() {
        AppLog.debug("WWW", "manageOfflineCatData() called");
        String readCategoryJsonFromFolder = JsonFileStore.readCategoryJsonFromFolder(this.categoryName, AppConstants.themeFolder);
        if (readCategoryJsonFromFolder != null) {
            this.offlineThemes = new ArrayList();
            this.offlineThemes.addAll(JsonFileStore.parseThemeItemsWithPaths(readCategoryJsonFromFolder));
        }
        ArrayList<ThemeItem2> arrayList = this.offlineThemes;
        ArrayList parseThemeItemsWithPaths = JsonFileStore.parseThemeItemsWithPaths(readAssetFile("asset_transition_bundle.json"));
        // Throws NullPointerException if parsing the asset returns null, before anything is
        // appended.
        Objects.requireNonNull(parseThemeItemsWithPaths);
        arrayList.addAll(parseThemeItemsWithPaths);
        AppLog.debug("VVVb", "mTempMusicDatas : Size " + this.offlineThemes.size());
        // themeList must be built before setupAdapter, which returns early on an empty list.
        insertAdItems();
        this.loadingLayout.setVisibility(View.GONE);
        setupAdapter();
    }

    /**
     * Sizes the buffer from available() and fills it with one read. Returns the text decoded as
     * UTF-8, or null if the asset cannot be opened or read.
     */
    public String readAssetFile(String fileName) {
        try {
            InputStream input = getAssets().open(fileName);
            byte[] bytes = new byte[input.available()];
            input.read(bytes);
            input.close();
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Marks non-ad themes as cached when they are downloaded or their files exist.
    public final void markAvailableThemes() {
        PrefsHelper prefs = PrefsHelper.getInstance(this);
        String str = "";
        String watchedBundles = prefs.getString("pref_key_watch_bundle_ads", str);
        if (!watchedBundles.equals(str)) {
            try {
                watchedBundles.split("\\" + MyApplication.placeholderText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Items flagged active, as the ad placeholders are, keep their cached flag unchanged.
        for (int i = 0; i < this.themeList.size(); i++) {
            if (this.themeList.get(i).isActive()) {
                continue;
            } else if (this.themeList.get(i).isDownloaded()) {
                this.themeList.get(i).setCached(true);
            } else {
                // A theme that is not downloaded counts as cached when a file exists at either
                // getPath() or the path returned by getMimeType(). Otherwise the flag is cleared,
                // so rerunning this refreshes stale values.
                File file = new File(this.themeList.get(i).getPath());
                File file2 = new File(this.themeList.get(i).getMimeType());
                if (file.exists() || file2.exists()) {
                    this.themeList.get(i).setCached(true);
                } else {
                    this.themeList.get(i).setCached(false);
                }
            }
        }
    }

    public final void setupAdapter() {
        AppLog.debug("TTT", "settingAdapter() called");
        // With no items nothing is bound, and neither the decoration nor the scroll listener is
        // attached.
        if (this.themeList.size() == 0) {
            return;
        }
        // Cached flags are set before the adapter is built.
        markAvailableThemes();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 2);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        // Adds a new decoration on every call, with 12dp edge spacing and a 2dp gap converted to
        // pixels for the current density.
        this.recyclerView.addItemDecoration(new GridSpacingDecoration(DimensionUtil.dpToPx(this.context, 12.0f), DimensionUtil.dpToPx(this.context, 2.0f)));
        this.recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        ((androidx.recyclerview.widget.DefaultItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        this.adapter = new SeeAllAdapter(this.context, this.themeList, false, this);
        this.recyclerView.setAdapter(this.adapter);
        // Scrolling down to the last row asks for more; the footer shows its spinner meanwhile.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Fires only while scrolling down, with paging allowed, and when the last item of
                // themeList is visible; for example, with 22 items it waits for position 21.
                if (dy > 0 && canLoadMore && gridLayoutManager.findLastVisibleItemPosition() == themeList.size() - 1) {
                    // Cleared before the request, so further scroll events during the call cannot
                    // start a second one.
                    canLoadMore = false;
                    // Position themeList.size() is the slot just past the data.
                    adapter.notifyItemInserted(themeList.size());
                    loadMore();
                }
            }
        });
        try {
            // Restores a per-category position from the application-wide map. If none is stored,
            // the lookup throws and the catch scrolls to the top.
            this.recyclerView.scrollToPosition(MyApplication.categoryScrollPositions.get(this.categoryName).intValue());
        } catch (Exception e) {
            this.recyclerView.scrollToPosition(0);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens a new MainActivity and closes this one, rather than returning to the
        // previous screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_grid);
        this.context = this;
        // Needs only the ad container, so it can run before findViews.
        loadBannerAd();
        findViews();
        // Must follow findViews, since loading the content shows and hides views found there.
        initFromIntent();
        setClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only in deferred load mode; the application's banner view is attached on every resume,
        // replacing whatever the container held.
        if (this.isBannerPending) {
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

    /**
     * Expects the response shape data[0].themes. The new themes are appended to both the category
     * file and the "searchlist" file so that the two stay in step. offlineThemes and themeList are
     * then rebuilt from the saved category file and the bundled themes.
     */
    public final void mergeLoadedThemes(JSONObject jSONObject) {
        this.themeList.size();
        if (jSONObject != null) {
            try {
                // A response without this path throws JSONException, caught below, which leaves
                // both files, the lists and canLoadMore unchanged.
                JSONArray loadedThemes = jSONObject.getJSONArray("data").getJSONObject(0).getJSONArray("themes");
                String readCategoryJsonFromFolder = JsonFileStore.readCategoryJsonFromFolder(this.categoryName, AppConstants.themeFolder);
                String readSearchJsonFromFolder = JsonFileStore.readCategoryJsonFromFolder("searchlist", AppConstants.themeFolder);
                AppLog.info("loadMoreData", "" + loadedThemes.length());
                // A missing file starts from an empty array, so the first merged page creates it.
                JSONArray categoryArray = readCategoryJsonFromFolder == null ? new JSONArray() : new JSONArray(readCategoryJsonFromFolder);
                JSONArray searchArray = readSearchJsonFromFolder == null ? new JSONArray() : new JSONArray(readSearchJsonFromFolder);
                AppLog.info("loadMoreData", "" + categoryArray.length());
                // Each new theme is appended to both arrays with no duplicate check; for example,
                // 20 saved plus 10 loaded writes 30 entries to the category file.
                for (int i = 0; i < loadedThemes.length(); i++) {
                    categoryArray.put(loadedThemes.get(i));
                    searchArray.put(loadedThemes.get(i));
                }
                AppLog.info("loadMoreData", "" + categoryArray.length());
                JsonFileStore.saveJsonToSubdir(categoryArray.toString(), this.categoryName, AppConstants.themeFolder);
                JsonFileStore.saveJsonToSubdir(searchArray.toString(), "searchlist", AppConstants.themeFolder);
                // Read back from disk so that the lists reflect exactly what was saved.
                String savedCategoryJson = JsonFileStore.readCategoryJsonFromFolder(this.categoryName, AppConstants.themeFolder);
                AppLog.info("loadMoreData", savedCategoryJson);
                if (savedCategoryJson != null) {
                    if (this.offlineThemes != null) {
                        this.offlineThemes.clear();
                    }
                    this.offlineThemes = new ArrayList();
                    ArrayList<ThemeItem2> themes = this.offlineThemes;
                    ArrayList parseThemeItemsWithPaths = JsonFileStore.parseThemeItemsWithPaths(savedCategoryJson);
                    Objects.requireNonNull(parseThemeItemsWithPaths);
                    themes.addAll(parseThemeItemsWithPaths);
                    themes.addAll(JsonFileStore.parseThemeItemsWithPaths(readAssetFile("asset_transition_bundle.json")));
                    // Rebuilds themeList with ads from the new offlineThemes before the adapter is
                    // told the whole set changed.
                    insertAdItems();
                    this.adapter.notifyDataSetChanged();
                    // Paging is re-enabled and the page advanced only here, after a successful
                    // save and reload; the first merge moves nextPage from 1 to 2.
                    this.canLoadMore = true;
                    nextPage++;
                    AppLog.info("afterAddData", "" + this.themeList.size());
                }
                AppLog.info("newJsonArray", categoryArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
