package com.qualevia.photovideomakerwithsong.seeall;

import static com.qualevia.photovideomakerwithsong.seeall.SeeAllTestSupport.waitFor;
import static com.qualevia.photovideomakerwithsong.seeall.SeeAllTestSupport.zipTheme;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.AnimationSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.EditorTestSupport;
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.activity.TheameSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.VideoEffectSeeallActivity;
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

/**
 * Scrolling a see-all grid down to its end fetches the next page of getallthemes and appends the
 * themes to the category and search files; with no network the footer shows its retry, whose tap
 * loads that page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreTest {

    @Test
    public void scrollingToTheEndAppendsTheNextThemesAndOfflineTheFooterRetries() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MyApplication.selectedTabPosition = -1;
        JsonFileStore.saveThemeCategoryFile("[{\"Id\":\"12\",\"Cat_Name\":\"Love\"}]");
        new File(JsonFileStore.getAssetRootDir() + "/" + AppConstants.FOLDER_THEME + "/Trending.json").delete();
        JsonFileStore.saveJsonToSubdir("[" + zipTheme(1004, "LoveTheme1") + "," + zipTheme(1005, "LoveTheme2") + ","
                + zipTheme(1006, "LoveTheme3") + "]", "Love", AppConstants.FOLDER_THEME);
        JsonFileStore.saveJsonToSubdir("[]", "searchlist", AppConstants.FOLDER_THEME);
        PrefsHelper.getInstance(context).putString("pref_key_category_wise_theame_Love", String.valueOf(System.currentTimeMillis()));

        TheameSeeallActivity screen = Robolectric.buildActivity(TheameSeeallActivity.class).setup().get();
        CategoryThemeFragment3 page = (CategoryThemeFragment3) screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
        waitFor(() -> page.adapter != null);
        RecyclerView grid = page.recyclerView;
        // three themes and the ad row after the second, two rows taller than the grid
        assertEquals(4, page.themes.size());

        scrollToTheEnd(grid);
        waitFor(() -> page.hasMore && page.themes.size() > 4);
        assertEquals(6, themesIn("Love"));
        assertEquals(3, themesIn("searchlist"));
        assertEquals(7, page.themes.size());

        // no network: the request cannot reach the server, the footer offers its retry
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
        try {
            scrollToTheEnd(grid);
            waitFor(() -> page.loadMoreError);
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        assertFalse(page.hasMore);
        scrollToTheEnd(grid);
        View retry = grid.findViewHolderForAdapterPosition(page.themes.size()).itemView.findViewById(R.id.btnRetry);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // the retry asks for page 2, past Love's three themes: nothing is appended again
        retry.performClick();
        waitFor(() -> page.hasMore);
        assertEquals(6, themesIn("Love"));
        assertEquals(3, themesIn("searchlist"));
    }

    /** The transition and effect pages, opened from the home, keep their bundled items after a load more. */
    @Test
    public void aLoadMoreKeepsTheBundledTransitionsAndEffects() throws Exception {
        MainActivity home = EditorTestSupport.home();
        home.tvanimationAll.performClick();
        AnimationSeeallActivity transitions = Robolectric.buildActivity(AnimationSeeallActivity.class, nextStarted()).setup().get();
        int shown = transitions.themeList.size();
        scrollToTheEnd(transitions.findViewById(R.id.rv_recycler_view));
        waitFor(() -> transitions.themeList.size() > shown);
        assertEquals("Fade", transitions.themeList.get(transitions.themeList.size() - 2).getKey());
        assertEquals("Slide", transitions.themeList.get(transitions.themeList.size() - 1).getKey());

        home.tvVideoEffectAll.performClick();
        VideoEffectSeeallActivity effects = Robolectric.buildActivity(VideoEffectSeeallActivity.class, nextStarted()).setup().get();
        int listed = effects.items.size();
        scrollToTheEnd(effects.recyclerView);
        waitFor(() -> effects.items.size() > listed);
        assertEquals("Glow", effects.items.get(effects.items.size() - 2).getKey());
        assertEquals("Vintage", effects.items.get(effects.items.size() - 1).getKey());
    }

    /** Opened before the home saved the transitions, the page lists the bundled ones and a load more adds the category's. */
    @Test
    public void aLoadMoreWithNoSavedTransitionsAddsThem() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnimationSeeallActivity.class)
                .putExtra("catName", "Transition").putExtra("catid", AppConstants.TRANSITION_CATEGORY_ID);
        AnimationSeeallActivity transitions = Robolectric.buildActivity(AnimationSeeallActivity.class, intent).setup().get();
        int shown = transitions.themeList.size();
        RecyclerView grid = transitions.findViewById(R.id.rv_recycler_view);
        // the two bundled rows on a short screen
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 100);
        grid.scrollBy(0, 10000);
        waitFor(() -> transitions.themeList.size() > shown);
        assertTrue(new JSONArray(JsonFileStore.readCategoryJsonFromFolder("Transition", AppConstants.FOLDER_TRANSITION)).length() > 0);
        assertEquals("Slide", transitions.themeList.get(transitions.themeList.size() - 1).getKey());
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lays the grid out on a small screen and scrolls it down as far as it goes. */
    private static void scrollToTheEnd(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 400);
        grid.scrollBy(0, 10000);
        grid.layout(0, 0, 720, 400);
    }

    private static int themesIn(String name) throws Exception {
        return new JSONArray(JsonFileStore.readCategoryJsonFromFolder(name, AppConstants.FOLDER_THEME)).length();
    }
}
