package com.qualevia.photovideomakerwithsong.seeall;

import static com.qualevia.photovideomakerwithsong.seeall.SeeAllTestSupport.waitFor;
import static com.qualevia.photovideomakerwithsong.seeall.SeeAllTestSupport.zipTheme;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.TheameSeeallActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import app.media.util.AppConstants;
import app.media.util.JsonFileStore;
import app.media.util.PrefsHelper;
import app.theme.category.CategoryThemeFragment3;

import java.io.File;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 3: the footer's retry fetches getallthemes and appends to the category and search files. */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreTest {

    @Test
    public void footerRetryAppendsTheNextThemesToTheCategoryAndSearchFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SeeAllTestSupport.startServer(context);
        MyApplication.selectedTabPosition = -1;
        JsonFileStore.saveThemeCategoryFile("[{\"Id\":\"12\",\"Cat_Name\":\"Love\"}]");
        new File(JsonFileStore.getAssetRootDir() + "/" + AppConstants.FOLDER_THEME + "/Trending.json").delete();
        JsonFileStore.saveJsonToSubdir("[" + zipTheme(1004, "LoveTheme1") + "]", "Love", AppConstants.FOLDER_THEME);
        JsonFileStore.saveJsonToSubdir("[]", "searchlist", AppConstants.FOLDER_THEME);
        PrefsHelper.getInstance(context).putString("pref_key_category_wise_theame_Love", String.valueOf(System.currentTimeMillis()));

        TheameSeeallActivity screen = Robolectric.buildActivity(TheameSeeallActivity.class).setup().get();
        CategoryThemeFragment3 page = (CategoryThemeFragment3) screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
        waitFor(() -> page.adapter != null);
        assertEquals(1, page.themes.size());

        // as after a failed page: the footer shows its retry button
        page.hasMore = false;
        page.loadMoreError = true;
        page.adapter.notifyDataSetChanged();
        RecyclerView grid = page.recyclerView;
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
        View retry = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnRetry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        waitFor(() -> page.hasMore);

        JSONArray category = new JSONArray(JsonFileStore.readCategoryJsonFromFolder("Love", AppConstants.FOLDER_THEME));
        JSONArray search = new JSONArray(JsonFileStore.readCategoryJsonFromFolder("searchlist", AppConstants.FOLDER_THEME));
        assertEquals(4, category.length());
        assertEquals(3, search.length());
        assertEquals("LoveTheme3", category.getJSONObject(3).getString("Theme_Name"));
        // four themes and the ad row after the second
        assertEquals(5, page.themes.size());
    }
}
