/*
 * Shows the themes of one category in a two-column grid. Themes come from a per-category JSON file
 * in AppConstants.JSON_FOLDER when the file was saved less than three hours ago; otherwise they
 * come from a server request that writes the file, stamps the time in preferences and then reloads
 * from the file. Parsed themes go into rawItems, and buildItemList copies them into items with ad
 * placeholders between them; items is what ThemeAdapter2 shows. Scrolling to the last row fetches
 * the next page, which is appended to the category file and to the shared "searchlist" file, and
 * then the whole list is rebuilt. Download callbacks update the matching items and any views
 * currently on screen. The "Trending" category is read only from its saved file.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.adapter.ThemeAdapter2;
import app.media.model2.CategoryItem;
import app.media.model2.ThemeItem;
import app.media.util.AppConstants;
import app.media.util.AppLog;
import app.media.util.DimensionUtil;
import app.media.util.JsonFileStore;
import app.media.util.PrefsHelper;
import app.media.util.NetworkUtils;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.network.RetofitApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThemeCategoryFragment2 extends LazyLoadFragment {

    public Context context;
    /**
     * items is the displayed list, made of rawItems with ad placeholders; rawItems holds only the
     * themes parsed from the cached JSON.
     */
    public ArrayList<ThemeItem> items = new ArrayList();
    public ArrayList<ThemeItem> rawItems = new ArrayList();
    public boolean loadingMore;
    /**
     * canLoadMore gates the scroll listener; nextPage starts at 1 and goes up only after a page
     * has been merged; loadFailed is set when a load-more fails.
     */
    public boolean canLoadMore = true;
    public boolean loadFailed = false;
    public int nextPage = 1;
    /**
     * Stays null until setupAdapter runs, and the download callbacks return early while it is
     * null.
     */
    public GridLayoutManager layoutManager;
    public int categoryId;

    public RecyclerView recyclerView;
    public ThemeAdapter2 adapter;

    public Button retryButton;
    public LinearLayout retryLayout;
    public RelativeLayout loadingLayout;
    public String categoryName;

    /**
     * The category id goes through Integer.parseInt, so a non-numeric id throws
     * NumberFormatException here; CategoryThemeCount is always 1.
     */
    public static ThemeCategoryFragment2 newInstance(
            CategoryItem categoryItem,
            int thisPage
    ) {
        ThemeCategoryFragment2 fragment = new ThemeCategoryFragment2();
        Bundle args = new Bundle();
        args.putString("CategoryName", categoryItem.getName());
        args.putInt("CategoryId", Integer.parseInt(categoryItem.getId()));
        args.putInt("CategoryThemeCount", 1);
        args.putInt("ThisPage", thisPage);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onLazyLoad() {
        // All content loading starts from this lazy-load hook rather than from onCreateView.
        showCategoryContent();
    }


    public final void addListener() {
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // With a network the retry button swaps the retry panel for the spinner and
                // fetches again; without one it shows a toast and leaves the retry panel up.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    ThemeCategoryFragment2.getLoadingLayout(ThemeCategoryFragment2.this).setVisibility(View.VISIBLE);
                    ThemeCategoryFragment2.getRetryLayout(ThemeCategoryFragment2.this).setVisibility(View.GONE);
                    ThemeCategoryFragment2 themeCategoryFragment = ThemeCategoryFragment2.this;
                    themeCategoryFragment.fetchCategoryThemes(ThemeCategoryFragment2.getCategoryName(themeCategoryFragment), String.valueOf(ThemeCategoryFragment2.getCategoryId(ThemeCategoryFragment2.this)), AppConstants.CATEGORY_REQUEST_KEY);
                    return;
                }
                Toast.makeText(ThemeCategoryFragment2.getHostContext(ThemeCategoryFragment2.this), ThemeCategoryFragment2.getHostContext(ThemeCategoryFragment2.this).getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                ThemeCategoryFragment2.getLoadingLayout(ThemeCategoryFragment2.this).setVisibility(View.GONE);
                ThemeCategoryFragment2.getRetryLayout(ThemeCategoryFragment2.this).setVisibility(View.VISIBLE);
            }
        });
    }


    public final void showCategoryContent() {
        // A categoryName of "Trending" (in any letter case) is served only from its saved file and
        // is never requested.
        if (categoryName.equalsIgnoreCase("Trending")) {
            loadTrending();
        } else {
            try {
                // An empty list means nothing has been loaded yet; a non-empty one is reused and
                // simply bound to the newly created RecyclerView.
                if (items != null && items.size() == 0) {
                    loadCategory();
                } else {
                    setupAdapter();
                    loadingLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    // An ad placeholder follows the second theme and then fills every eleventh slot.
    public final void buildItemList() {
        try {
            // Worked example: with themes T0..T9, the ad goes after T1 at index 2 and adCount
            // becomes 10; the size reaches 10 after T8, so the next ad sits at index 10; the later
            // ones fall at 21, 32 and so on. Fewer than two themes gives no ad.
            items = new ArrayList<>();
            int adCount = 0;
            for (int i = 0; i < rawItems.size(); i++) {
                items.add(rawItems.get(i));
                if (i == 1) {
                    ThemeItem themeItem = new ThemeItem();
                    themeItem.setAdItem(true);
                    items.add(themeItem);
                    adCount = 10;
                } else if (items.size() == adCount) {
                    AppLog.info("InserFb", "Add : " + i);
                    ThemeItem themeItem = new ThemeItem();
                    themeItem.setAdItem(true);
                    items.add(themeItem);
                    adCount = adCount + 11;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onAttach(Context context) {
        super.onAttach(context);

        // This context is used for toasts, string lookups, the GridLayoutManager and the
        // dp-to-pixel conversion.
        this.context = context;
        PrefsHelper.getInstance(this.context);
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.categoryName = getArguments().getString("CategoryName");
            this.categoryId = getArguments().getInt("CategoryId");
            getArguments().getInt("CategoryThemeCount");
            getArguments().getInt("ThisPage");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.info("VideoAds", "onCreateView");
        View v = getLayoutInflater().inflate(R.layout.fragment_theame_page, container, false);

        this.loadingLayout = (RelativeLayout) v.findViewById(R.id.rl_loading_pager);

        this.recyclerView = (RecyclerView) v.findViewById(R.id.rv_recycler_view);
        // Nested scrolling is turned off so the grid does not take part in a parent's nested
        // scroll.
        recyclerView.setNestedScrollingEnabled(false);

        this.retryLayout = (LinearLayout) v.findViewById(R.id.llRetry);
        this.retryButton = (Button) v.findViewById(R.id.btnRetry);

        recyclerView.setHasFixedSize(true);

        // This must run after retryButton has been looked up, because the listener is attached to
        // it.
        addListener();
        return v;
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

    /**
     * This requests the next page of this category, starting at page "1". On failure it turns off
     * further load-more and tells the adapter where the list ends, so a load-more footer can
     * switch to an error state.
     */
    public void loadMoreFromServer() {
        AppLog.debug("RetrofitResponce", "loadMore");

        // The page number is sent as text from nextPage, which this method does not change; only
        // mergeLoadedThemes advances it.
        RetofitApiClient.getDefaultClient().create(RetofitApiClient.ApiInterface.class).loadMoreList(AppConstants.LOAD_MORE_REQUEST_KEY, "" + nextPage, AppConstants.LOAD_MORE_REQUEST_TYPE, "" + this.categoryId).enqueue(new Callback<JsonObject>() {
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(ThemeCategoryFragment2.getHostContext(ThemeCategoryFragment2.this), "No Internet Connection!", Toast.LENGTH_SHORT).show();

                ThemeCategoryFragment2.setLoadingMore(ThemeCategoryFragment2.this, false);
                // canLoadMore stays false after a failure, so scrolling makes no further requests
                // until a page merges successfully.
                canLoadMore = false;
                loadFailed = true;
                // Position items.size() is the footer slot that the scroll listener announced with
                // notifyItemInserted.
                ThemeCategoryFragment2.getAdapter(ThemeCategoryFragment2.this).notifyItemChanged(items.size());
            }

            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject result;
                        loadFailed = false;
                        // Gson turns the body back into JSON text so that org.json can parse it.
                        result = new JSONObject(new Gson().toJson(response.body()));
                        ThemeCategoryFragment2.appendMoreThemes(ThemeCategoryFragment2.this, result);

                    } catch (JSONException e) {
                        // Only loadingMore is reset here; canLoadMore keeps the false value the
                        // scroll listener set.
                        ThemeCategoryFragment2.setLoadingMore(ThemeCategoryFragment2.this, false);
                        e.printStackTrace();
                    }
                } else {
                    ThemeCategoryFragment2.setLoadingMore(ThemeCategoryFragment2.this, false);
                    canLoadMore = false;
                    loadFailed = true;
                    ThemeCategoryFragment2.getAdapter(ThemeCategoryFragment2.this).notifyItemChanged(items.size());
                }
            }
        });
    }

    public void fetchCategoryThemes(String cName,String cId,String page) {
        // The page argument is sent as the first request parameter; the callers in this class pass
        // AppConstants.CATEGORY_REQUEST_KEY. cName is used only for the file name and the
        // preference key, and cId selects the category.
        RetofitApiClient.getClientFor(getActivity()).create(RetofitApiClient.ApiInterface.class).getCatwiseData(page, cId).enqueue(new Callback<JsonObject>() {
            public void onFailure(Call<JsonObject> call, Throwable t) {
                getLoadingLayout(ThemeCategoryFragment2.this).setVisibility(View.GONE);
                getRetryLayout(ThemeCategoryFragment2.this).setVisibility(View.VISIBLE);
            }

            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.isSuccessful()) {
                        try {
                            getLoadingLayout(ThemeCategoryFragment2.this).setVisibility(View.GONE);
                            getRetryLayout(ThemeCategoryFragment2.this).setVisibility(View.GONE);
                                JSONObject result = new JSONObject(new Gson().toJson(response.body()));
                                // The response is written to the category file first, and the save
                                // time is then stamped so loadCategory can treat the file as
                                // fresh.
                                new NetworkUtils().saveCategoryData(result, getActivity(),cName, AppConstants.JSON_FOLDER);
                                long dataSavingTime = System.currentTimeMillis();
                                // This key must match the one loadCategory reads, or the cache
                                // would always look stale.
                                String prefKey = "pref_key_category_wise_theame_"+cName;
                                PrefsHelper.getInstance(getActivity()).putString(prefKey, String.valueOf(dataSavingTime));
                                // The file is read back to confirm it exists; if it is missing,
                                // the retry panel is shown instead.
                                if (JsonFileStore.readCategoryJsonFromFolder(cName, AppConstants.JSON_FOLDER) == null) {
                                    getRetryLayout(ThemeCategoryFragment2.this).setVisibility(View.VISIBLE);
                                    return;
                                }
                                // loadCategory now finds a timestamp under three hours old, so it
                                // shows the saved file without making a second request.
                                reloadCategory(ThemeCategoryFragment2.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        getLoadingLayout(ThemeCategoryFragment2.this).setVisibility(View.GONE);
                        getRetryLayout(ThemeCategoryFragment2.this).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void mergeLoadedThemes(JSONObject result){
        int previousSize;
        previousSize = items.size();
        if (result != null) {
            try {
                String mAnimDatas = null;
                // The new page is expected as the "themes" array of the first element of "data".
                JSONArray newListJsonArray=result.getJSONArray("data").getJSONObject(0).getJSONArray("themes");
                mAnimDatas = JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.JSON_FOLDER);
                String mSearchListDatas = JsonFileStore.readCategoryJsonFromFolder("searchlist", AppConstants.JSON_FOLDER);

                AppLog.debug("loadMoreData",""+newListJsonArray.length());
                // The "searchlist" file starts empty when no category has saved one yet.
                JSONArray oldJsonArray = new JSONArray(mAnimDatas);
                // A missing "searchlist" file starts as an empty array rather than failing, so the
                // first merge creates it.
                JSONArray searchJsonArray = mSearchListDatas == null ? new JSONArray() : new JSONArray(mSearchListDatas);
                AppLog.debug("loadMoreData",""+oldJsonArray.length());
                // Each new theme is appended to both the category cache and the shared search
                // list.
                for (int i = 0; i < newListJsonArray.length(); i++) {
                    oldJsonArray.put(newListJsonArray.get(i));
                    searchJsonArray.put(newListJsonArray.get(i));
                }
                AppLog.debug("loadMoreData",""+oldJsonArray.length());
                // Both files are rewritten in full with the merged arrays.
                JsonFileStore.saveJsonToSubdir(oldJsonArray.toString(), categoryName, AppConstants.JSON_FOLDER);
                JsonFileStore.saveJsonToSubdir( searchJsonArray.toString(), "searchlist", AppConstants.JSON_FOLDER);

                // The list shown is parsed from the re-read file, so the screen matches what was
                // saved.
                String mAnimDatasNew  = JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.JSON_FOLDER);
                AppLog.debug("loadMoreData",mAnimDatasNew);
                if (mAnimDatasNew != null) {
                    if (rawItems != null) {
                        rawItems.clear();
                    }
                    rawItems = new ArrayList<>();
                    rawItems.addAll(JsonFileStore.parseThemeDetailsWithPreview(mAnimDatasNew,"data"));
                    // The whole items list is rebuilt, so ad positions are worked out again across
                    // the full merged list.
                    buildItemList();
                    adapter.notifyDataSetChanged();
                    canLoadMore = true;
                    // The page counter moves on only after a successful merge; a failed page is
                    // requested again with the same number.
                    nextPage++;
                    AppLog.debug("afterAddData",""+items.size());
                }

                AppLog.debug("newJsonArray",oldJsonArray.toString());

            } catch (JSONException e) {
                // A malformed page marks the failure and refreshes the footer slot at
                // items.size().
                loadFailed = true;
                adapter.notifyItemChanged(items.size());
                e.printStackTrace();
            }
        }
    }

    public final void loadCategory(){
        AppLog.info("WWW","manageOfflineCatData() called");
        String mAnimDatasOffline  = JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.JSON_FOLDER);
        int dataSize = 0;
        if(mAnimDatasOffline != null) {
            long currentTime = System.currentTimeMillis();
            String prefKey = "pref_key_category_wise_theame_"+categoryName;
            // When no timestamp is stored, a fixed constant is used in its place.
            long preTime = Long.parseLong(PrefsHelper.getInstance(getActivity()).getString(prefKey,"1570007491990"));
            long diff = currentTime - preTime;
            // toHours truncates: a file saved 179 minutes ago gives 2 and is shown from the cache,
            // while one saved 180 minutes ago gives 3 and triggers a refetch.
            long hourLimit = TimeUnit.MILLISECONDS.toHours(diff);
            // Cached data younger than three hours is shown without a new request.
            if (hourLimit < 3L) {
                rawItems = new ArrayList<>();
                rawItems.addAll(JsonFileStore.parseThemeDetailsWithPreview(mAnimDatasOffline,"data"));
                dataSize = items.size();
                AppLog.info("VVVb", "mTempMusicDatas : Size " + rawItems.size());
                buildItemList();
                loadingLayout.setVisibility(View.GONE);
                // setupAdapter comes after buildItemList because it returns early when items is
                // empty.
                setupAdapter();
            } else {
                // A stale cache with no network shows the retry panel instead of the old data.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
                } else {
                    fetchCategoryThemes(categoryName, String.valueOf(this.categoryId), AppConstants.CATEGORY_REQUEST_KEY);
                }
            }
        } else {
            // With no cached file at all, the only choices are a network fetch or the retry panel.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
            } else {
                fetchCategoryThemes(categoryName, String.valueOf(this.categoryId), AppConstants.CATEGORY_REQUEST_KEY);
            }
        }
    }


    public void onDownloadComplete(String animFileName) {
        // Download events are ignored until setupAdapter has created the layout manager and the
        // adapter.
        if (layoutManager == null || adapter == null || recyclerView==null) {
            return;
        }
        // Every matching non-ad item is updated, not only the first, and names are compared
        // without regard to letter case.
        for (int i = 0; i < items.size(); i++) {
            if (i <= items.size() - 1 && !items.get(i).isAdItem()) {
                if (items.get(i).getAnimFileName().equalsIgnoreCase(animFileName)) {
                    items.get(i).setDownloading(false);
                    items.get(i).setDownloaded(true);
                    // findViewHolderForAdapterPosition returns null for rows that are not laid
                    // out; in that case only the item's flags change here. The cast relies on
                    // non-ad positions holding a ThemeAdapter2.VideoHolder.
                    ThemeAdapter2.VideoHolder holder = (ThemeAdapter2.VideoHolder) this.recyclerView.findViewHolderForAdapterPosition(i);

                    if (holder != null) {
                        holder.downloadProgress.setVisibility(View.GONE);
                        holder.downloadMask.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Clears both flags and shows the download icon again so the theme can be downloaded once
     * more.
     */
    public void onDownloadFailed(String animFileName) {
        if (layoutManager == null || adapter == null || recyclerView==null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (i <= items.size() - 1 && !items.get(i).isAdItem()) {
                if (items.get(i).getAnimFileName().equalsIgnoreCase(animFileName)) {
                    items.get(i).setDownloading(false);
                    items.get(i).setDownloaded(false);

                    ThemeAdapter2.VideoHolder holder = (ThemeAdapter2.VideoHolder) this.recyclerView.findViewHolderForAdapterPosition(i);

                    if (holder != null) {
                        holder.downloadProgress.setVisibility(View.GONE);
                        holder.downloadMask.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * A theme counts as downloaded when either its main file or its zip file exists on disk; ad
     * placeholders are skipped.
     */
    public final void updateDownloadedStates() {
        for (int j = 0; j < items.size(); j++) {
            if (!items.get(j).isAdItem()) {
                File animMainFile = new File(items.get(j).getMainFilePath());
                File animZipFile = new File(items.get(j).getZipFilePath());
                if (animMainFile.exists() || animZipFile.exists()) {
                    items.get(j).setDownloaded(true);
                } else {
                    items.get(j).setDownloaded(false);
                }
            }
        }
    }

    public void onDownloadProgress(String animFileName, float progress) {
        LinearLayoutManager linearLayoutManager = this.layoutManager;
        if (linearLayoutManager == null || adapter == null) {
            return;
        }
        // Only the visible range is scanned; both calls return -1 when nothing is laid out, and
        // then nothing is updated.
        int firstVisiblePos = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePos = this.layoutManager.findLastVisibleItemPosition();
        if (!(firstVisiblePos == -1 || lastVisiblePos == -1 || this.recyclerView == null)) {
            for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
                // Positions past the end of items, such as the load-more footer, are skipped by
                // the bounds check.
                if (i <= this.items.size() - 1 && !((ThemeItem) this.items.get(i)).isAdItem()) {
                    if (((ThemeItem) this.items.get(i)).getAnimFileName().equalsIgnoreCase(animFileName)) {
                        ((ThemeItem) this.items.get(i)).setDownloading(true);
                        ((ThemeItem) this.items.get(i)).setDownloaded(false);
                        ((ThemeItem) this.items.get(i)).setDownloadProgress((int) progress);

                        ThemeAdapter2.VideoHolder holder = (ThemeAdapter2.VideoHolder) this.recyclerView.findViewHolderForAdapterPosition(i);

                        if (holder != null) {
                            holder.downloadProgress.setVisibility(View.VISIBLE);
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.downloadProgress.setProgress((int) progress);
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks matching items as downloading with progress 0 and swaps the icon for the progress bar
     * on any visible row.
     */
    public void onDownloadStart(final String animFileName) {
        AppLog.info("BF", "onProgress() called AnimFileName = " + animFileName);
        if (layoutManager == null || adapter == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (i <= items.size() - 1 && !items.get(i).isAdItem()) {
                if (items.get(i).getAnimFileName().equalsIgnoreCase(animFileName)) {
                    items.get(i).setDownloading(true);
                    items.get(i).setDownloaded(false);
                    items.get(i).setDownloadProgress(0);

                    ThemeAdapter2.VideoHolder holder = (ThemeAdapter2.VideoHolder) this.recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.downloadProgress.setVisibility(View.VISIBLE);
                        holder.downloadProgress.setProgress(0.0f);
                    }
                }
            }
        }
    }


    public final void loadTrending(){
        AppLog.info("EEE","CategoryName = "+categoryName);
        String mAnimDatasOffline  = JsonFileStore.readCategoryJsonFromFolder("Trending", AppConstants.JSON_FOLDER);
        if (mAnimDatasOffline != null){
            rawItems = new ArrayList<>();
            // The Trending file is parsed with the key "Trending", while category files use
            // "data".
            ArrayList<ThemeItem> mTempAnimDatas= JsonFileStore.parseThemeDetailsWithPreview(mAnimDatasOffline,"Trending");
            if(mTempAnimDatas!=null) {
                AppLog.info("EEE","NTRead!=null");
                rawItems.addAll(mTempAnimDatas);
                AppLog.info("EEE","NTRead!=null  "+rawItems.size());
                buildItemList();
                loadingLayout.setVisibility(View.GONE);
                setupAdapter();
            }
        }
        else {
            // A missing Trending file only shows a toast; no request is made and the loading
            // overlay stays visible.
            Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
        }
    }

    public final void setupAdapter(){
    
        AppLog.info("TTT", "settingAdapter() called");
        // With no items there is no adapter or layout manager, so the download callbacks stay
        // inert.
        if (items.size() == 0){
            return;
        }
        Collections.shuffle(rawItems);
        // Download flags are set from disk before the adapter is created, so the first binding
        // already reflects them.
        updateDownloadedStates();
        this.layoutManager = new GridLayoutManager(this.context, 2);
        this.recyclerView.setLayoutManager(this.layoutManager);

        // A 12 dp edge spacing and a 2 dp inner spacing feed GridSpacingDecoration.
        int mSpace = DimensionUtil.dpToPx(context, 12.0F);
        int mSpaceTwo = DimensionUtil.dpToPx(
                context,
                2.0F
        );
        this.recyclerView.addItemDecoration(
                new GridSpacingDecoration(
                        mSpace,
                        mSpaceTwo
                )
        );

        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        ((androidx.recyclerview.widget.DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);


        // The adapter is given the fragment itself as well as the context and the items.
        adapter = new ThemeAdapter2(this.context, items, false, this);
        recyclerView.setAdapter(adapter);
        // Scrolling down to the last row asks for more; the footer shows its spinner meanwhile.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // A request fires only while scrolling down, when the last item is visible and no
                // load is pending.
                if (dy > 0 && canLoadMore && layoutManager.findLastVisibleItemPosition() == items.size() - 1) {
                    // canLoadMore is cleared before the request so that further scroll events do
                    // not send a second request for the same page.
                    canLoadMore = false;
                    adapter.notifyItemInserted(items.size());
                    loadMoreFromServer();
                }
            }
        });
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                // View types 0 and 1 take one of the two columns, and type 4 takes the full row.
                int viewType = ThemeCategoryFragment2.getAdapter(ThemeCategoryFragment2.this).getItemViewType(position);
                if (viewType == 0 || viewType == 1) {
                    return 1;
                } else if (viewType != 4) {
                    return -1;
                } else {
                    return 2;
                }
            }
        });
    }

    /**
     * These static accessors give the anonymous callbacks access to the fragment's fields and
     * methods.
     */
    public static ThemeAdapter2 getAdapter(ThemeCategoryFragment2 themeCategoryFragment) {
        return themeCategoryFragment.adapter;
    }

    public static Context getHostContext(ThemeCategoryFragment2 themeCategoryFragment) {
        return themeCategoryFragment.context;
    }

    public static RelativeLayout getLoadingLayout(ThemeCategoryFragment2 themeCategoryFragment) {
        return themeCategoryFragment.loadingLayout;
    }

    public static LinearLayout getRetryLayout(ThemeCategoryFragment2 themeCategoryFragment) {
        return themeCategoryFragment.retryLayout;
    }

    public static String getCategoryName(ThemeCategoryFragment2 themeCategoryFragment) {
        return themeCategoryFragment.categoryName;
    }

    public static int getCategoryId(ThemeCategoryFragment2 themeCategoryFragment) {
        return themeCategoryFragment.categoryId;
    }

    public static void reloadCategory(ThemeCategoryFragment2 themeCategoryFragment) {
        themeCategoryFragment.loadCategory();
    }

    public static void appendMoreThemes(ThemeCategoryFragment2 themeCategoryFragment,JSONObject result) {
        themeCategoryFragment.mergeLoadedThemes(result);
    }

    /**
     * Returns the value that was passed in.
     */
    public static boolean setLoadingMore(ThemeCategoryFragment2 themeCategoryFragment, boolean loadingMore) {
        themeCategoryFragment.loadingMore = loadingMore;
        return loadingMore;
    }



    /**
     * Adds spacing around grid cells and decides left or right column by whether the adapter
     * position is even or odd.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public int edgeSpacing;
        public int spacing;

        public GridSpacingDecoration(int edgeSpacing, int spacing) {
            this.edgeSpacing = edgeSpacing;
            this.spacing = spacing;
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Positions 0 and 1 form the first row and get the full edge spacing on top; every
            // other cell gets half the inner spacing.
            outRect.top = position == 0 || position==1 ? this.edgeSpacing : this.spacing / 2;
            outRect.bottom = this.spacing / 2;
            if (position % 2 == 0) {
                // Example with edgeSpacing 12 and spacing 2 px: a left cell gets left 16 and right
                // 6, a right cell gets left 6 and right 16, so neighbouring cells sit 12 px apart.
                outRect.left = (this.spacing * 2) + this.edgeSpacing;
                outRect.right = this.edgeSpacing / 2;
                return;
            }
            outRect.left = this.edgeSpacing / 2;
            outRect.right = this.edgeSpacing + (this.spacing * 2);
        }
    }

}
