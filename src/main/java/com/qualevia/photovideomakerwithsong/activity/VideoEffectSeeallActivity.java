/*
 * Shows video effect items in a two-column grid, first those read from a locally cached JSON file
 * and then those from a bundled asset, and asks a remote API for more pages when the user scrolls
 * to the end. onCreate sets up the banner and finds the views. initData then reaches loadContent,
 * loadOfflineData, addAdsItemAfterEvery and setupAdapter, in that order. mTempMusicDatas holds the
 * plain items, and items holds the displayed list with ad placeholders mixed in. Each merged page
 * rewrites the cache, rebuilds both lists and advances nextPage, while canLoadMore keeps at most
 * one page request pending.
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
import app.theme.adapter.VideoEffectAdapter2;
import app.media.model2.ThemeItem2;
import app.media.util.NetworkUtils;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoEffectSeeallActivity extends androidx.appcompat.app.AppCompatActivity {
    public Context adContext = this;
    public GridLayoutManager gridLayoutManager;
    public VideoEffectAdapter2 adapter;
    public FrameLayout adContainer;
    public boolean showAdOnResume;
    public Context context;
    /**
     * Displayed list, made of the mTempMusicDatas items with ad placeholders inserted;
     * addAdsItemAfterEvery swaps in a new list each time it runs.
     */
    public ArrayList<ThemeItem2> items = new ArrayList();
    /**
     * Plain items without placeholders: cached or downloaded items first, then the items parsed
     * from the bundled asset.
     */
    public ArrayList<ThemeItem2> mTempMusicDatas = new ArrayList();
    public RecyclerView recyclerView;
    public boolean loading;
    /**
     * Category sent with every page request, parsed from the "catid" intent extra.
     */
    public int categoryId;
    public String bannerTag = "tag_alish_theme_change_banner";
    public RelativeLayout rl_loading_pager;
    public LinearLayout llRetry;
    public Button btnRetry;
    /**
     * Cleared when a page request starts and set back only after a page is merged, so scrolling
     * cannot start a second request while one is pending or after a failure.
     */
    public boolean canLoadMore = true;
    /**
     * Page number for the next request; it starts at 1 and grows by one for each merged page.
     */
    public int nextPage = 1;
    /**
     * Name of the cached category JSON that mergeJsonData writes, and also the key into the shared
     * scroll-position map.
     */
    public String cacheKey = "VideoEffects";

    public ImageView ivBack;
    public TextView name_toolbar;
    /**
     * Set when a page request fails and cleared when a response comes back successful.
     */
    public boolean isLoadFailed = false;

    public final void initData() {
        // The title is set only when the shared see-all category equals "VideoEFFECTS" in any
        // letter case; otherwise the layout's own text stays.
        if (MyApplication.seeAllCategory.equalsIgnoreCase("VideoEFFECTS")) {
            this.name_toolbar.setText(getResources().getString(R.string.title_video_effects));
        }
        // The launching intent must carry "catid" as a decimal string. A missing or non-numeric
        // value makes parseInt throw NumberFormatException, and onCreate fails.
        this.categoryId = Integer.parseInt(getIntent().getStringExtra("catid"));
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setHasFixedSize(true);
        loadContent();
    }

    public final void loadContent() {
        // On first entry the list is empty, so data is read from local files; a list that already
        // has items is only bound again.
        if (this.items != null && this.items.size() == 0) {
            loadOfflineData();
        } else {
            setupAdapter();
            rl_loading_pager.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the shown list from the loaded items, mixing in ad placeholders:
     * one after the second item, then one each time the list reaches 10, 21, 32 ... entries.
     */
    public final void addAdsItemAfterEvery() {
        try {
            int j = 0;
            int i = 0;
            items = new ArrayList<>();
            // Tracing 20 items: an ad goes in at size 3, and then at sizes 10 and 21, so the list
            // ends with 23 entries.
            while (j < mTempMusicDatas.size()) {
                items.add(mTempMusicDatas.get(j));
                if (j == 1) {
                    ThemeItem2 adData = new ThemeItem2();
                    adData.setAdItem(true);
                    items.add(adData);
                    i = 10;
                } else {
                    // i stays 0 until the first ad is placed, and the list already holds at least
                    // one item here, so this test cannot match before j reaches 1.
                    if (items.size() == i) {
                        AppLog.d("InserFb", "Add : " + j);
                        ThemeItem2 adData = new ThemeItem2();
                        adData.setAdItem(true);
                        items.add(adData);
                        i += 11;
                    }
                }
                j++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.activity_grid);
        this.context = this;
        MyApplication.videoEffectSeeAllActivity = this;

        loadAd();

        // findViews must run before initData, which reads the toolbar and list fields and starts
        // loading; listeners are attached after the first load.
        findViews();
        initData();
        setListeners();
    }

    public final void setListeners() {

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only switches between the loading and retry views; it starts no request
                // itself.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    rl_loading_pager.setVisibility(View.VISIBLE);
                    llRetry.setVisibility(View.GONE);
                } else {
                    Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                    rl_loading_pager.setVisibility(View.GONE);
                    llRetry.setVisibility(View.VISIBLE);
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, which opens MainActivity.
                VideoEffectSeeallActivity.this.onBackPressed();
            }
        });
    }

    public final void findViews() {
        this.recyclerView = findViewById(R.id.rv_recycler_view);
        this.rl_loading_pager = (RelativeLayout) findViewById(R.id.rl_loading_pager);
        this.llRetry = (LinearLayout) findViewById(R.id.llRetry);
        this.btnRetry = (Button) findViewById(R.id.btnRetry);
        this.ivBack = (ImageView) findViewById(R.id.ivBack);
        this.name_toolbar = (TextView) findViewById(R.id.name_toolbar);
    }

    public final void loadOfflineData() {
        AppLog.d("WWW", "manageOfflineCatData() called");
        // When the cached category file is absent, mTempMusicDatas keeps its current contents and
        // only the asset items are added to it.
        String cadf = JsonFileStore.readCategoryJsonFromFolder("VideoEffects", "folder_videoeffect");
        if (cadf != null) {
            this.mTempMusicDatas = new ArrayList<>();
            this.mTempMusicDatas.addAll(JsonFileStore.parseThemeItemsWithLocalFiles(cadf));
        }
        // Asset items are always appended after the cached ones.
        this.mTempMusicDatas.addAll(JsonFileStore.parseThemeItemsLenient(readAsset("asset_videoeffect_bundle.json")));

        AppLog.d("VVVb", "mTempMusicDatas : Size " + this.mTempMusicDatas.size());
        // Placeholders must be added before setupAdapter, which returns early while items is
        // empty.
        addAdsItemAfterEvery();
        rl_loading_pager.setVisibility(View.GONE);
        setupAdapter();
    }

    public String readAsset(String assetName) {
        try {
            InputStream is = getAssets().open(assetName);
            // Reads the whole asset into one buffer sized by available() and decodes it as UTF-8;
            // an IOException returns null.
            int size = is.available();
            byte[] buffer2 = new byte[size];
            is.read(buffer2);
            is.close();
            return new String(buffer2, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // This is set only when loadAd deferred the banner because the load mode was not "0". The
        // app-wide banner view then replaces whatever the container held, and errors are printed.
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

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and finishes this screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    public final void setupAdapter() {
        AppLog.d("TTT", "settingAdapter() called");
        // With no items nothing is bound: no layout manager, adapter or scroll listener is set, so
        // paging never starts.
        if (this.items.size() == 0) {
            return;
        }
        // Download flags are refreshed before the adapter is built, so the first bind already
        // shows them.
        refreshDownloadStatus();
        this.gridLayoutManager = new GridLayoutManager(this.context, 2);
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        // Uses 12dp at the outer edges and 2dp between rows; SpaceItemDecoration splits them per
        // cell.
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(DimensionUtil.dpToPx(this.context, 12.0f), DimensionUtil.dpToPx(this.context, 2.0f)));
        this.recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        ((androidx.recyclerview.widget.DefaultItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        this.adapter = new VideoEffectAdapter2(this.context, this.items, false, this);
        this.recyclerView.setAdapter(this.adapter);
        // Scrolling down to the last row asks for more; the footer shows its spinner meanwhile.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Fires only on downward scrolls, and only when the last visible position is the
                // last item; with 30 items that is position 29. canLoadMore is cleared first, so
                // later scroll events do nothing until a page is merged.
                if (dy > 0 && canLoadMore && gridLayoutManager.findLastVisibleItemPosition() == items.size() - 1) {
                    canLoadMore = false;
                    // Position items.size() is one past the last item.
                    adapter.notifyItemInserted(items.size());
                    loadMore();
                }
            }
        });
        try {
            RecyclerView rv = this.recyclerView;
            // The lookup may find nothing for cacheKey. Unboxing a missing entry throws
            // NullPointerException, which the catch turns into a scroll to 0.
            int position = MyApplication.categoryScrollPositions.get(this.cacheKey);
            rv.scrollToPosition(position);
        } catch (Exception e) {
            this.recyclerView.scrollToPosition(0);
            e.printStackTrace();
        }
    }


    /**
     * Sets each cell's margins from its adapter position, taking even positions as the left column
     * and odd positions as the right.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public int edgeSpacing;
        public int gapSpacing;


        public SpaceItemDecoration(int edgeSpacing, int gapSpacing) {
            this.edgeSpacing = edgeSpacing;
            this.gapSpacing = gapSpacing;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Positions 0 and 1 form the first row and get the full edge spacing on top. Later
            // rows get half the gap above and below, so neighbouring rows end up one full gap
            // apart.
            rect.top = (position == 0 || position == 1) ? this.edgeSpacing : this.gapSpacing / 2;
            rect.bottom = this.gapSpacing / 2;
            // Outer sides get gap*2 + edge and inner sides get edge/2. With the 12dp and 2dp from
            // setupAdapter, that is about 16dp outside and 6dp inside, so the two columns sit
            // about 12dp apart.
            if (position % 2 == 0) {
                rect.left = (this.gapSpacing * 2) + this.edgeSpacing;
                rect.right = this.edgeSpacing / 2;
                return;
            }
            rect.left = this.edgeSpacing / 2;
            rect.right = (this.gapSpacing * 2) + this.edgeSpacing;
        }
    }

    public void loadAd() {
        // Reset first, so onResume attaches nothing unless the deferred branch below is taken.
        this.showAdOnResume = false;
        try {
            this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            if (MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                this.adContainer.setVisibility(View.GONE);
                return;
            }
            // The value stored under bannerTag defaults to "0". "off" hides the container, load
            // mode "0" builds and attaches a banner now, and any other mode leaves the banner to
            // onResume.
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

    public void loadMore() {
        AppLog.i("RetrofitResponce", "loadMore");

        // The page number and category id are sent as strings. Retrofit delivers the callback on
        // the Android main thread, so the handlers can touch views and the adapter.
        RetofitApiClient.getLoadMoreClient().create(RetofitApiClient.ApiInterface.class)
                .loadMoreList(AppConstants.API_KEY, "" + nextPage, AppConstants.APP_ID, "" + this.categoryId)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // canLoadMore stays false after a failure, so scrolling requests no
                        // further page; notifyItemChanged on position items.size() redraws the
                        // footer row.
                        Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                        loading = false;
                        canLoadMore = false;
                        isLoadFailed = true;
                        adapter.notifyItemChanged(items.size());
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // A non-successful status changes no state, so canLoadMore stays false.
                        if (response.isSuccessful()) {
                            try {
                                isLoadFailed = false;
                                // The Gson body is serialized back to text and parsed again with
                                // org.json.
                                JSONObject retuJSONObject = new JSONObject(new Gson().toJson(response.body()));
                                mergeJsonData(retuJSONObject);
                            } catch (JSONException e) {
                                loading = false;
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    public final void mergeJsonData(JSONObject retuJSONObject) {

        items.size();

        if (retuJSONObject != null) {
            try {
                // Expects a body shaped like {"data":[{"themes":[...]}]}. Any other shape throws
                // JSONException, which is printed and leaves paging stopped.
                JSONArray array = retuJSONObject.getJSONArray("data").getJSONObject(0).getJSONArray("themes");

                String oldJsonData = JsonFileStore.readCategoryJsonFromFolder(cacheKey, AppConstants.CACHE_FOLDER);
                String OldSearch = JsonFileStore.readCategoryJsonFromFolder("searchlist", AppConstants.CACHE_FOLDER);

                AppLog.i("loadMoreData", "" + array.length());

                // A missing cached file starts from an empty array, so the new items are still
                // saved.
                JSONArray mainArray = oldJsonData == null ? new JSONArray() : new JSONArray(oldJsonData);
                JSONArray mainSearch = OldSearch == null ? new JSONArray() : new JSONArray(OldSearch);

                AppLog.i("loadMoreData", "" + mainArray.length());
                // Each new theme goes into both the category cache and the shared "searchlist"
                // cache. If the cache held 20 themes and the page brings 10, the saved category
                // array holds 30.
                for (int i = 0; i < array.length(); i++) {
                    mainArray.put(array.get(i));
                    mainSearch.put(array.get(i));
                }

                AppLog.i("loadMoreData", "" + mainArray.length());

                JsonFileStore.saveJsonToSubdir(mainArray.toString(), cacheKey, AppConstants.CACHE_FOLDER);
                JsonFileStore.saveJsonToSubdir(mainSearch.toString(), "searchlist", AppConstants.CACHE_FOLDER);

                // The list is rebuilt from the file just written, not from the array in memory. If
                // that read returns null, canLoadMore and nextPage stay unchanged.
                String newJsonArray = JsonFileStore.readCategoryJsonFromFolder(cacheKey, AppConstants.CACHE_FOLDER);
                AppLog.i("loadMoreData", newJsonArray);
                if (newJsonArray != null) {
                    if (mTempMusicDatas != null) {
                        mTempMusicDatas.clear();
                    }
                    mTempMusicDatas = new ArrayList<>();
                    // Here cached themes are parsed with parseThemeItemsWithPaths, while the first
                    // load uses parseThemeItemsWithLocalFiles; asset items again follow them.
                    mTempMusicDatas.addAll(JsonFileStore.parseThemeItemsWithPaths(newJsonArray));
                    mTempMusicDatas.addAll(JsonFileStore.parseThemeItemsLenient(readAsset("asset_videoeffect_bundle.json")));
                    addAdsItemAfterEvery();
                    adapter.notifyDataSetChanged();
                    // Paging resumes only after a successful merge, and the next request asks for
                    // the following page.
                    canLoadMore = true;
                    nextPage++;
                    AppLog.i("afterAddData", "" + items.size());
                }

                AppLog.i("newJsonArray", mainArray.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    public final void refreshDownloadStatus() {

        String n_ids = PrefsHelper.getInstance(this).getString("pref_key_watch_bundle_ads", "");
        if (!n_ids.equals("")) {
            try {
                n_ids.split("\\" + MyApplication.placeholderText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sets the downloaded flag on each non-ad item. Bundled items always count as downloaded;
        // the others count only when a file exists at their primary or secondary path.
        for (int i = 0; i < this.items.size(); i++) {

            if (!this.items.get(i).isAdItem()) {
                if (!this.items.get(i).isBundled()) {
                    File primaryFile = new File(this.items.get(i).getPrimaryPath());
                    File secondaryFile = new File(this.items.get(i).getSecondaryPath());
                    if (primaryFile.exists()) {
                        this.items.get(i).setDownloaded(true);
                    } else if (secondaryFile.exists()) {
                        this.items.get(i).setDownloaded(true);
                    } else {
                        this.items.get(i).setDownloaded(false);
                    }
                } else {
                    this.items.get(i).setDownloaded(true);
                }
            }
        }
    }
}
