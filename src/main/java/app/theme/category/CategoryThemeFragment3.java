/*
 * Shows one category's themes in a two-column grid with ad placeholders mixed in. The themes come
 * from a saved JSON file, which is fetched again from the server once it is three or more hours
 * old. onLazyLoad calls setupContent, which takes the trending file, the cache-or-fetch path or an
 * already built list; each successful path ends in setupRecyclerView, which needs the category
 * from onCreate and the views from onCreateView. Scrolling to the last row requests the next page,
 * which is appended to the saved file; the whole list is then parsed again and the ad slots
 * rebuilt. The mark, start and update methods find a theme by file name and change its download
 * flags and its visible row.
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.adapter.ThemeListAdapter;
import app.media.util.AppConstants;
import app.media.util.AppLog;
import app.media.util.DimensionUtil;
import app.media.util.JsonFileStore;
import app.media.util.PrefsHelper;
import app.media.model2.CategoryItem;
import app.media.model2.ThemeItem;
import app.media.util.NetworkUtils;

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

public class CategoryThemeFragment3 extends LazyLoadFragment {

    public RecyclerView recyclerView;
    /**
     * The list the adapter shows: rawThemes in the same order with ad placeholders added by
     * buildListWithAds. Each rebuild replaces this field with a new list.
     */
    public ArrayList<ThemeItem> themes = new ArrayList<>();
    /**
     * Parsed themes without ads, refilled from the category file on each load and after each
     * appended page.
     */
    public ArrayList<ThemeItem> rawThemes = new ArrayList<>();
    public GridLayoutManager gridLayoutManager;
    /**
     * True when a scroll to the last row may start a page request. The scroll listener clears it
     * while a request runs, onFailure clears it, and a merged page sets it again.
     */
    public boolean hasMore = true;
    public boolean loadingMore;
    /**
     * Next page to request. It advances only after a page is saved and parsed again, so a failed
     * page is requested again.
     */
    public int nextPage = 1;
    public ThemeListAdapter adapter;

    public RelativeLayout loadingLayout;
    public LinearLayout retryLayout;
    public Button retryButton;

    public String categoryName;
    public int categoryId;
    /**
     * Set when a page request or its merge fails, and cleared when a reply succeeds; the footer
     * row is notified when it is set.
     */
    public boolean loadMoreError = false;
    /**
     * Saved in onAttach and used for toasts, the layout manager and the adapter, so those calls
     * need the fragment to be attached.
     */
    public Context attachedContext;

    public CategoryThemeFragment3() {

    }

    /**
     * Packs the category into the arguments that onCreate reads back. The id goes through
     * Integer.parseInt, so an id that is not numeric throws NumberFormatException here; the theme
     * count is always stored as 1.
     */
    public static CategoryThemeFragment3 newInstance(CategoryItem category, int pageNo) {
        CategoryThemeFragment3 fragment = new CategoryThemeFragment3();
        Bundle bundle = new Bundle();
        bundle.putString("CategoryName", category.getName());
        bundle.putInt("CategoryId", Integer.parseInt(category.getId()));
        bundle.putInt("CategoryThemeCount", 1);
        bundle.putInt("ThisPage", pageNo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onLazyLoad() {
        setupContent();
    }

    public final void addListener() {
        // Retry runs the network fetch directly and skips the cache age check. Without a
        // connection it shows a toast and keeps the retry view.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);
                    fetchCategoryData(categoryName, String.valueOf(categoryId), AppConstants.CATEGORY_QUERY_TYPE);
                } else {
                    Toast.makeText(attachedContext, attachedContext.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public final void setupContent() {
        // categoryName comes from the arguments, so a fragment made without newInstance throws
        // NullPointerException here. The trending category is only read from its saved file and
        // never fetched. A non-empty themes list means the data is already built, so only the grid
        // is set up again.
        if (categoryName.equalsIgnoreCase("Trending")) {
            loadTrendingData();
        } else if (themes != null && themes.size() == 0) {
            loadCachedOrFetch();
        } else {
            setupRecyclerView();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    public final void buildListWithAds() {
        try {
            // Traced with 20 themes, ads go in at indices 2, 10 and 21, giving 23 entries. The
            // first ad follows the second theme and sets n to 10; each later ad goes in when the
            // list reaches n entries and moves n on by 11. That leaves 7 themes between the first
            // two ads and 10 between later ones. An ad only follows a theme, so 2 themes end with
            // an ad and 1 theme gets none.
            themes = new ArrayList<>();
            int n = 0;
            for (int i = 0; i < rawThemes.size(); i++) {
                themes.add(rawThemes.get(i));
                if (i == 1) {
                    ThemeItem tempAd = new ThemeItem();
                    tempAd.setAd(true);
                    themes.add(tempAd);
                    n = 10;
                } else if (themes.size() == n) {
                    AppLog.debug("InserFb", "Add : " + i);
                    ThemeItem tempAd = new ThemeItem();
                    tempAd.setAd(true);
                    themes.add(tempAd);
                    n = n + 11;
                }
            }
        } catch (Exception e) {
            // Any exception leaves themes with whatever was built so far, for example an empty
            // list when rawThemes is null.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachedContext = context;
        PrefsHelper.getInstance(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the name and id are kept; setupContent and both requests rely on them.
        if ((getArguments() != null)) {
            categoryName = getArguments().getString("CategoryName");
            categoryId = getArguments().getInt("CategoryId");
            getArguments().getInt("CategoryThemeCount");
            getArguments().getInt("ThisPage");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppLog.debug("VideoAds", "onCreateView");
        View rootView = getLayoutInflater().inflate(R.layout.fragment_theame_page, container, false);
        loadingLayout = rootView.findViewById(R.id.rl_loading_pager);
        recyclerView = rootView.findViewById(R.id.rv_recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        retryLayout = rootView.findViewById(R.id.llRetry);
        retryButton = rootView.findViewById(R.id.btnRetry);
        recyclerView.setHasFixedSize(true);
        // The listener uses retryButton and both layouts, so it is added only after they are
        // found.
        addListener();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pads grid cells in pixels. The first argument sets the outer side and top-row margins and
     * the second the gaps between rows; setupRecyclerView passes 12 dp and 2 dp.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int sideSpacing = 0;
        public int verticalSpacing = 0;

        public GridSpacingItemDecoration(int side, int vertical) {
            sideSpacing = side;
            verticalSpacing = vertical;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Positions 0 and 1 make up the first row of two columns, so only they get the full
            // top margin.
            outRect.top = (position != 0 && position != 1) ? verticalSpacing / 2 : sideSpacing;
            outRect.bottom = verticalSpacing / 2;
            // Even positions are taken as the left column. With 12 px side and 2 px vertical
            // spacing, an even cell gets left 16 and right 6, an odd cell left 6 and right 16, and
            // every cell bottom 1. A view with no adapter position gives -1, which falls into the
            // odd branch.
            if (position % 2 == 0) {
                outRect.left = sideSpacing + (verticalSpacing * 2);
                outRect.right = sideSpacing / 2;
            } else {
                outRect.left = sideSpacing / 2;
                outRect.right = sideSpacing + (verticalSpacing * 2);
            }
        }

    }

    /**
     * Asks for page nextPage of this category; a successful reply goes to mergeMoreThemes, which
     * advances the page. Position themes.size() below is one past the last list entry, which is
     * the footer row added by the scroll listener.
     */
    public void loadMoreThemes() {
        AppLog.info("RetrofitResponce", "loadMore");
        RetofitApiClient.ApiInterface apiService =
                RetofitApiClient.getLoadMoreClient().create(RetofitApiClient.ApiInterface.class);
        Call<JsonObject> call = apiService.loadMoreList(AppConstants.LOAD_MORE_TYPE, "" + nextPage, AppConstants.LOAD_MORE_SORT, "" + categoryId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        loadMoreError = false;
                        Gson gson = new Gson();
                        String json = gson.toJson(response.body());
                        JSONObject jsonObject = new JSONObject(json);
                        mergeMoreThemes(jsonObject);
                    } catch (JSONException e) {
                        // Reached when the body is not a JSON object, for example an empty body,
                        // which Gson writes as the text null. Only loadingMore is cleared; hasMore
                        // stays false from the scroll listener, so no further page is requested.
                        loadingMore = false;
                        e.printStackTrace();
                    }
                } else {
                    // A failed HTTP status, like a network failure, offers the footer's retry.
                    loadingMore = false;
                    loadMoreError = true;
                    adapter.notifyItemChanged(themes.size());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(attachedContext, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                loadingMore = false;
                hasMore = false;
                loadMoreError = true;
                adapter.notifyItemChanged(themes.size());
            }
        });

    }

    /**
     * Appends one page of themes to the saved category file and to the shared search file, then
     * rebuilds the shown list from the saved file. A null object does nothing and leaves hasMore
     * false.
     */
    public final void mergeMoreThemes(JSONObject jsonObject) {
        themes.size();
        if (jsonObject != null) {
            try {
                String newJsonData = "";
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Only the first element of "data" is read, and the new themes come from its
                // "themes" array. If "data" is missing or empty, a JSONException is thrown,
                // nothing is saved and the footer offers its retry.
                JSONArray tempArray = jsonArray.getJSONObject(0).getJSONArray("themes");
                String jsonData = JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.THEME_FOLDER);
                String searchJsonData = JsonFileStore.readCategoryJsonFromFolder("searchlist", AppConstants.THEME_FOLDER);
                AppLog.info("loadMoreData", "" + tempArray.length());
                // The new themes are appended both to the category file and to the shared
                // "searchlist" file, which starts empty when no category has saved one yet.
                JSONArray newJsonArray = new JSONArray(jsonData);
                JSONArray newSearchJsonArray = searchJsonData == null ? new JSONArray() : new JSONArray(searchJsonData);
                AppLog.info("loadMoreData", "" + newJsonArray.length());
                for (int i = 0; i < tempArray.length(); i++) {
                    // Each page is appended to the searchlist file as well, so that file grows
                    // with every page merged from any category.
                    newJsonArray.put(tempArray.get(i));
                    newSearchJsonArray.put(tempArray.get(i));
                }
                AppLog.info("loadMoreData", "" + newJsonArray.length());
                JsonFileStore.saveJsonToSubdir(newJsonArray.toString(), categoryName, AppConstants.THEME_FOLDER);
                JsonFileStore.saveJsonToSubdir(newSearchJsonArray.toString(), "searchlist", AppConstants.THEME_FOLDER);
                // Reading the saved file back means the rebuilt list is exactly what was stored,
                // and nextPage advances only when that read returns data.
                newJsonData = JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.THEME_FOLDER);
                AppLog.info("loadMoreData", newJsonData);
                if (newJsonData != null) {
                    if (rawThemes != null) {
                        rawThemes.clear();
                    }
                    rawThemes = new ArrayList<>();
                    // The whole category file is parsed again and the ad list rebuilt. The adapter
                    // reads this fragment's themes field on every call, so it shows the rebuilt
                    // list.
                    ArrayList<ThemeItem> mTempMusicDatas = JsonFileStore.parseThemeDetailsWithPreview(newJsonData, "data");
                    rawThemes.addAll(mTempMusicDatas);
                    buildListWithAds();
                    adapter.notifyDataSetChanged();
                    // An empty page still re-enables loading and advances nextPage, so the next
                    // scroll to the end asks for the page after it.
                    hasMore = true;
                    nextPage++;
                    AppLog.info("afterAddData", "" + themes.size());
                }
                AppLog.info("newJsonArray", newJsonArray.toString());
            } catch (JSONException e) {
                loadMoreError = true;
                adapter.notifyItemChanged(themes.size());
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches one category from the server, saves it with its refresh time, then passes to
     * loadCachedOrFetch to show it.
     */
    public void fetchCategoryData(final String catName, String catId, String qType) {
        RetofitApiClient.ApiInterface apiService =
                RetofitApiClient.getClient(getActivity()).create(RetofitApiClient.ApiInterface.class);

        Call<JsonObject> call = apiService.getCatwiseData(qType, catId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A reply that arrives after the user has left the page has no screen to fill.
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    try {
                        loadingLayout.setVisibility(View.GONE);
                        retryLayout.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        String json = gson.toJson(response.body());

                        // CONVERTING THE JSON
                        JSONObject jsonObject = new JSONObject(json);
                        NetworkUtils netUtils = new NetworkUtils();
                        // The refresh time is written only after the save succeeds. If parsing
                        // throws, the old timestamp stays and the retry view is shown, as fetching
                        // again would get the same reply.
                        netUtils.saveCategoryData(jsonObject, getActivity(), catName, AppConstants.THEME_FOLDER);
                        long now = System.currentTimeMillis();
                        // loadCachedOrFetch builds the same key from the same prefix and category
                        // name, so both places must change together.
                        String key = "pref_key_category_wise_theame_" + catName;
                        PrefsHelper.getInstance(getActivity())
                                .putString(key, String.valueOf(now));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        retryLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    // This runs only when the response is successful; with no saved file, or on a
                    // failed HTTP status, the retry view is shown instead.
                    if (JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.THEME_FOLDER) == null) {
                        retryLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    // The new timestamp makes the age 0 hours, so loadCachedOrFetch takes its
                    // cache branch and does not fetch again.
                    loadCachedOrFetch();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Chooses between the saved file and a fetch. A file younger than 3 hours is shown. An older
     * or missing file is fetched when a network is available; otherwise the retry view and a toast
     * appear and no cached data is shown.
     */
    public final void loadCachedOrFetch() {
        AppLog.debug("WWW", "manageOfflineCatData() called");
        String readJsonFromFile = JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.THEME_FOLDER);
        if (readJsonFromFile != null) {
            long now = System.currentTimeMillis();
            String prefkey = "pref_key_category_wise_theame_" + categoryName;
            PrefsHelper prefs = PrefsHelper.getInstance(getActivity());
            // The default applies when no refresh time was stored for this category. A stored
            // value that is not a number makes Long.parseLong throw.
            String lastUpdate = prefs
                    .getString(prefkey, "1570007491990");
            long diff = (now - Long.parseLong(lastUpdate));
            // toHours truncates: an age of 2 h 59 min gives 2 and the cache is used, while exactly
            // 3 h gives 3 and a fetch follows. A stored time in the future gives a negative age,
            // which also counts as fresh.
            long countOfHours = TimeUnit.MILLISECONDS.toHours(diff);
            // The cached file is used while it is less than 3 hours old
            if (countOfHours < 3) {
                rawThemes = new ArrayList<>();
                ArrayList<ThemeItem> mTempMusicDatas;
                mTempMusicDatas = JsonFileStore.parseThemeDetailsWithPreview(readJsonFromFile, "data");
                rawThemes.addAll(mTempMusicDatas);
                themes.size();
                AppLog.debug("VVVb", "mTempMusicDatas : Size " + rawThemes.size());
                buildListWithAds();
                // setupRecyclerView hides the loading and retry views, so this branch needs no
                // visibility calls of its own.
                setupRecyclerView();
                return;
            } else {
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        } else {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        fetchCategoryData(categoryName, String.valueOf(categoryId), AppConstants.CATEGORY_QUERY_TYPE);
    }

    /**
     * Marks every theme whose file name matches, ignoring case, as downloaded. Ad placeholders are
     * skipped first, since buildListWithAds makes them with no file name. Views change only for
     * rows with an attached holder; other rows keep just the model flags. Nothing happens before
     * setupRecyclerView has made the layout manager and adapter.
     */
    public void markDownloaded(final String filename) {
        if (gridLayoutManager == null || adapter == null || recyclerView == null) {
            return;
        }
        for (int i = 0; i < themes.size(); i++) {
            if (themes.get(i).isAd()) {
                continue;
            }
            if (i <= themes.size() - 1) {
                if (themes.get(i).getFileName().equalsIgnoreCase(filename)) {
                    themes.get(i).setDownloading(false);
                    themes.get(i).setDownloaded(true);
                    ThemeListAdapter.VideoHolder holder = (ThemeListAdapter.VideoHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        holder.donutProgress.setVisibility(View.GONE);
                        holder.downloadMask.setVisibility(View.GONE);
                        holder.downloadThumb.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Walks the list like markDownloaded but clears the downloaded flag and shows downloadThumb
     * instead of hiding it.
     */
    public void markNotDownloaded(final String filename) {
        if (gridLayoutManager == null || adapter == null || recyclerView == null) {
            return;
        }
        for (int i = 0; i < themes.size(); i++) {
            if (themes.get(i).isAd()) {
                continue;
            }
            if (i <= themes.size() - 1) {
                if (themes.get(i).getFileName().equalsIgnoreCase(filename)) {
                    themes.get(i).setDownloading(false);
                    themes.get(i).setDownloaded(false);
                    ThemeListAdapter.VideoHolder holder = (ThemeListAdapter.VideoHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        holder.donutProgress.setVisibility(View.GONE);
                        holder.downloadMask.setVisibility(View.GONE);
                        holder.downloadThumb.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Sets each theme's downloaded flag from the disk: true when its zip path or its extracted
     * path exists. The downloading flag and progress are left as they are. setupRecyclerView calls
     * this before making the adapter, so rows are first bound with current flags.
     */
    public final void refreshDownloadStates() {
        for (int i = 0; i < themes.size(); i++) {
            if (themes.get(i).isAd()) {
                continue;
            }
            File fileZip = new File(themes.get(i).getZipPath());
            File extractedFile = new File(themes.get(i).getExtractedPath());
            if (fileZip.exists() || extractedFile.exists()) {
                themes.get(i).setDownloaded(true);
            } else {
                themes.get(i).setDownloaded(false);
            }
        }
    }

    /**
     * The trending list is read only from its saved file, with "Trending" in place of "data" as
     * the parse key, and has no age check or fetch. With no file a toast appears and the loading
     * view stays visible; a null parse result shows nothing.
     */
    public final void loadTrendingData() {
        AppLog.debug("EEE", "CategoryName = " + categoryName);
        String readJsonFromFile = JsonFileStore.readCategoryJsonFromFolder("Trending", AppConstants.THEME_FOLDER);
        if (readJsonFromFile != null) {
            rawThemes = new ArrayList<>();
            ArrayList<ThemeItem> mTempMusicDatas;
            mTempMusicDatas = JsonFileStore.parseThemeDetailsWithPreview(readJsonFromFile, "Trending");
            if (mTempMusicDatas != null) {
                AppLog.debug("EEE", "NTRead!=null");
                rawThemes.addAll(mTempMusicDatas);
                AppLog.debug("EEE", "NTRead!=null  " + rawThemes.size());
                buildListWithAds();
                loadingLayout.setVisibility(View.GONE);
                setupRecyclerView();
            }
        } else {
            Toast.makeText(attachedContext, attachedContext.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the grid for the current themes list. When the list is empty, the loading and retry
     * views are hidden and the grid stays blank. Each call makes a new layout manager and adapter.
     */
    public final void setupRecyclerView() {
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        if (themes.size() == 0) {
            return;
        }
        refreshDownloadStates();

        gridLayoutManager = new GridLayoutManager(attachedContext, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        int verSpac = DimensionUtil.dpToPx(attachedContext, 12);
        int horSpac = DimensionUtil.dpToPx(attachedContext, 2);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(verSpac, horSpac));
        // With change animations off, notifyItemChanged redraws a row in place instead of
        // cross-fading it.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new ThemeListAdapter(attachedContext, themes, false, this);
        recyclerView.setAdapter(adapter);
        // Scrolling down to the last row asks for more; the footer shows its spinner meanwhile.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // The check runs only while scrolling down, when the last visible position equals
                // the last list entry. Clearing hasMore first stops later scroll events from
                // starting a second request while this one runs. notifyItemInserted at
                // themes.size() adds the footer row.
                if (dy > 0 && hasMore && gridLayoutManager.findLastVisibleItemPosition() == themes.size() - 1) {
                    hasMore = false;
                    adapter.notifyItemInserted(themes.size());
                    loadMoreThemes();
                }
            }
        });

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Types 0 and 1 fill one of the two columns, and type 4 spans both.
                int type = adapter.getItemViewType(position);
                if (type == 0 || type == 1) {
                    return 1;
                } else if (type == 4) {
                    return 2;
                }
                return -1;
            }
        });
    }

    /**
     * Only positions from the first to the last visible row are scanned, so a matching theme off
     * screen keeps its old progress in the model. The int cast truncates progress, so 45.9 becomes
     * 45.
     */
    public void updateDownloadProgress(final String filename, final float progress) {
        if (gridLayoutManager == null || adapter == null) {
            return;
        }
        int firstVisiblePos = gridLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePos = gridLayoutManager.findLastVisibleItemPosition();

        if (firstVisiblePos == -1 || lastVisiblePos == -1 || recyclerView == null) {
            return;
        }

        int n = firstVisiblePos;
        while (n <= lastVisiblePos) {

            // The size check is needed because the last visible position can be the footer at
            // themes.size(), which has no list entry.
            if (n <= themes.size() - 1 && !themes.get(n).isAd() && themes.get(n).getFileName().equalsIgnoreCase(filename)) {
                themes.get(n).setDownloading(true);
                themes.get(n).setDownloaded(false);
                themes.get(n).setProgress((int) progress);

                ThemeListAdapter.VideoHolder holder = (ThemeListAdapter.VideoHolder) recyclerView.findViewHolderForAdapterPosition(n);

                if (holder != null) {
                    holder.donutProgress.setVisibility(View.VISIBLE);
                    holder.downloadThumb.setVisibility(View.GONE);
                    holder.donutProgress.setProgress((int) progress);
                }
            }
            n++;
        }
    }

    /**
     * Puts every matching theme in the whole list into the downloading state at 0 progress, unlike
     * updateDownloadProgress, which scans only the visible rows.
     */
    public void startDownloadProgress(final String filename) {
        AppLog.debug("BF", "onProgress() called AnimFileName = " + filename);

        if (gridLayoutManager == null || adapter == null) {
            return;
        }
        for (int i = 0; i < themes.size(); i++) {
            if (themes.get(i).isAd()) {
                continue;
            }
            if (i <= themes.size() - 1) {
                if (themes.get(i).getFileName().equalsIgnoreCase(filename)) {
                    themes.get(i).setDownloading(true);
                    themes.get(i).setDownloaded(false);
                    themes.get(i).setProgress(0);
                    ThemeListAdapter.VideoHolder holder = (ThemeListAdapter.VideoHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        holder.downloadThumb.setVisibility(View.GONE);
                        holder.donutProgress.setVisibility(View.VISIBLE);
                        holder.donutProgress.setProgress(0.0F);
                    }
                }
            }
        }
    }
}
