/*
 * Shows one category's themes in a two-column grid, filled from a JSON file saved on the device
 * and refreshed from the server when that file is missing or over three hours old. loadContent
 * picks the path: Trending is read only from its file, while other categories go through
 * loadCategoryData, which either parses the file or calls fetchCategoryData, whose success saves
 * the file and a fetch time and then calls loadCategoryData again. Parsed themes land in
 * tempItems, insertAdItems copies them into items with ad placeholders, and setupRecyclerView
 * binds items to the adapter. Scrolling to the end calls loadMore, whose page appendThemes merges
 * into the saved file and re-parses.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.adapter.ThemeAdapter3;
import app.media.model2.CategoryItem;
import app.media.model2.ThemeItem;
import app.media.util.NetworkUtils;
import app.media.util.AppConstants;
import app.media.util.AppLog;
import app.media.util.DimensionUtil;
import app.media.util.JsonFileStore;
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
import retrofit2.Retrofit;

/**
 * Retrofit's enqueue delivers every network callback on the Android main thread, so the list
 * fields and flags below are read and written from one thread.
 */
public class CategoryThemeFragment extends LazyLoadFragment {
    public Context context;
    /**
     * Rows the adapter shows: themes plus native ad placeholders, rebuilt by insertAdItems.
     * Position items.size() is used for the footer row that the scroll listener inserts.
     */
    public ArrayList<ThemeItem> items = new ArrayList<>();
    /**
     * Themes only, as parsed from the saved file, with no ad rows.
     */
    public ArrayList<ThemeItem> tempItems = new ArrayList<>();
    public RelativeLayout loadingLayout;
    public RecyclerView recyclerView;
    public GridLayoutManager gridLayoutManager;
    public ThemeAdapter3 adapter;
    public String categoryName;
    public int categoryId;
    /**
     * Gates the scroll trigger. It is false while a page request is running, and it stays false
     * after any failure.
     */
    public boolean hasMore = true;
    public boolean loadingMore;
    /**
     * Set when a page request or its merge fails. The footer row is redrawn after it changes, and
     * the adapter is given this fragment.
     */
    public boolean loadMoreFailed = false;
    /**
     * Page number sent by loadMore. Only appendThemes advances it, after a page has been merged.
     */
    public int nextPage = 1;
    public LinearLayout retryLayout;
    public Button retryButton;

    /**
     * Packs the category into arguments that onCreate reads back. The album string is parsed as
     * the numeric category id, so a non-numeric value makes Integer.parseInt throw
     * NumberFormatException here.
     */
    public static CategoryThemeFragment newInstance(CategoryItem categoryItem, int index) {
        CategoryThemeFragment fragment = new CategoryThemeFragment();
        Bundle args = new Bundle();
        args.putString("CategoryName", categoryItem.getTitle());
        int categoryId = Integer.parseInt(categoryItem.getAlbum());
        args.putInt("CategoryId", categoryId);
        args.putInt("CategoryThemeCount", 1);
        args.putInt("ThisPage", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLazyLoad() {
        loadContent();
    }

    public final void addListener() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(getActivity()))
                {
                    loadingLayout.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);
                    // Retries use the separate retry request type. The spinner stays visible until
                    // fetchCategoryData's callback hides it again.
                    fetchCategoryData(categoryName,String.valueOf(categoryId), AppConstants.CATWISE_TYPE_RETRY);

                }else
                {
                    Toast.makeText(context,context.getString(R.string.no_internet_con) ,Toast.LENGTH_SHORT).show();
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Needs categoryName from the arguments and the views from onCreateView. Trending never goes
     * to the network here. Other categories reload only when items is empty; a non-empty list kept
     * by this fragment instance while its view is rebuilt is bound again at once.
     */
    public final void loadContent() {
        if (categoryName.equalsIgnoreCase("Trending")) {
            loadTrendingData();
        } else {
            if (items != null && items.size() == 0) {
                loadCategoryData();
            } else {
                setupRecyclerView();
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds items from tempItems. It adds an ad placeholder after the second theme, then each
     * time the list length reaches l, which starts at 10 and rises by 11. Traced: themes at
     * indices 0 and 1, an ad at 2, themes at 3 to 9, an ad at 10, ten themes, an ad at 21, then
     * one every 11 positions. Fewer than two themes give no ad. Any exception leaves items holding
     * the rows built so far.
     */
    public final void insertAdItems() {

        try {

            items = new ArrayList<>();
            int l = 0;
            for (int i = 0; i < tempItems.size(); i++) {
                items.add(tempItems.get(i));
                if (i == 1) {
                    l = 10;
                    ThemeItem nativeAd = new ThemeItem();
                    nativeAd.setNativeAd(true);
                    items.add(nativeAd);
                } else {
                    if (items.size() == l) {
                        AppLog.d("InserFb", "Add : " + i);
                        l += 11;
                        ThemeItem nativeAd = new ThemeItem();
                        nativeAd.setNativeAd(true);
                        items.add(nativeAd);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        PrefsHelper.getInstance(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryName = getArguments().getString("CategoryName");
            categoryId = getArguments().getInt("CategoryId");
            getArguments().getInt("CategoryThemeCount");
            getArguments().getInt("ThisPage");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.d("VideoAds", "onCreateView");
        View view = getLayoutInflater().inflate(R.layout.fragment_theame_page, container, false);
        loadingLayout = view.findViewById(R.id.rl_loading_pager);

        recyclerView = view.findViewById(R.id.rv_recycler_view);
        recyclerView.setNestedScrollingEnabled(false);

        retryLayout=(LinearLayout) view.findViewById(R.id.llRetry);
        retryButton=(Button) view.findViewById(R.id.btnRetry);
        recyclerView.setHasFixedSize(true);
        // retryButton must already be found, since addListener sets its click listener.
        addListener();
        return view;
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

    public void loadMore() {
        AppLog.i("RetrofitResponce","loadMore");
        Retrofit retrofit = RetofitApiClient.createV4Retrofit();
        RetofitApiClient.ApiInterface apiInterface = retrofit.create(RetofitApiClient.ApiInterface.class);
        // The page number and category id are sent as strings.
        Call<JsonObject> call = apiInterface.loadMoreList(AppConstants.LOAD_MORE_TYPE, "" + nextPage, AppConstants.LOAD_MORE_LIMIT, "" + categoryId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        loadMoreFailed = false;
                        // Gson writes the body back to text so it can be read again as the
                        // org.json JSONObject that appendThemes walks.
                        JSONObject jsonobject = new JSONObject(new Gson().toJson(response.body()));
                        appendThemes(jsonobject);
                    } catch (JSONException e) {
                        // A body that cannot be converted only clears loadingMore. hasMore stays
                        // false from the scroll listener, so no further page is requested.
                        loadingMore = false;
                        e.printStackTrace();
                    }
                } else {
                    // A failed HTTP status, like a network failure, offers the footer's retry.
                    loadingMore = false;
                    loadMoreFailed = true;
                    adapter.notifyItemChanged(items.size());
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, Throwable throwable) {
                // Clearing hasMore keeps paging stopped. notifyItemChanged on position
                // items.size() redraws the footer row in its failed state.
                Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                loadingMore = false;
                hasMore = false;
                loadMoreFailed = true;
                adapter.notifyItemChanged(items.size());
            }
        });
    }

    /**
     * Downloads a category's JSON, saves it through NetworkUtils under the category name, and
     * stores the fetch time in milliseconds under a key built from that name. loadCategoryData
     * reads the same key to judge the file's age. type selects a normal or a retry request.
     */
    public void fetchCategoryData(final String CatName,final String Catid, String type) {
        Retrofit retrofit = RetofitApiClient.createV1Retrofit(getActivity());
        RetofitApiClient.ApiInterface apiInterface = retrofit.create(RetofitApiClient.ApiInterface.class);
        Call<JsonObject> call = apiInterface.getCatwiseData(type, Catid);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // A reply that arrives after the user has left the page has no screen to fill.
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    try {
                        loadingLayout.setVisibility(View.GONE);
                        retryLayout.setVisibility(View.GONE);
                        JSONObject jsonobject = new JSONObject(new Gson().toJson(response.body()));
                        new NetworkUtils().saveCategoryData(jsonobject, getActivity(), CatName, AppConstants.JSON_DIR);
                        long time = System.currentTimeMillis();
                        String key = "pref_key_category_wise_theame_" + CatName;
                        PrefsHelper.getInstance(getActivity()).putString(key, String.valueOf(time));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        retryLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    // The list is always built from the saved file, never straight from the
                    // response. A failed JSON conversion shows the retry layout, as fetching again
                    // would get the same reply; so does a reply that saved no file.
                    if (JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.JSON_DIR) == null) {
                        retryLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    // The fetch time was just written, so loadCategoryData now sees an age under
                    // three hours and parses the file instead of fetching again.
                    loadCategoryData();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, Throwable throwable) {
                // A network failure replaces the spinner with the retry layout. An unsuccessful
                // HTTP response does the same.
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Takes the cached path only when the saved file exists and its recorded fetch time is under
     * three hours old. Otherwise it fetches if a network is available, or shows the retry layout
     * and a toast.
     */
    public final void loadCategoryData() {
        AppLog.d("WWW", "manageOfflineCatData() called");
        String strCat = JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.JSON_DIR);
        if (strCat != null) {

            long time = System.currentTimeMillis();
            long timeDiff;
            String key = "pref_key_category_wise_theame_" + categoryName;
            // When no fetch time has been stored, the given default is parsed in its place. A
            // stored value that is not a number would make parseLong throw.
            timeDiff = time - Long.parseLong(PrefsHelper.getInstance(getActivity()).getString(key, "1570007491990"));
            // toHours truncates: an age of 2 h 59 min gives 2 and uses the file, while 3 h 0 min
            // gives 3 and fetches again.
            long diffHours = TimeUnit.MILLISECONDS.toHours(timeDiff);
            // cached data younger than 3 hours is used without a new request
            if (diffHours < 3L) {
                tempItems = new ArrayList<>();
                // tempItems is replaced, not appended to. Category files are parsed with the
                // "data" argument, while Trending uses "Trending".
                ArrayList<ThemeItem> mNewDatas = JsonFileStore.parseThemeDetailsWithPreview(strCat, "data");
                tempItems.addAll(mNewDatas);
                AppLog.d("VVVb", "mTempMusicDatas : Size " + tempItems.size());

                insertAdItems();
                setupRecyclerView();
            } else {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    fetchCategoryData(categoryName,String.valueOf(categoryId), AppConstants.CATWISE_TYPE);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                fetchCategoryData(categoryName,String.valueOf(categoryId), AppConstants.CATWISE_TYPE);
            } else {
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Marks each non-explicit item whose composer matches, ignoring case, as not hidden and
     * playable. For each match that has a bound holder it hides the progress bar, mask and
     * download icon. Nothing happens before setupRecyclerView has created the layout manager and
     * adapter.
     */
    public void onDownloadComplete(String composerName) {
        if (gridLayoutManager != null && adapter != null && recyclerView != null) {
            for (int i = 0; i < items.size(); i++) {
                if (i <= items.size() - 1) {
                    if (!items.get(i).isExplicit()) {
                        if (items.get(i).getComposer().equalsIgnoreCase(composerName)) {
                            items.get(i).setHidden(false);
                            items.get(i).setPlayable(true);
                            ThemeAdapter3.ThemeViewHolder holder =
                                    (ThemeAdapter3.ThemeViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                            if (holder != null) {
                                holder.downloadProgress.setVisibility(View.GONE);
                                holder.downloadMask.setVisibility(View.GONE);
                                holder.downloadIcon.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches items the same way as onDownloadComplete, but leaves them not playable and shows the
     * download icon again on bound holders.
     */
    public void onDownloadFailed(String composerName) {
        if (gridLayoutManager != null && adapter != null && recyclerView != null) {
            for (int i = 0; i < items.size(); i++) {
                if (i <= items.size() - 1) {
                    if (!items.get(i).isExplicit()) {
                        if (items.get(i).getComposer().equalsIgnoreCase(composerName)) {
                            items.get(i).setHidden(false);
                            items.get(i).setPlayable(false);
                            ThemeAdapter3.ThemeViewHolder holder =
                                    (ThemeAdapter3.ThemeViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                            if (holder != null) {
                                holder.downloadProgress.setVisibility(View.GONE);
                                holder.downloadMask.setVisibility(View.GONE);
                                holder.downloadIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * An item counts as playable when a file exists at either the path from getLyrics or the path
     * from getCopyright. Explicit items keep their flag. setupRecyclerView calls this before it
     * makes the adapter.
     */
    public final void updateDownloadStatus() {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isExplicit()) {
                File file = new File(items.get(i).getLyrics());
                File f = new File(items.get(i).getCopyright());
                if (file.exists()||f.exists()) {
                    items.get(i).setPlayable(true);
                } else {
                    items.get(i).setPlayable(false);
                }
            }
        }
    }

    //Load Trending Data
    public final void loadTrendingData() {
        AppLog.d("EEE", "CategoryName = " + categoryName);
        // Trending is only ever read from the saved file. With no file, a toast is shown and the
        // loading layout is left as it is. A null parse result also leaves the screen unchanged.
        String strCat = JsonFileStore.readCategoryJsonFromFolder("Trending", AppConstants.JSON_DIR);
        if (strCat != null) {
            tempItems = new ArrayList<>();
            ArrayList<ThemeItem> mNewDatas = JsonFileStore.parseThemeDetailsWithPreview(strCat, "Trending");
            if (mNewDatas != null) {
                AppLog.d("EEE", "NTRead!=null");
                tempItems.addAll(mNewDatas);
                AppLog.d("EEE", "NTRead!=null  " + tempItems.size());
                insertAdItems();
                loadingLayout.setVisibility(View.GONE);
                setupRecyclerView();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Spaces grid cells by the parity of the adapter position, not by the actual column. Positions
     * 0 and 1 get the edge spacing on top and all others half a gap; every cell gets half a gap
     * below. With the 12 dp edge and 2 dp gap from setupRecyclerView, converted to pixels, even
     * positions get 16 dp left and 6 dp right, and odd positions the mirror.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int edgeSpacing, gapSpacing;

        public GridSpacingItemDecoration(int edgeSpacing, int gapSpacing) {
            this.edgeSpacing = edgeSpacing;
            this.gapSpacing = gapSpacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            outRect.top = (position == 0 || position == 1) ? edgeSpacing :
                    gapSpacing / 2;
            outRect.bottom = gapSpacing / 2;
            if (position % 2 == 0) {
                outRect.left = edgeSpacing + 2 * gapSpacing;
                outRect.right = edgeSpacing / 2;
            } else {
                outRect.left = edgeSpacing / 2;
                outRect.right = edgeSpacing + 2 * gapSpacing;
            }
        }
    }

    /**
     * Hides both status layouts first, so an empty list ends with neither spinner nor retry shown.
     * Each call makes a new layout manager, adapter and scroll listener over the current items.
     */
    public final void setupRecyclerView() {
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        if (items.size() == 0){
            return;
        }
        updateDownloadStatus();
        gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DimensionUtil.dpToPx(context, 12.0f), DimensionUtil.dpToPx(context, 2.0f)));

        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        ((androidx.recyclerview.widget.DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new ThemeAdapter3(context, items, false,this);
        recyclerView.setAdapter(adapter);
        // Scrolling down to the last row asks for more; the footer shows its spinner meanwhile.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only a downward scroll that shows the last list row triggers a load. hasMore is
                // cleared first so later scroll events cannot start a second request.
                // notifyItemInserted at items.size() adds the footer row below the list.
                if (dy > 0 && hasMore && gridLayoutManager.findLastVisibleItemPosition() == items.size() - 1) {
                    hasMore = false;
                    adapter.notifyItemInserted(items.size());
                    loadMore();
                }
            }
        });
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                // view types 0 and 1 take one column, type 4 spans the full row
                switch (viewType) {
                    case 0:
                    case 1:
                        return 1;
                    case 4:
                        return 2;
                    default:
                        return -1;

                }
            }
        });

    }

    /**
     * Walks only the visible positions, since only those can have a holder to update. A matching
     * non-explicit item is hidden, made not playable and given the progress, truncated to an int,
     * as its duration seconds. A bound holder shows the progress bar with that value and hides the
     * download icon. Example: progress 42.7 is stored and shown as 42.
     */
    public void updateDownloadProgress(String composerName, float progress) {
        if (gridLayoutManager != null && adapter != null) {
            int firstViewItem = gridLayoutManager.findFirstVisibleItemPosition();
            int lastViewItem = gridLayoutManager.findLastVisibleItemPosition();
            // -1 means the layout manager has no visible rows.
            if (firstViewItem != -1 && lastViewItem != -1) {
                if (recyclerView != null) {
                    while (firstViewItem <= lastViewItem) {
                        if (firstViewItem <= items.size() - 1) {
                            if (!items.get(firstViewItem).isExplicit()) {
                                if (items.get(firstViewItem).getComposer().equalsIgnoreCase(composerName)) {
                                    items.get(firstViewItem).setHidden(true);
                                    items.get(firstViewItem).setPlayable(false);
                                    items.get(firstViewItem).setDurationSeconds((int) (progress));
                                    ThemeAdapter3.ThemeViewHolder holder =
                                            (ThemeAdapter3.ThemeViewHolder) recyclerView.findViewHolderForAdapterPosition(firstViewItem);
                                    if (holder != null) {
                                        holder.downloadProgress.setVisibility(View.VISIBLE);
                                        holder.downloadIcon.setVisibility(View.GONE);
                                        holder.downloadProgress.setProgress((int) progress);
                                    }
                                }
                            }
                        }
                        firstViewItem += 1;
                    }

                }
            }
        }

    }

    /**
     * Adds a page's themes, taken from data[0].themes of the response, to the end of the saved
     * category array and the saved search list, which starts empty when it has no file. Both files
     * are rewritten. The category file is then read back and fully re-parsed, so items is rebuilt
     * with ads placed anew and the whole adapter is refreshed.
     */
    public final void appendThemes(JSONObject strNewTheames) {
        int datasize = items.size();
        if (strNewTheames != null) {
            try {
                JSONArray newJsonArray = strNewTheames.getJSONArray("data").getJSONObject(0).getJSONArray("themes");
                String strCat = JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.JSON_DIR);
                String strSearch = JsonFileStore.readCategoryJsonFromFolder("searchlist", AppConstants.JSON_DIR);
                AppLog.i("loadMoreData", "" + newJsonArray.length());
                JSONArray oldJsonArrayCat = new JSONArray(strCat);
                JSONArray oldJsonArraySearch = strSearch == null ? new JSONArray() : new JSONArray(strSearch);
                AppLog.i("loadMoreData", "" + oldJsonArrayCat.length());
                for (int i = 0; i < newJsonArray.length(); i++) {
                    // The same JSON values go into both arrays, so the search list gains every
                    // theme this category pages in.
                    oldJsonArrayCat.put(newJsonArray.get(i));
                    oldJsonArraySearch.put(newJsonArray.get(i));
                }
                AppLog.i("loadMoreData", "" + oldJsonArrayCat.length());
                JsonFileStore.saveJsonToSubdir(oldJsonArrayCat.toString(), categoryName, AppConstants.JSON_DIR);
                JsonFileStore.saveJsonToSubdir(oldJsonArraySearch.toString(), "searchlist", AppConstants.JSON_DIR);
                String strCat2 = JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.JSON_DIR);
                AppLog.i("loadMoreData", strCat2);
                if (strCat2 != null) {
                    if (tempItems != null) tempItems.clear();
                    tempItems = new ArrayList<>();
                    ArrayList<ThemeItem> mNewDatas = JsonFileStore.parseThemeDetailsWithPreview(strCat2, "data");
                    tempItems.addAll(mNewDatas);
                    insertAdItems();
                    adapter.notifyDataSetChanged();
                    // Paging resumes only here, after a page has been merged, and nextPage then
                    // points at the following page.
                    hasMore = true;
                    nextPage++;
                    AppLog.i("afterAddData", "" + items.size());
                }
                AppLog.i("newJsonArray", oldJsonArrayCat.toString());


            } catch (JSONException e) {
                // A response without the expected data or themes arrays, or an unreadable saved
                // file, marks the footer as failed and leaves hasMore false.
                loadMoreFailed = true;
                adapter.notifyItemChanged(items.size());
                e.printStackTrace();
            }
        }

    }
}
