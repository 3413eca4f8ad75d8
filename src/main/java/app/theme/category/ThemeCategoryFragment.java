/*
 * Shows one category of themes as a two-column grid with full-width ad placeholders. loadData, run
 * from onLazyLoad, chooses the source by category name. Default uses the bundled asset file,
 * Trending uses its cached file, and any other name uses a cached file under three hours old or
 * else a Retrofit fetch. That fetch saves the reply, records the time in preferences and reloads
 * through loadCategoryData. Each source fills rawThemes, buildGridItems copies it into themes with
 * ads inserted, and setupAdapter colors the items, marks which are present on disk and attaches
 * the adapter, layout manager and spacing. loadData uses the views bound in onCreateView, so they
 * must exist before it runs.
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

import app.media.util.AppConstants;
import app.media.util.AppLog;
import app.media.util.DimensionUtil;
import app.media.util.JsonFileStore;
import app.media.util.PrefsHelper;
import app.theme.adapter.ParticleAdapter2;

import app.media.model2.CategoryItem;
import app.media.model2.ThemeItem2;
import app.media.util.NetworkUtils;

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
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThemeCategoryFragment extends LazyLoadFragment {

    /**
     * Also names the cache file and ends the preference key for the fetch time. loadData compares
     * it case-insensitively with Default and Trending.
     */
    public String categoryName;
    public Context appContext;
    /**
     * Parsed to an int in newInstance and turned back into a string for each request.
     */
    public int categoryId;
    public RecyclerView recyclerView;
    public ParticleAdapter2 themeAdapter;
    public GridLayoutManager gridLayoutManager;
    public RelativeLayout loadingLayout;
    /**
     * The display list, with ad placeholders. setupAdapter does nothing while it is empty, and
     * loadData reuses it when it is not empty.
     */
    public ArrayList<ThemeItem2> themes = new ArrayList<>();
    public LinearLayout retryLayout;
    public Button retryButton;
    public int pageIndex = -1;
    /**
     * Themes as parsed from the source, before any ads are added.
     */
    public ArrayList<ThemeItem2> rawThemes = new ArrayList<>();

    public ThemeCategoryFragment() {

    }

    /**
     * Integer.parseInt throws NumberFormatException when the item id is not a decimal integer.
     * CategoryThemeCount is always 1, and onCreate reads it without keeping it.
     */
    public static ThemeCategoryFragment newInstance(CategoryItem item, int position) {
        ThemeCategoryFragment fragment = new ThemeCategoryFragment();
        Bundle args = new Bundle();
        args.putString("CategoryName", item.getName());
        args.putInt("CategoryId", Integer.parseInt(item.getId()));
        args.putInt("CategoryThemeCount", 1);
        args.putInt("ThisPage", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLazyLoad() {
        loadData();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, categoryName stays null and the first comparison in loadData throws
        // NullPointerException.
        if (getArguments() != null) {
            categoryName = getArguments().getString("CategoryName");
            categoryId = getArguments().getInt("CategoryId");
            getArguments().getInt("CategoryThemeCount");
            pageIndex = getArguments().getInt("ThisPage");
        }
    }

    public final void addListener() {
        // Retry fetches directly rather than going through loadCategoryData, so a cached file and
        // its age are not consulted.
        retryButton.setOnClickListener(v -> {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                loadingLayout.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                fetchCategoryThemes(getCategoryName(this), String.valueOf(getCategoryId(this)), AppConstants.CATEGORY_TYPE);
            } else {
                Toast.makeText(appContext, appContext.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.appContext = context;
        PrefsHelper helper = PrefsHelper.getInstance(context);
    }

    @Override
    public void onResume() {
        super.onResume();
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

        // Only binds the views and the retry handler; the data loads later through onLazyLoad.
        addListener();
        return rootView;
    }

    /**
     * These static accessors let the Retrofit callback and the span lookup reach this fragment's
     * fields.
     */
    public static String getCategoryName(ThemeCategoryFragment themeCategoryFragment) {
        return themeCategoryFragment.categoryName;
    }

    public static int getCategoryId(ThemeCategoryFragment themeCategoryFragment) {
        return themeCategoryFragment.categoryId;
    }

    public static Context getAppContext(ThemeCategoryFragment themeCategoryFragment) {
        return themeCategoryFragment.appContext;
    }


    public static RelativeLayout getLoadingLayout(ThemeCategoryFragment themeCategoryFragment) {
        return themeCategoryFragment.loadingLayout;
    }

    public static LinearLayout getRetryLayout(ThemeCategoryFragment themeCategoryFragment) {
        return themeCategoryFragment.retryLayout;
    }

    /**
     * Reruns loadCategoryData. fetchCategoryThemes calls it after saving, when the fresh timestamp
     * sends it down the cache path.
     */
    public static void retryLoad(ThemeCategoryFragment themeCategoryFragment) {
        themeCategoryFragment.loadCategoryData();
    }

    public static ParticleAdapter2 getThemeAdapter(ThemeCategoryFragment themeCategoryFragment) {
        return themeCategoryFragment.themeAdapter;
    }

    /**
     * The comparisons ignore case, so a category named default or TRENDING takes the special path.
     */
    public final void loadData() {
        AppLog.info("EEE", "this.ThisPage : " + pageIndex);
        if (categoryName.equalsIgnoreCase("Default")) {
            loadDefaultData();
        } else if (this.categoryName.equalsIgnoreCase("Trending")) {
            loadTrendingData();
        } else {
            // A non-empty themes list means an earlier load already ran, so only the adapter is
            // rebuilt.
            if (this.themes != null && this.themes.size() == 0) {
                loadCategoryData();
            } else {
                setupAdapter();
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With 12 raw themes, T0 and T1 come first, then an ad at index 2 (size 3, next 10). T2 to T8
     * reach size 10, so an ad goes at index 10 (next 21). T9 to T11 end the list at size 14, with
     * two ads. Fewer than two themes gives no ads, because only i == 1 starts the cycle.
     */
    public final void buildGridItems() {
        try {
            // A new list is made on each call, so items from earlier builds never carry over.
            themes = new ArrayList<>();

            int prevAdPoint = 0;

            // an ad placeholder follows the second theme and then recurs periodically
            for (int i = 0; i < rawThemes.size(); i++) {

                themes.add(rawThemes.get(i));

                if (i == 1) {

                    ThemeItem2 adItem = new ThemeItem2();
                    adItem.setAd(true);
                    themes.add(adItem);
                    prevAdPoint = 10;
                } else if (themes.size() == prevAdPoint) {
                    AppLog.info("InserFb", "Add : " + i);
                    ThemeItem2 adItem = new ThemeItem2();
                    adItem.setAd(true);
                    themes.add(adItem);
                    prevAdPoint = prevAdPoint + 11;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * value is the category type, sent first to getCatwiseData, and _id is the category id. _cname
     * names both the saved file and the timestamp key.
     */
    public void fetchCategoryThemes(String _cname, String _id, String value) {

        RetofitApiClient.ApiInterface apiInterface = RetofitApiClient.getThemeClient(getActivity()).create(RetofitApiClient.ApiInterface.class);
        Call<JsonObject> call2 = apiInterface.getCatwiseData(value, _id);
        call2.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A reply that arrives after the user has left the page has no screen to fill.
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    try {
                        getLoadingLayout(ThemeCategoryFragment.this).setVisibility(View.GONE);
                        getRetryLayout(ThemeCategoryFragment.this).setVisibility(View.GONE);
                        JsonObject data = response.body();
                        JSONObject jObjError = new JSONObject(new Gson().toJson(data));
                        NetworkUtils networkHelper = new NetworkUtils();
                        // The fetch time is recorded only after the JSON has been saved. A
                        // JSONException leaves the old timestamp in place and shows retry, as
                        // fetching again would get the same reply.
                        networkHelper.saveCategoryData(jObjError, getActivity(), _cname, AppConstants.THEME_CACHE_FOLDER);

                        long currentTimeStamp = System.currentTimeMillis();
                        // Must match the key that loadCategoryData builds, or the cache age would
                        // never be found.
                        String catName = "pref_key_category_wise_theame_" + _cname;
                        PrefsHelper.getInstance(getActivity()).putString(catName, String.valueOf(currentTimeStamp));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        getRetryLayout(ThemeCategoryFragment.this).setVisibility(View.VISIBLE);
                        return;
                    }
                    // Reloads through loadCategoryData. With a fresh timestamp, this reads the
                    // file just saved; with no saved file the retry view is shown instead.
                    if (JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.THEME_CACHE_FOLDER) == null) {
                        getRetryLayout(ThemeCategoryFragment.this).setVisibility(View.VISIBLE);
                        return;
                    }
                    retryLoad(ThemeCategoryFragment.this);
                } else {
                    getLoadingLayout(ThemeCategoryFragment.this).setVisibility(View.GONE);
                    getRetryLayout(ThemeCategoryFragment.this).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure, like an unsuccessful HTTP response, shows retry.
                getLoadingLayout(ThemeCategoryFragment.this).setVisibility(View.GONE);
                getRetryLayout(ThemeCategoryFragment.this).setVisibility(View.VISIBLE);

            }
        });


    }

    public final void loadCategoryData() {
        AppLog.info("WWW", "manageOfflineCatData() called");

        String data = JsonFileStore.readCategoryJsonFromFolder(categoryName, AppConstants.THEME_CACHE_FOLDER);

        if (data != null) {
            // cached data younger than three hours is used without a refresh
            long currentTimeStamp = System.currentTimeMillis();
            String catName = "pref_key_category_wise_theame_" + categoryName;
            // When no time has been stored, the fixed default string is parsed instead. A stored
            // value must be a decimal long; this fragment writes one with String.valueOf.
            long lastupdatetime = Long.parseLong(PrefsHelper.getInstance(getActivity()).getString(catName, "1570007491990"));
            long diff = currentTimeStamp - lastupdatetime;
            // toHours truncates. A file 2 h 59 min old gives 2 and the cache is used, while 3 h 0
            // min gives 3 and a refetch. A stored time later than now gives a negative count,
            // which also uses the cache.
            long hours = TimeUnit.MILLISECONDS.toHours(diff);

            if (hours < 3L) {
                rawThemes = new ArrayList<>();
                rawThemes.addAll(JsonFileStore.parseThemeItemsWithPaths(data));
                buildGridItems();
                loadingLayout.setVisibility(View.GONE);
                setupAdapter();
            } else {
                // A stale cache with no network shows retry instead of the old data.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    fetchCategoryThemes(categoryName, String.valueOf(categoryId), AppConstants.CATEGORY_TYPE);

                } else {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (NetworkUtils.isNetworkAvailable(getActivity())) {
            fetchCategoryThemes(categoryName, String.valueOf(categoryId), AppConstants.CATEGORY_TYPE);

        } else {
            loadingLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Sizes the buffer from available() and reads once, decoding the bytes as UTF-8. It returns
     * null on IOException and needs an attached activity to reach the assets.
     */
    public String readAssetFile(String name){
        try{
            InputStream inputStream = getActivity().getAssets().open(name);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String text = new String(buffer, StandardCharsets.UTF_8);
            return text;
        }catch(IOException exception){
            exception.printStackTrace();
        }
        return null;
    }

    public final void assignThemeColors() {

        PrefsHelper helper = PrefsHelper.getInstance(getContext());
        Objects.requireNonNull(helper);
        String watchBundleAds = helper.getString("pref_key_watch_bundle_ads", "");

        if (!watchBundleAds.equals("")) {
            try {
                watchBundleAds.split("\\" + MyApplication.placeholderText);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Only items without a color are given one. An item's color comes from the androidcolors
        // array at the item's own index, wrapping around the array.
        for (int i = 0; i < themes.size(); i++) {
            if (!themes.get(i).isColorSet()) {
                int[] colors = this.getResources().getIntArray(R.array.androidcolors);
                AppLog.debug("shagash", "asmk;dlka" + colors.length);
                int candidateindex = i;
                int color2;
                // This branch picks colors[0], the same entry the modulo gives. For example, with
                // 8 colors, item 8 gets colors[0] and item 10 gets colors[2].
                if (colors.length == candidateindex) {
                    color2 = colors[0];
                } else {
                    color2 = colors[candidateindex % colors.length];
                }
                this.themes.get(i).setColor(color2);
                // Availability is set in the same pass, so an item that already has a color keeps
                // its earlier availability. A bundled item is always available; any other item
                // needs a file at either its main or its alternate path.
                if (!themes.get(i).isBundled()) {
                    File file1 = new File(themes.get(i).getFilePath());
                    File file2 = new File(themes.get(i).getAltFilePath());

                    if (!file1.exists() && !file2.exists()) {
                        themes.get(i).setAvailable(false);
                    } else {
                        themes.get(i).setAvailable(true);
                    }
                } else {
                    themes.get(i).setAvailable(true);
                }

            }
        }
    }

    /**
     * Reads only the cached Trending file, with no age check and no network fetch. When no file is
     * stored, it only shows a toast.
     */
    public final void loadTrendingData() {
        AppLog.info("EEE", "CategoryName = " + categoryName );
        String data = JsonFileStore.readCategoryJsonFromFolder("Trending" , AppConstants.THEME_CACHE_FOLDER);
        if (data != null) {
            rawThemes = new ArrayList<>();
            ArrayList<ThemeItem2> newRead = JsonFileStore.parseThemeItemsWithPaths(data);
            if (newRead != null) {
                AppLog.info("EEE", "NTRead!=null" );
                rawThemes.addAll(newRead);
                buildGridItems();
                loadingLayout.setVisibility(View.GONE);
                setupAdapter();
            }
        } else {
            Toast.makeText(appContext, appContext.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds from the bundled asset file, so this page needs no network or cache.
     */
    public final void loadDefaultData() {
        rawThemes = new ArrayList<>();
        rawThemes.addAll(JsonFileStore.parseThemeItemsWithPaths(readAssetFile("asset_particle_bundle.json")    ) );

        buildGridItems();
        loadingLayout.setVisibility(View.GONE);
        setupAdapter();
    }

    /**
     * Each call creates a new layout manager, animator and adapter. The adapter receives the
     * fragment rather than a list.
     */
    public final void setupAdapter() {
        AppLog.info("TTT", "settingAdapter() called");
        // With an empty list nothing is attached, and the loading and retry views are left as they
        // are.
        if (themes.size() == 0) {
            return;
        }

        assignThemeColors();
        gridLayoutManager = new GridLayoutManager(appContext, 2);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(DimensionUtil.dpToPx(appContext, 12), DimensionUtil.dpToPx(appContext, 2)));

        // Turning off change animations lets a single updated item redraw in place without the
        // default crossfade.
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        ((androidx.recyclerview.widget.DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The adapter is set before the span lookup, which reads item view types through it.
        themeAdapter = new ParticleAdapter2(appContext, this);

        recyclerView.setAdapter(themeAdapter);

        // view types 0 and 1 take one column, type 4 spans the full row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (ThemeCategoryFragment.getThemeAdapter(ThemeCategoryFragment.this).getItemViewType(position)) {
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
     * Spaces the two-column cells by adapter position. Positions 0 and 1 get the edge gap on top;
     * all others get half the grid gap above, and every cell gets half the grid gap below. Even
     * positions are padded as the left column and odd ones as the right. For example, with an edge
     * of 36 px and a grid of 6 px, even cells get left 48 and right 18, and odd cells get left 18
     * and right 48.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        public int edgeSpacing;
        public int gridSpacing;

        public GridSpacingDecoration(int edgeSpacing, int gridSpacing) {
            this.edgeSpacing = edgeSpacing;
            this.gridSpacing = gridSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPosition = parent.getChildAdapterPosition(view);
            outRect.top = (itemPosition == 0 || itemPosition == 1) ? this.edgeSpacing : this.gridSpacing / 2;
            // Integer division drops an odd remainder, so a grid gap of 5 px gives 2 px here.
            outRect.bottom = this.gridSpacing / 2;
            if (itemPosition % 2 == 0) {
                outRect.left = this.gridSpacing * 2 + this.edgeSpacing;
                outRect.right = this.edgeSpacing / 2;
                return;
            }
            outRect.left = this.edgeSpacing / 2;
            outRect.right = this.edgeSpacing + (this.gridSpacing * 2);
        }

    }

}
