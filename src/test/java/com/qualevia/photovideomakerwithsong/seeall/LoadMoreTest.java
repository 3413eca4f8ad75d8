/*
 * Robolectric tests of paging on the see-all screens: a test seeds category files, and where
 * needed a searchlist file, through JsonFileStore, opens a screen, scrolls its grid with
 * scrollToTheEnd, and waits for the page's own flag (hasMore, canLoadMore or hasMoreData) to turn
 * true again. The files are then read back as JSON arrays and counted. A first load more adds
 * three themes to the category file and to an existing searchlist, and a second asks for the next
 * page, so nothing is appended twice. The screens covered are the theme, photo grid, art story
 * (CropImageSeeallActivity), daily feed, transition and video effect pages.
 */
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
import com.qualevia.photovideomakerwithsong.activity.CropImageSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.DailyFeedSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.EditorTestSupport;
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.activity.PhotoCollageSeeAllActivity;
import com.qualevia.photovideomakerwithsong.activity.TheameSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.VideoEffectSeeallActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import app.media.util.AppConstants;
import app.media.util.JsonFileStore;
import app.media.util.PrefsHelper;
import app.theme.category.CategoryThemeFragment;
import app.theme.category.CategoryThemeFragment2;
import app.theme.category.CategoryThemeFragment3;
import app.theme.category.ThemeCategoryFragment2;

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
        // Three Love themes are saved and stamped with the current time, so the page opens on
        // them; searchlist starts as an empty array, so its count shows exactly what a load more
        // adds.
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
        // The wait needs hasMore back to true and the list grown past its four rows, so it cannot
        // end before the reply lands.
        waitFor(() -> page.hasMore && page.themes.size() > 4);
        // 6 = the 3 saved Love themes + 3 from the next page; the searchlist goes from 0 to the
        // same 3, and the list grows from 4 rows to 7.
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
        // After the failure hasMore stays false, so scrolling alone does not start another
        // request.
        assertFalse(page.hasMore);
        // Scrolls again so that the footer, at position themes.size() just after the last list
        // row, is laid out and its holder can be found.
        scrollToTheEnd(grid);
        View retry = grid.findViewHolderForAdapterPosition(page.themes.size()).itemView.findViewById(R.id.btnRetry);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // the retry asks for page 2, past Love's three themes: nothing is appended again
        retry.performClick();
        // hasMore turning true again marks the retried request as finished.
        waitFor(() -> page.hasMore);
        assertEquals(6, themesIn("Love"));
        assertEquals(3, themesIn("searchlist"));
    }

    /** A Trending tab loads more before any category has saved the search list, which it then starts. */
    @Test
    public void trendingTabsLoadMoreBeforeAnySearchListIsSaved() throws Exception {
        MyApplication.selectedTabPosition = -1;
        JsonFileStore.saveThemeCategoryFile("[{\"Id\":\"12\",\"Cat_Name\":\"Love\"}]");
        // Only Trending.json is saved for the theme folder, and no category is stamped.
        JsonFileStore.saveJsonToSubdir("[" + zipTheme(1004, "LoveTheme1") + "," + zipTheme(1005, "LoveTheme2") + ","
                + zipTheme(1006, "LoveTheme3") + "]", "Trending", AppConstants.FOLDER_THEME);
        TheameSeeallActivity screen = Robolectric.buildActivity(TheameSeeallActivity.class).setup().get();
        CategoryThemeFragment3 page = (CategoryThemeFragment3) screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
        waitFor(() -> page.adapter != null);
        scrollToTheEnd(page.recyclerView);
        waitFor(() -> page.hasMore);
        // The searchlist now parses as an array but holds none of the Trending themes.
        assertEquals(0, themesIn("searchlist"));

        MyApplication.selectedTabPosition = -1;
        // The same check on the photo grid, whose flag is canLoadMore.
        JsonFileStore.saveGridCategoryFile("[{\"Id\":\"42\",\"Cat_Name\":\"Family\"}]");
        JsonFileStore.saveJsonToSubdir("[" + zipTheme(1031, "FamilyTheme1") + "," + zipTheme(1032, "FamilyTheme2") + ","
                + zipTheme(1033, "FamilyTheme3") + "]", "Trending", AppConstants.FOLDER_PHOTO_GRID);
        PhotoCollageSeeAllActivity grid = Robolectric.buildActivity(PhotoCollageSeeAllActivity.class).setup().get();
        ThemeCategoryFragment2 gridPage = (ThemeCategoryFragment2) grid.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
        waitFor(() -> gridPage.adapter != null);
        scrollToTheEnd(gridPage.recyclerView);
        waitFor(() -> gridPage.canLoadMore);
        assertEquals(0, new JSONArray(JsonFileStore.readCategoryJsonFromFolder("searchlist", AppConstants.FOLDER_PHOTO_GRID)).length());
    }

    /** The photo grid asks for the next page on each load more, so the first page is not appended twice. */
    @Test
    public void aSecondLoadMoreOnThePhotoGridAsksForTheNextPage() throws Exception {
        MyApplication.selectedTabPosition = -1;
        JsonFileStore.saveGridCategoryFile("[{\"Id\":\"42\",\"Cat_Name\":\"Family\"}]");
        // Trending.json is deleted so that Family is page 0.
        new File(JsonFileStore.getAssetRootDir() + "/" + AppConstants.FOLDER_PHOTO_GRID + "/Trending.json").delete();
        JsonFileStore.saveJsonToSubdir("[" + zipTheme(1031, "FamilyTheme1") + "," + zipTheme(1032, "FamilyTheme2") + ","
                + zipTheme(1033, "FamilyTheme3") + "]", "Family", AppConstants.FOLDER_PHOTO_GRID);
        JsonFileStore.saveJsonToSubdir("[]", "searchlist", AppConstants.FOLDER_PHOTO_GRID);
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("pref_key_category_wise_theame_Family", String.valueOf(System.currentTimeMillis()));

        PhotoCollageSeeAllActivity screen = Robolectric.buildActivity(PhotoCollageSeeAllActivity.class).setup().get();
        ThemeCategoryFragment2 page = (ThemeCategoryFragment2) screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
        waitFor(() -> page.adapter != null);
        scrollToTheEnd(page.recyclerView);
        // 6 = 3 saved Family themes + 3 from the first page.
        waitFor(() -> page.canLoadMore && page.items.size() > 4);
        assertEquals(6, new JSONArray(JsonFileStore.readCategoryJsonFromFolder("Family", AppConstants.FOLDER_PHOTO_GRID)).length());

        scrollToTheEnd(page.recyclerView);
        // canLoadMore is false right after the scroll starts a request, and its return to true
        // marks the request's end.
        assertFalse(page.canLoadMore);
        waitFor(() -> page.canLoadMore);
        // Still 6 after the second load more, and the searchlist keeps the 3 it got from the
        // first.
        assertEquals(6, new JSONArray(JsonFileStore.readCategoryJsonFromFolder("Family", AppConstants.FOLDER_PHOTO_GRID)).length());
        assertEquals(3, new JSONArray(JsonFileStore.readCategoryJsonFromFolder("searchlist", AppConstants.FOLDER_PHOTO_GRID)).length());
    }

    /** The art story and daily feed pages start the search list on a first load more and ask for the next page on a second. */
    @Test
    public void artStoryAndDailyFeedPagesStartTheSearchListAndAskForTheNextPage() throws Exception {
        MyApplication.selectedTabPosition = -1;
        JsonFileStore.saveCropImgCategoryFile("[{\"Id\":\"22\",\"Cat_Name\":\"Nature\"}]");
        JsonFileStore.saveDailyFeedCategoryFile("[{\"Id\":\"32\",\"Cat_Name\":\"Morning\"}]");
        JsonFileStore.saveJsonToSubdir("[" + zipTheme(1013, "NatureTheme1") + "," + zipTheme(1014, "NatureTheme2") + ","
                + zipTheme(1015, "NatureTheme3") + "]", "Nature", AppConstants.FOLDER_CROP_IMAGE);
        JsonFileStore.saveJsonToSubdir("[" + zipTheme(1022, "MorningTheme1") + "," + zipTheme(1023, "MorningTheme2") + ","
                + zipTheme(1024, "MorningTheme3") + "]", "Morning", AppConstants.FOLDER_DAILY_FEED);
        // Both categories are stamped with the current time, so each page opens on its saved
        // themes.
        for (String name : new String[]{"Nature", "Morning"}) {
            PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("pref_key_category_wise_theame_" + name, String.valueOf(System.currentTimeMillis()));
        }

        CategoryThemeFragment art = (CategoryThemeFragment) Robolectric.buildActivity(CropImageSeeallActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
        waitFor(() -> art.adapter != null);
        scrollToTheEnd(art.recyclerView);
        // The first load more: the flag returns and the list grows past its four rows.
        waitFor(() -> art.hasMore && art.items.size() > 4);
        scrollToTheEnd(art.recyclerView);
        waitFor(() -> art.hasMore);
        // 6 and 3 after two load mores: the second added nothing to either file.
        assertEquals(6, new JSONArray(JsonFileStore.readCategoryJsonFromFolder("Nature", AppConstants.FOLDER_CROP_IMAGE)).length());
        assertEquals(3, new JSONArray(JsonFileStore.readCategoryJsonFromFolder("searchlist", AppConstants.FOLDER_CROP_IMAGE)).length());

        MyApplication.selectedTabPosition = -1;
        // The daily feed page keeps its list in themeItems and its flag in hasMoreData.
        CategoryThemeFragment2 feed = (CategoryThemeFragment2) Robolectric.buildActivity(DailyFeedSeeallActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
        waitFor(() -> feed.adapter != null);
        scrollToTheEnd(feed.recyclerView);
        waitFor(() -> feed.hasMoreData && feed.themeItems.size() > 4);
        scrollToTheEnd(feed.recyclerView);
        waitFor(() -> feed.hasMoreData);
        assertEquals(6, new JSONArray(JsonFileStore.readCategoryJsonFromFolder("Morning", AppConstants.FOLDER_DAILY_FEED)).length());
        assertEquals(3, new JSONArray(JsonFileStore.readCategoryJsonFromFolder("searchlist", AppConstants.FOLDER_DAILY_FEED)).length());
    }

    /** The transition and effect pages, opened from the home, keep their bundled items after a load more. */
    @Test
    public void aLoadMoreKeepsTheBundledTransitionsAndEffects() throws Exception {
        // The screens are built from the intents the home's See all views start, so they get the
        // same extras.
        MainActivity home = EditorTestSupport.home();
        home.tvanimationAll.performClick();
        AnimationSeeallActivity transitions = Robolectric.buildActivity(AnimationSeeallActivity.class, nextStarted()).setup().get();
        int shown = transitions.themeList.size();
        scrollToTheEnd(transitions.findViewById(R.id.rv_recycler_view));
        waitFor(() -> transitions.themeList.size() > shown);
        // After the load more, the bundled items stay at the end of the list, after the appended
        // ones.
        assertEquals("Fade", transitions.themeList.get(transitions.themeList.size() - 2).getKey());
        assertEquals("Slide", transitions.themeList.get(transitions.themeList.size() - 1).getKey());

        home.tvVideoEffectAll.performClick();
        VideoEffectSeeallActivity effects = Robolectric.buildActivity(VideoEffectSeeallActivity.class, nextStarted()).setup().get();
        int listed = effects.items.size();
        scrollToTheEnd(effects.recyclerView);
        waitFor(() -> effects.items.size() > listed);
        assertEquals("Glow", effects.items.get(effects.items.size() - 2).getKey());
        assertEquals("Vintage", effects.items.get(effects.items.size() - 1).getKey());

        // a second load more asks for the next page, so the first page is not listed twice
        int loaded = effects.items.size();
        scrollToTheEnd(effects.recyclerView);
        assertFalse(effects.canLoadMore);
        waitFor(() -> effects.canLoadMore);
        assertEquals(loaded, effects.items.size());
    }

    /** Opened before the home saved the transitions, the page lists the bundled ones and a load more adds the category's. */
    @Test
    public void aLoadMoreWithNoSavedTransitionsAddsThem() throws Exception {
        // Built directly, not from the home, so no transitions have been saved yet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnimationSeeallActivity.class)
                .putExtra("catName", "Transition").putExtra("catid", AppConstants.TRANSITION_CATEGORY_ID);
        AnimationSeeallActivity transitions = Robolectric.buildActivity(AnimationSeeallActivity.class, intent).setup().get();
        int shown = transitions.themeList.size();
        RecyclerView grid = transitions.findViewById(R.id.rv_recycler_view);
        // the two bundled rows on a short screen
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 100);
        // scrollBy stops at the end of the content, so 10000 only needs to exceed the grid's
        // content height to reach the last row.
        grid.scrollBy(0, 10000);
        waitFor(() -> transitions.themeList.size() > shown);
        // Records how many entries the first load more saved; the second must leave this count
        // unchanged.
        int saved = new JSONArray(JsonFileStore.readCategoryJsonFromFolder("Transition", AppConstants.FOLDER_TRANSITION)).length();
        assertTrue(saved > 0);
        assertEquals("Slide", transitions.themeList.get(transitions.themeList.size() - 1).getKey());

        // a second load more asks for the next page, so the first page is not saved twice
        scrollToTheEnd(grid);
        assertFalse(transitions.canLoadMore);
        waitFor(() -> transitions.canLoadMore);
        assertEquals(saved, new JSONArray(JsonFileStore.readCategoryJsonFromFolder("Transition", AppConstants.FOLDER_TRANSITION)).length());
    }

    /**
     * Returns the next intent started through the application, which is the one the home's click
     * just launched; Robolectric removes it from the queue, so each intent is returned once.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lays the grid out on a small screen and scrolls it down as far as it goes. */
    private static void scrollToTheEnd(RecyclerView grid) {
        // A 400 px height keeps the screen small, so a grid with a few rows can still scroll.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 400);
        grid.scrollBy(0, 10000);
        // Laid out again after the scroll so that rows newly reached, such as the footer, are
        // bound before the caller looks them up.
        grid.layout(0, 0, 720, 400);
    }

    /**
     * Counts the entries of a file in the theme folder by parsing it as a JSON array; a file whose
     * text is not an array makes this throw.
     */
    private static int themesIn(String name) throws Exception {
        return new JSONArray(JsonFileStore.readCategoryJsonFromFolder(name, AppConstants.FOLDER_THEME)).length();
    }
}
