/*
 * Shows one category's themes as a lazily loaded two-column grid. onCreate reads the arguments set
 * by newInstance, and onLazyLoad starts loadContent, which picks a source by category name.
 * "Default" builds an empty list, and "Trending" reads a stored file. Other categories use their
 * stored file when it is under three hours old; otherwise they fetch from the server, save the
 * reply and a timestamp, then re-enter loadOfflineCategoryData. Parsed themes go into cachedItems,
 * insertAdItems copies them into items with ad placeholders, and setupRecyclerView colors the
 * items, checks their files and binds the grid. The loading and retry views are switched at every
 * step, and the retry button restarts the fetch.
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

import androidx.recyclerview.widget.DefaultItemAnimator;

import app.theme.adapter.VideoAdapter;
import app.media.util.AppLog;
import app.media.util.AppConstants;
import app.media.util.DimensionUtil;
import app.media.util.JsonFileStore;
import app.media.util.PrefsHelper;
import app.media.model2.CategoryItem;
import app.media.model2.ThemeItem2;
import app.media.util.NetworkUtils;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.network.RetofitApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryThemeFragment4 extends LazyLoadFragment {
    public String categoryName;
    public int categoryId;
    /**
     * Holds -1 until onCreate copies the page index from the arguments; here it is only logged.
     */
    public int thisPage = -1;

    public Context context;
    public VideoAdapter themeAdapter;
    public RecyclerView recyclerView;
    public GridLayoutManager gridLayoutManager;
    public RelativeLayout loadingLayout;
    public LinearLayout retryLayout;
    public Button retryButton;
    /**
     * The list the grid shows: themes from cachedItems with ad placeholder entries mixed in. It is
     * rebuilt from cachedItems whenever insertAdItems runs.
     */
    public ArrayList<ThemeItem2> items = new ArrayList<ThemeItem2>();
    /**
     * Themes exactly as parsed from the stored category file, without ad entries.
     */
    public ArrayList<ThemeItem2> cachedItems = new ArrayList<ThemeItem2>();



    /**
     * The id is parsed with Integer.parseInt, so an id that is not numeric throws
     * NumberFormatException here, before any fragment is returned.
     */
    public static CategoryThemeFragment4 newInstance(CategoryItem customItem, int pageIndex) {
        CategoryThemeFragment4 pager = new CategoryThemeFragment4();
        Bundle mBundle = new Bundle();
        mBundle.putString("CategoryName", customItem.getName());
        mBundle.putInt("CategoryId", Integer.parseInt(customItem.getId()));
        mBundle.putInt("CategoryThemeCount", 1);
        mBundle.putInt("ThisPage", pageIndex);
        pager.setArguments(mBundle);

        return pager;
    }



    @Override
    public void onLazyLoad() {
        loadContent();
    }
    public final void addListener() {
        // With a network, retry shows the loading view and goes straight to the server, skipping
        // the age check on the stored file; without one, it toasts and keeps the retry view.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);
                    fetchCategoryData(categoryName,
                            String.valueOf(categoryId),
                            "135");
                } else {
                    Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }

            }
        });
    }
    /**
     * categoryName must already be set by onCreate, because a null name fails on the first
     * comparison. The last branch runs only when items already hold data from an earlier load, so
     * the grid is bound again without reading files or the network.
     */
    public final void loadContent() {
        AppLog.info("EEE", "this.ThisPage : " + this.thisPage);
        if (this.categoryName.equalsIgnoreCase("Default")) {
            loadDefaultData();
        } else if (this.categoryName.equalsIgnoreCase("Trending")) {
            loadTrendingData();
        } else if (items != null && items.size() == 0) {
            loadOfflineCategoryData();
        }else {
            setupRecyclerView();
            loadingLayout.setVisibility(View.GONE);
        }
    }




    // Inserts an ad placeholder after the second item, then one every 11 positions.
    public final void insertAdItems() {
        // Trace with 25 themes: after themes 0 and 1, an ad goes to position 2 and count becomes
        // 10. When the list reaches size 10 (after theme 8), an ad goes to position 10 and count
        // becomes 21; then positions 21 and 32 follow. With fewer than two themes no ad is added,
        // since at i == 0 the size is 1 and count is 0.
        try {
            this.items = new ArrayList();
            int count = 0;
            for (int i = 0; i < this.cachedItems.size(); i++) {
                this.items.add(this.cachedItems.get(i));
                if (i == 1) {
                    ThemeItem2 item = new ThemeItem2();
                    item.setAd(true);
                    this.items.add(item);
                    count = 10;
                } else if (this.items.size() == count) {
                    AppLog.info("InserFb", "Add : " + i);
                    ThemeItem2 item2 = new ThemeItem2();
                    item2.setAd(true);
                    this.items.add(item2);
                    count += 11;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs asynchronously. The only successful outcome writes the category file and its timestamp,
     * then hands off to loadOfflineCategoryData, so display always comes from the stored file and
     * never from the reply in memory.
     */
    public void fetchCategoryData(String categoryName,String categoryid, final String androidThemeType) {
        RetofitApiClient.ApiInterface apiInterface = RetofitApiClient.getClient(getActivity())
                .create(RetofitApiClient.ApiInterface.class);
        Call<JsonObject> call = apiInterface.getCatwiseData(androidThemeType,
                categoryid);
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
                        // Gson's JsonObject is converted to an org.json JSONObject by serializing
                        // it to text and parsing it again, because saveCategoryData takes the
                        // org.json type.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));

                        NetworkUtils networkUtils = new NetworkUtils();
                        networkUtils.saveCategoryData(jsonObject, getActivity(), categoryName, AppConstants.DEFAULT_KEY);

                        long time = System.currentTimeMillis();
                        // This timestamp is what loadOfflineCategoryData measures age against.
                        // Because it is written before the re-entry at the end of this branch,
                        // that call finds fresh data and shows it rather than fetching again.
                        PrefsHelper.getInstance(getActivity()).putString("pref_key_category_wise_theame_" + categoryName, String.valueOf(time));

                    } catch (JSONException e) {
                        // The old timestamp stays and retry is shown, as fetching again would get
                        // the same reply.
                        e.printStackTrace();
                        retryLayout.setVisibility(View.VISIBLE);
                        return;
                    }

                    // With no cache, or on a response that is not successful, the retry view is
                    // shown instead.
                    if (JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.DEFAULT_KEY) == null) {
                        retryLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    // The file now exists and its timestamp is current, so this call takes the
                    // cached branch and fills the grid.
                    loadOfflineCategoryData();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Covers transport errors, such as no connection or a timeout, where no HTTP reply
                // arrived; the user can then try again with the retry button.
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Decides between the stored file and the server. A file under three hours old is shown at
     * once. With no network, the retry view and a toast appear whether the file is stale or
     * missing. Every other case falls through to fetchCategoryData.
     */
    public final void loadOfflineCategoryData() {
        AppLog.info("WWW", "manageOfflineCatData() called");
        String categoryJson = JsonFileStore.readCategoryJsonFromFolder(this.categoryName, AppConstants.DEFAULT_KEY);
        if (categoryJson != null) {
            // Age in milliseconds since the last saved fetch for this category; when none was
            // saved, the preference default given here is used as the fetch time.
            long lastFetchTime = System.currentTimeMillis() - Long.parseLong(PrefsHelper.getInstance(getActivity()).getString("pref_key_category_wise_theame_" + this.categoryName, "1570007491990"));
            // cached data younger than 3 hours is used without a network request
            if (TimeUnit.MILLISECONDS.toHours(lastFetchTime) < 3) {
                // toHours truncates, so an age of 2 h 59 min counts as 2 and still uses the stored
                // file, while 3 h 0 min counts as 3 and leads to a fetch.
                this.cachedItems = new ArrayList();
                ArrayList<ThemeItem2> categoryItems = JsonFileStore.parseThemeItemsLenient(categoryJson);
                this.cachedItems.addAll(categoryItems);
                insertAdItems();
                loadingLayout.setVisibility(View.GONE);
                setupRecyclerView();
                return;
            } else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                this.loadingLayout.setVisibility(View.GONE);
                this.retryLayout.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            this.loadingLayout.setVisibility(View.GONE);
            this.retryLayout.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        fetchCategoryData(categoryName,
                String.valueOf(categoryId),
                "135");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the toasts, the layout manager, the spacing conversion and the adapter, all of
        // which run after attachment.
        this.context = context;
        PrefsHelper.getInstance(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults, and categoryName stays null.
        if (getArguments() != null) {
            this.categoryName = getArguments().getString("CategoryName");
            this.categoryId = getArguments().getInt("CategoryId");
            getArguments().getInt("CategoryThemeCount");
            this.thisPage = getArguments().getInt("ThisPage");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.info("VideoAds", "onCreateView");
        View rootView = getLayoutInflater().inflate(R.layout.fragment_theame_page, container, false);
        loadingLayout = rootView.findViewById(R.id.rl_loading_pager);
        recyclerView = rootView.findViewById(R.id.rv_recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        retryLayout = rootView.findViewById(R.id.llRetry);
        retryButton = rootView.findViewById(R.id.btnRetry);

        recyclerView.setHasFixedSize(true);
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
     * Items that already have a color are skipped whole, so their availability is set once and not
     * checked again on later calls.
     */
    public final void refreshItemStates() {
        PrefsHelper prefs = PrefsHelper.getInstance(getContext());
        Objects.requireNonNull(prefs);
        String s = prefs.getString("pref_key_watch_bundle_ads", "");
        if (!s.equals("")) {
            try {
                s.split("\\" + MyApplication.placeholderText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < this.items.size(); i++) {
            if (!this.items.get(i).hasColor()) {
                int[] androidColor = getResources().getIntArray(R.array.androidcolors);
                AppLog.debug("shagash", "asmk;dlka" + androidColor.length);
                // Item i takes the i-th color, wrapping around the array for long lists.
                int color = androidColor.length == i ? androidColor[0] : androidColor[i % androidColor.length];
                this.items.get(i).setColor(color);
                if (!this.items.get(i).isLocal()) {
                    // A non-local item counts as available when either its main file path or its
                    // alternate file path exists; it is marked unavailable only when both are
                    // missing.
                    File tmpFile = new File(this.items.get(i).getFilePath());
                    File tmpFileAlt = new File(this.items.get(i).getAltFilePath());
                    if (!tmpFile.exists() && !tmpFileAlt.exists()) {
                        this.items.get(i).setAvailable(false);
                        continue;
                    }
                }

                this.items.get(i).setAvailable(true);
            }
        }
    }

    /**
     * Uses the stored "Trending" file under a fixed name and never fetches, so this category
     * depends on that file being written before this page loads.
     */
    public final void loadTrendingData() {
        AppLog.info("EEE", "CategoryName = " + this.categoryName);
        String categoryJson = JsonFileStore.readCategoryJsonFromFolder("Trending", AppConstants.DEFAULT_KEY);
        if (categoryJson != null) {
            this.cachedItems = new ArrayList();
            ArrayList<ThemeItem2> categoryItems = JsonFileStore.parseThemeItemsWithPaths(categoryJson);
            // A null parse result changes nothing, so the loading view stays visible.
            if (categoryItems != null) {
                AppLog.info("EEE", "NTRead!=null");
                this.cachedItems.addAll(categoryItems);
                insertAdItems();
                loadingLayout.setVisibility(View.GONE);
                setupRecyclerView();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * cachedItems is empty, so insertAdItems leaves items empty and setupRecyclerView returns
     * before binding anything; only the loading view is hidden.
     */
    public final void loadDefaultData() {
        this.cachedItems = new ArrayList();
        insertAdItems();
        loadingLayout.setVisibility(View.GONE);
        setupRecyclerView();
    }

    public final void setupRecyclerView() {
        AppLog.info("TTT", "settingAdapter() called");
        // With nothing to show, no adapter is attached and the grid stays empty.
        if (this.items.size() == 0) {
            return;
        }
        refreshItemStates();
        gridLayoutManager =new GridLayoutManager(context,2);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.addItemDecoration(new SpacingItemDecoration(DimensionUtil.dpToPx(context, 12),DimensionUtil.dpToPx(context, 2)));

        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        ((androidx.recyclerview.widget.DefaultItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        themeAdapter = new VideoAdapter(context, this);
        recyclerView.setAdapter(themeAdapter);

        // The grid has two columns: view types 0 and 1 fill one column each, and type 4 spans
        // both.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                int viewType= themeAdapter.getItemViewType(position);

                switch (viewType){
                    case 0:
                        return  1;
                    case 1:
                        return  1;
                    case 4:
                        return  2;

                }
                return     -1;
            }
        });
    }
    /**
     * Pads grid cells using two values: edgeSpacing for the outer margins and the top of the first
     * row, and innerSpacing for the gaps between cells.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        public int edgeSpacing;
        public int innerSpacing;

        public SpacingItemDecoration(int edgeSpacing, int innerSpacing) {

            this.edgeSpacing = edgeSpacing;
            this.innerSpacing = innerSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {


            int position = parent.getChildAdapterPosition(view);

            int edge = this.edgeSpacing;
            int inner = this.innerSpacing;
            // Positions 0 and 1 form the first row and get the full edge spacing on top; all other
            // cells get half the inner spacing above and below. With the 12 dp and 2 dp passed in
            // setupRecyclerView, that is 12 dp for the first row and 1 dp elsewhere.
            outRect.top = position == 0 || position == 1 ? edge : inner / 2;
            outRect.bottom = inner / 2;
            // The column is chosen by position parity alone, with even positions on the left. With
            // 12 dp edge and 2 dp inner spacing, a left cell gets 16 dp on the left and 6 dp on
            // the right; a right cell mirrors this.
            if (position % 2 == 0) {
                // left column
                outRect.left = edge + (2 * inner);

                outRect.right = edge / 2;
            } else {
                // right column
                outRect.left = edge / 2;
                outRect.right = edge + (2 * inner);

            }


        }
    }

}
