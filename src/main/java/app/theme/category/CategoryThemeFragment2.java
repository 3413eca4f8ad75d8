/*
 * Shows one category's themes in a two-column grid with ad placeholders mixed in, and keeps that
 * list in step with file caches and downloads. A lazy load picks a path: Trending reads only its
 * cached file, while other categories use their cached JSON while it is under three hours old.
 * Otherwise they fetch it, save it, stamp the time in preferences and reload through the cache.
 * Parsed themes land in rawItems, buildItemsWithAds expands them into themeItems, and
 * showThemeGrid binds that list with an infinite-scroll listener. Each later page is appended to
 * the category cache and a shared "searchlist" file, then the whole list is rebuilt, while
 * download code calls the mark and progress methods with a bundle file name to update matching
 * rows.
 */
package app.theme.category;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.adapter.ThemeAdapter4;
import app.media.model2.CategoryItem;
import app.media.model2.ThemeItem;
import app.media.util.NetworkUtils;
import app.media.util.AppConstants;
import app.media.util.AppLog;
import app.media.util.JsonFileStore;
import app.media.util.DimensionUtil;
import app.media.util.PrefsHelper;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.network.RetofitApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Because it extends LazyLoadFragment, onLazyLoad, and so loadContent, runs once the page's view
 * exists and the page is marked visible; onCreate must already have read the arguments, since
 * loadContent reads categoryName.
 */
public class CategoryThemeFragment2 extends LazyLoadFragment {
    public int categoryId;
    public String categoryName;
    public ThemeAdapter4 adapter;
    public Context context;
    public GridLayoutManager gridLayoutManager;
    public boolean isLoading;
    public RelativeLayout loadingLayout;
    public Button retryButton;
    public LinearLayout retryLayout;
    public RecyclerView recyclerView;
    /**
     * Display list of themes plus ad placeholders, indexed by adapter position; position
     * themeItems.size(), one past the last item, is the one notified for the load-more footer.
     */
    public ArrayList<ThemeItem> themeItems = new ArrayList<>();

    /**
     * Parsed themes without ads; each load replaces it, and buildItemsWithAds derives themeItems
     * from it.
     */
    public ArrayList<ThemeItem> rawItems = new ArrayList<>();
    /**
     * Gate for the load-more trigger: cleared as soon as a page request starts, so further scroll
     * events do nothing, and set again only after a page has been appended.
     */
    public boolean hasMoreData = true;
    /**
     * Set when a page request fails, returns an error status or its data cannot be read in
     * appendMoreThemes; cleared when a successful response arrives.
     */
    public boolean loadFailed = false;
    /**
     * Page number sent with each load-more request; it starts at 1 and advances only after a page
     * has been appended, so a failed request does not move it.
     */
    public int nextPage = 1;


    /**
     * The id string goes through Integer.parseInt, so a non-numeric id throws
     * NumberFormatException here; "CategoryThemeCount" is always stored as 1 and "ThisPage" takes
     * i.
     */
    public static CategoryThemeFragment2 newInstance(CategoryItem categoryItem, int i) {
        CategoryThemeFragment2 categoryThemeFragment2 = new CategoryThemeFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("CategoryName", categoryItem.getName());
        bundle.putInt("CategoryId", Integer.parseInt(categoryItem.getId()));
        bundle.putInt("CategoryThemeCount", 1);
        bundle.putInt("ThisPage", i);
        categoryThemeFragment2.setArguments(bundle);
        return categoryThemeFragment2;
    }

    @Override
    public void onLazyLoad() {
        // The base class calls this at most once per created view, so a recreated view loads
        // again.
        loadContent();

    }


    public final void addListener() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Online, the retry goes straight to the network fetch and skips the cache-age
                // check in loadCachedOrFetch; offline, the retry layout stays up and only a toast
                // appears.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);
                    fetchCategoryThemes(categoryName, String.valueOf(categoryId), AppConstants.DAILY_FEED_PARENT_ID);
                } else {
                    Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    public final void loadContent() {
        // Trending is matched ignoring case and served only from its cached file; no network
        // request is made for it here.
        if (categoryName.equalsIgnoreCase("Trending")) {
            loadTrendingThemes();
        } else {

            // A non-empty list means the themes are already in memory, as when the fragment keeps
            // its fields while its view is recreated, so the grid is rebuilt without reading the
            // cache.
            if (this.themeItems == null || this.themeItems.size() != 0) {
                showThemeGrid();
                this.loadingLayout.setVisibility(View.GONE);
                return;
            }
            loadCachedOrFetch();
        }
    }

    // Interleaves ad placeholder items among the themes.
    public final void buildItemsWithAds() {
        try {
            themeItems = new ArrayList<>();
            int adsIndex = 0;
            // Example with 30 themes: the first ad follows the second theme at position 2,
            // adsIndex becomes 10, and the next ad lands when the list reaches size 10; adsIndex
            // then rises by 11, giving ads at 21 and 32, 34 items in all.
            for (int index = 0; index < rawItems.size(); index++) {
                themeItems.add(rawItems.get(index));
                // The first ad is fixed right after the second theme; with fewer than two themes
                // no ad is added at all.
                if (index == 1) {
                    ThemeItem themeItem = new ThemeItem();
                    themeItem.setAd(true);
                    themeItems.add(themeItem);
                    adsIndex = 10;
                } else {
                    // adsIndex is compared with the list size, which already counts earlier ads,
                    // so each ad is placed at a list position rather than after a count of themes.
                    if (themeItems.size() == adsIndex) {
                        AppLog.debug("InserFb", "Add : " + index);
                        ThemeItem themeItem = new ThemeItem();
                        themeItem.setAd(true);
                        themeItems.add(themeItem);
                        adsIndex += 11;
                    }
                }
            }
        } catch (Exception e) {
            // On an exception, themeItems keeps whatever had been built before it.
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // The attached context is kept for toasts, dp conversion, the grid layout manager and the
        // adapter.
        this.context = context;
        PrefsHelper.getInstance(context);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (getArguments() != null) {
            this.categoryName = getArguments().getString("CategoryName");
            this.categoryId = getArguments().getInt("CategoryId");
            getArguments().getInt("CategoryThemeCount");
            getArguments().getInt("ThisPage");
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        AppLog.debug("VideoAds", "onCreateView");
        View inflate = getLayoutInflater().inflate(R.layout.fragment_theame_page, viewGroup, false);
        this.loadingLayout = (RelativeLayout) inflate.findViewById(R.id.rl_loading_pager);
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.rv_recycler_view);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.retryLayout = (LinearLayout) inflate.findViewById(R.id.llRetry);
        this.retryButton = (Button) inflate.findViewById(R.id.btnRetry);
        this.recyclerView.setHasFixedSize(true);
        // addListener must run after retryButton has been found, since it sets the click listener
        // on that view.
        addListener();
        return inflate;
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onDetach() {
        super.onDetach();
    }

    public void onPause() {
        super.onPause();
    }


    public void onResume() {
        super.onResume();
    }

    public void loadMoreThemes() {
        AppLog.info("RetrofitResponce", "loadMore");

        // Requests page nextPage for this category through the load-more client; a successful body
        // is appended by appendMoreThemes rather than shown as a fresh list.
        RetofitApiClient.getLoadMoreClient().create(RetofitApiClient.ApiInterface.class).loadMoreList(AppConstants.API_KEY, "" + nextPage, AppConstants.APP_ID, categoryId + "").enqueue(new Callback<JsonObject>() {
            public void onFailure(Call<JsonObject> call, Throwable th) {
                Toast.makeText(CategoryThemeFragment2.this.context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                isLoading = false;
                // hasMoreData stays false after a failure, so scrolling no longer starts requests,
                // and the footer position is redrawn with loadFailed set.
                hasMoreData = false;
                loadFailed = true;
                adapter.notifyItemChanged(themeItems.size());
            }

            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        loadFailed = false;
                        // Gson serialises the body back to JSON text so org.json can parse it; a
                        // JSONException here only clears isLoading and leaves hasMoreData false.
                        JSONObject obj = new JSONObject(new Gson().toJson(response.body()));
                        CategoryThemeFragment2.this.appendMoreThemes(obj);
                    } catch (JSONException e) {
                        isLoading = false;
                        e.printStackTrace();
                    }
                } else {
                    // A failed HTTP status, like a network failure, offers the footer's retry.
                    isLoading = false;
                    loadFailed = true;
                    adapter.notifyItemChanged(themeItems.size());
                }
            }
        });
    }

    public void fetchCategoryThemes(final String categoryName, String categoryId, final String storeOfflineData) {
        // Both callers pass AppConstants.DAILY_FEED_PARENT_ID as storeOfflineData, which is sent
        // as the first request argument beside the category id.
        RetofitApiClient.getSongClient(getActivity()).create(RetofitApiClient.ApiInterface.class).getCatwiseData(storeOfflineData, categoryId).enqueue(new Callback<JsonObject>() {
            public void onFailure(Call<JsonObject> call, Throwable th) {
                // A network failure swaps the spinner for the retry layout, whose button fetches
                // again.
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }

            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A reply that arrives after the user has left the page has no screen to fill.
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    try {
                        loadingLayout.setVisibility(View.GONE);
                        retryLayout.setVisibility(View.GONE);
                        JSONObject obj = new JSONObject(new Gson().toJson(response.body()));
                        // The body is written to the category's file under FOLDER_DAILY_FEED, then
                        // the current time in milliseconds is stored under the same preference key
                        // that loadCachedOrFetch reads.
                        new NetworkUtils().saveCategoryData(obj, getActivity(), categoryName, AppConstants.FOLDER_DAILY_FEED);
                        long currentTime = System.currentTimeMillis();
                        PrefsHelper.getInstance(getActivity()).putString("pref_key_category_wise_theame_" + categoryName, String.valueOf(currentTime));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadingLayout.setVisibility(View.GONE);
                        retryLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    // This runs once parsing and caching succeeded, and it re-reads the cache file.
                    // The fresh timestamp written above lets that pass use the cache instead of
                    // fetching again.
                    if (JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.FOLDER_DAILY_FEED) == null) {
                        retryLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    loadCachedOrFetch();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public final void loadCachedOrFetch() {
        AppLog.debug("WWW", "manageOfflineCatData() called");
        String cachedJson = JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.FOLDER_DAILY_FEED);
        if (cachedJson != null) {
            long currentTime = System.currentTimeMillis();
            // With no stored time, the fixed default string is parsed instead, and the cache age
            // is measured from it.
            String storedCategoryName = PrefsHelper.getInstance(getActivity()).getString("pref_key_category_wise_theame_" + categoryName, "1570007491990");
            long mDiff = currentTime - Long.parseLong(storedCategoryName);
            // Cached data is used for up to 3 hours.
            if (TimeUnit.MILLISECONDS.toHours(mDiff) < 3) {
                // Each read replaces rawItems, so the list mirrors the whole cache file, including
                // pages that appendMoreThemes has added to it.
                this.rawItems = new ArrayList<>();
                this.rawItems.addAll(JsonFileStore.parseThemeDetailsWithPreview(cachedJson,"data"));
                themeItems.size();
                AppLog.debug("VVVb", "mTempMusicDatas : Size " + rawItems.size());
                buildItemsWithAds();
                showThemeGrid();
                return;
            }
            // A stale cache is not shown offline; the retry layout appears instead, just as when
            // no cache exists.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            loadingLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        // It is reached only when online and the cache is missing or stale.
        fetchCategoryThemes(categoryName, String.valueOf(categoryId), AppConstants.DAILY_FEED_PARENT_ID);
    }

    /**
     * The guard makes this do nothing until showThemeGrid has built the grid; after that, every
     * non-ad item whose bundle file name matches, ignoring case, is marked downloaded.
     */
    public void markThemeDownloaded(String fileName) {
        if (gridLayoutManager == null || adapter == null || recyclerView == null) {
            return;
        }
        for (int index = 0; index < themeItems.size(); index++) {
            // This is always true inside the loop. isAd() marks ad placeholders, which have no file
            // and are skipped.
            if (index <= themeItems.size() - 1) {
                if (!themeItems.get(index).isAd()) {
                    if (themeItems.get(index).getBundleFileName().equalsIgnoreCase(fileName)) {
                        themeItems.get(index).setDownloading(false);
                        themeItems.get(index).setDownloaded(true);
                        // Only an attached row returns a holder; for an off-screen row the lookup
                        // gives null and just the item's flags change.
                        ThemeAdapter4.VideoHolder viewHolder = (ThemeAdapter4.VideoHolder) recyclerView.findViewHolderForAdapterPosition(index);
                        if (viewHolder != null) {
                            viewHolder.donutProgress.setVisibility(View.GONE);
                            viewHolder.downloadMask.setVisibility(View.GONE);
                            viewHolder.downloadIcon.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reverses a download: matching items lose both flags, and their visible rows hide progress
     * and mask and show the download icon again.
     */
    public void markThemeNotDownloaded(String fileName) {
        if (gridLayoutManager == null || adapter == null || recyclerView == null) {
            return;
        }
        for (int index = 0; index < themeItems.size(); index++) {
            if (index <= themeItems.size() - 1) {
                if (!themeItems.get(index).isAd()) {
                    if (themeItems.get(index).getBundleFileName().equalsIgnoreCase(fileName)) {
                        themeItems.get(index).setDownloading(false);
                        themeItems.get(index).setDownloaded(false);
                        ThemeAdapter4.VideoHolder viewHolder = (ThemeAdapter4.VideoHolder) recyclerView.findViewHolderForAdapterPosition(index);
                        if (viewHolder != null) {
                            viewHolder.donutProgress.setVisibility(View.GONE);
                            viewHolder.downloadMask.setVisibility(View.GONE);
                            viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }


    /**
     * A theme counts as downloaded when either its zip path or its download path exists on disk;
     * ad placeholders are skipped.
     */
    public final void updateDownloadedFlags() {
        for (int i = 0; i < themeItems.size(); i++) {
            if (!themeItems.get(i).isAd()) {
                if (new File(themeItems.get(i).getZipPath()).exists() || new File(themeItems.get(i).getDownloadPath()).exists()) {
                    themeItems.get(i).setDownloaded(true);
                } else {
                    themeItems.get(i).setDownloaded(false);
                }
            }
        }
    }

    /**
     * Insets grid cells so outer edges are wider than the gap between the two columns; the side is
     * picked from the parity of the adapter position.
     */
    public  class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int edgeSpacing;
        public int itemSpacing;

        public SpacingItemDecoration(int edgeSpacing, int itemSpacing) {
            this.edgeSpacing = edgeSpacing;
            this.itemSpacing = itemSpacing;
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Positions 0 and 1 form the first row and get the full edge spacing on top; other
            // rows get half the item spacing, which adds to the bottom inset of the row above.
            if (position == 0 || position == 1) {
                outRect.top = edgeSpacing;
            } else {
                outRect.top = itemSpacing / 2;
            }
            outRect.bottom = itemSpacing / 2;
            // With showThemeGrid's values (edge 12 dp, item 2 dp), even positions get 16 dp left
            // and 6 dp right, odd positions 6 dp left and 16 dp right, and rows sit 2 dp apart.
            if (position % 2 == 0) {
                outRect.left = edgeSpacing + (itemSpacing * 2);
                outRect.right = edgeSpacing / 2;
            } else {
                outRect.left = edgeSpacing / 2;
                outRect.right = edgeSpacing + (itemSpacing * 2);
            }

        }
    }

    public final void loadTrendingThemes() {
        AppLog.debug("EEE", "CategoryName = " + this.categoryName);
        String manageOfflineTrendingData = JsonFileStore.readCategoryJsonFromFolder("Trending", AppConstants.FOLDER_DAILY_FEED);
        if (manageOfflineTrendingData != null) {
            this.rawItems = new ArrayList<>();
            // Items are parsed with the key "Trending" rather than "data"; a null result returns
            // without showing the grid or hiding the spinner.
            ArrayList<ThemeItem> NTRead = JsonFileStore.parseThemeDetailsWithPreview(manageOfflineTrendingData,"Trending");
            if (NTRead != null) {
                AppLog.debug("EEE", "NTRead!=null");
                this.rawItems.addAll(NTRead);
                AppLog.debug("EEE", "NTRead!=null  " + this.rawItems.size());
                buildItemsWithAds();
                this.loadingLayout.setVisibility(View.GONE);
                showThemeGrid();
                return;
            }
            return;
        }
        // Without a cached file only a toast appears; the loading and retry layouts keep their
        // current state.
        Toast.makeText(this.context, this.context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
    }

    public final void showThemeGrid() {
        this.loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        // Both overlays are hidden first, so an empty list leaves a blank page with no adapter and
        // no retry button.
        if (themeItems.size() == 0) {
            return;
        }

        // Download flags are refreshed from disk before the adapter binds, so the first rows
        // reflect files already present.
        updateDownloadedFlags();
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(DimensionUtil.dpToPx(this.context, 12.0f), DimensionUtil.dpToPx(this.context, 2.0f));
        gridLayoutManager = new GridLayoutManager(context, 2);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.addItemDecoration(itemDecoration);
        RecyclerView recyclerView = this.recyclerView;
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        ((androidx.recyclerview.widget.DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ThemeAdapter4 adapter = this.adapter = new ThemeAdapter4(context, themeItems, false, this);
        recyclerView.setAdapter(adapter);
        // Scrolling down to the last row asks for more; the footer shows its spinner meanwhile.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Fires only while scrolling down, while hasMoreData holds, and when the last item
                // is visible: with 34 items, position 33 must be the last visible one.
                if (dy > 0 && hasMoreData && gridLayoutManager.findLastVisibleItemPosition() == themeItems.size() - 1) {
                    // hasMoreData is cleared before the request so later scroll events cannot
                    // start a second page; the row at themeItems.size() is announced for the
                    // footer.
                    hasMoreData = false;
                    adapter.notifyItemInserted(themeItems.size());
                    loadMoreThemes();
                }
            }
        });
        // View types 0 and 1 fill one of the two columns, and type 4 spans both.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int pos) {
                int viewType = CategoryThemeFragment2.this.adapter.getItemViewType(pos);
                if (viewType == 0 || viewType == 1) {
                    return 1;
                }
                if (viewType != 4) {
                    return -1;
                }
                return 2;
            }
        });
    }


    /**
     * Only rows inside the visible range are checked, so progress for an off-screen theme does not
     * reach its item's flags.
     */
    public void updateDownloadProgress(String fileName, float progress) {
        if (gridLayoutManager == null || adapter == null || recyclerView == null) {
            return;
        }
        int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
        // -1 means the layout has no visible items yet.
        if (firstVisibleItem == -1 || lastVisibleItem == -1) {
            return;
        }
        int i = firstVisibleItem;
        while (i <= lastVisibleItem) {
            // The visible range can include the footer position past the list, so indexes beyond
            // the last item are skipped.
            if (i <= themeItems.size() - 1) {
                if (!themeItems.get(i).isAd()) {
                    if (themeItems.get(i).getBundleFileName().equalsIgnoreCase(fileName)) {
                        themeItems.get(i).setDownloading(true);
                        themeItems.get(i).setDownloaded(false);
                        // The float progress is truncated, so 42.9 is stored and shown as 42.
                        themeItems.get(i).setDownloadProgress((int) progress);
                        ThemeAdapter4.VideoHolder viewHolder = (ThemeAdapter4.VideoHolder) recyclerView.findViewHolderForAdapterPosition(i);
                        if (viewHolder != null) {
                            viewHolder.donutProgress.setVisibility(View.VISIBLE);
                            viewHolder.downloadIcon.setVisibility(View.GONE);
                            viewHolder.donutProgress.setProgress((int) progress);
                        }
                    }
                }
            }
            i++;
        }
    }

    /**
     * Expects the body as data, then a first entry holding a themes array; only that first entry
     * is read, and an empty data array throws JSONException and takes the failure path.
     */
    public final void appendMoreThemes(JSONObject body) {
        themeItems.size();

        if (body != null) {
            try {
                JSONArray dataArray = body.getJSONArray("data");
                JSONObject firstCategory = dataArray.getJSONObject(0);
                JSONArray themesArray = firstCategory.getJSONArray("themes");

                // The current category cache must hold a JSON array string, since it is parsed
                // with new JSONArray below and extended in place.
                String categoryJsonArray = JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.FOLDER_DAILY_FEED);

                String searchListArray = JsonFileStore.readCategoryJsonFromFolder("searchlist", AppConstants.FOLDER_DAILY_FEED);
                AppLog.info("loadMoreData", "" + themesArray.length());


                // The "searchlist" file starts empty when no category has saved one yet.
                JSONArray categoryArray = new JSONArray(categoryJsonArray);
                JSONArray searchListJsonArray = searchListArray == null ? new JSONArray() : new JSONArray(searchListArray);
                AppLog.info("loadMoreData", "" + categoryArray.length());
                // No duplicate check is made, so a theme returned twice is stored twice in both
                // arrays.
                for (int i = 0; i < themesArray.length(); i++) {
                    categoryArray.put(themesArray.get(i));
                    searchListJsonArray.put(themesArray.get(i));
                }
                AppLog.info("loadMoreData", "" + categoryArray.length());

                // Both files are overwritten with the extended arrays before the category file is
                // read back for display.
                JsonFileStore.saveJsonToSubdir(categoryArray.toString(), categoryName, AppConstants.FOLDER_DAILY_FEED);
                JsonFileStore.saveJsonToSubdir(searchListJsonArray.toString(), "searchlist", AppConstants.FOLDER_DAILY_FEED);

                String categoryJson = JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.FOLDER_DAILY_FEED);
                AppLog.info("loadMoreData", categoryJson);
                if (categoryJson != null) {
                    if (rawItems != null) {
                        rawItems.clear();
                    }
                    rawItems = new ArrayList<>();

                      rawItems.addAll(JsonFileStore.parseThemeDetailsWithPreview(categoryJson,"data"));
                    buildItemsWithAds();
                    // The list is rebuilt from the re-read cache so ad slots stay correctly
                    // spaced. The adapter reads the themeItems field, so it shows the new list.
                    adapter.notifyDataSetChanged();

                    // An empty themes array still reaches here: the list is rebuilt unchanged,
                    // scrolling is re-enabled and nextPage still advances.
                    hasMoreData = true;
                    nextPage++;
                    AppLog.info("afterAddData", "" + themeItems.size());
                }
                AppLog.info("newJsonArray", categoryArray.toString());
            } catch (JSONException e) {
                // A parse failure marks the footer as failed and redraws it; hasMoreData stays
                // false, so scrolling requests no further page.
                loadFailed = true;
                adapter.notifyItemChanged(themeItems.size());
                e.printStackTrace();
            }

        }
    }
}
