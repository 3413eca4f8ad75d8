/*
 * Robolectric tests that write category and theme JSON into the file store, build each see-all
 * screen, and check the tabs, pages and grids it shows and the screens its buttons start. Tab
 * titles are read through SeeAllTestSupport.tabTitles. The network cases route the app's
 * plain-http requests to a local HttpServer from SeeAllTestSupport.answering, which counts the
 * replies it sends. The tab indexes in MyApplication are static and shared by every screen, so
 * they are reset before each test and between screens built in one method. Pager pages are found
 * by the fragment tag the pager gives them, where position 0 is the first page.
 */
package com.qualevia.photovideomakerwithsong.seeall;

import static com.qualevia.photovideomakerwithsong.seeall.SeeAllTestSupport.bundleTheme;
import static com.qualevia.photovideomakerwithsong.seeall.SeeAllTestSupport.tabTitles;
import static com.qualevia.photovideomakerwithsong.seeall.SeeAllTestSupport.zipTheme;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.AnimationSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.CreationActivity;
import com.qualevia.photovideomakerwithsong.activity.CropImageSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.DailyFeedSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.activity.ParticalSeeallMainActivity;
import com.qualevia.photovideomakerwithsong.activity.PhotoCollageSeeAllActivity;
import com.qualevia.photovideomakerwithsong.activity.TheameSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.activity.VideoEffectSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.VideoTemplateSeeallActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.foldergallery.GalleryTestSupport;
import com.qualevia.photovideomakerwithsong.foldergallery.activity.MainGallaryActivity;

import app.media.util.AppConstants;
import app.media.util.JsonFileStore;
import app.theme.category.CategoryThemeFragment;
import app.theme.category.CategoryThemeFragment4;
import app.theme.category.ThemeCategoryFragment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The see-all screens build their tabs or grid from the cached category files. */
@RunWith(RobolectricTestRunner.class)
public class SeeAllScreensTest {

    /**
     * Runs before each test, and is also called directly between screens built in one method, so a
     * tab position set by one screen does not carry over into the next.
     */
    @Before
    public void resetTabs() {
        // Both indexes are static fields, so they outlive any single activity and must be cleared
        // by hand.
        MyApplication.selectedTabPosition = -1;
        MyApplication.particleTabIndex = -1;
    }

    /**
     * setup() runs create, start and resume, so the tabs are already filled from the cached files
     * when mTabLayout is read. The activity itself is not kept.
     */
    private static TabLayout tabsOf(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        return activity.findViewById(R.id.mTabLayout);
    }

    @Test
    public void tabScreensShowTrendingThenTheCachedCategories() {
        // Each screen reads its own category file and a Trending.json in its own asset folder. The
        // expected tabs are Trending first, then the categories in file order, so ids 12 and 13
        // give Love then Birthday.
        JsonFileStore.saveThemeCategoryFile("[{\"Id\":\"12\",\"Cat_Name\":\"Love\"},{\"Id\":\"13\",\"Cat_Name\":\"Birthday\"}]");
        JsonFileStore.saveJsonToSubdir("[" + zipTheme(1001, "TrendingTheme1") + "]", "Trending", AppConstants.FOLDER_THEME);
        JsonFileStore.saveCropImgCategoryFile("[{\"Id\":\"22\",\"Cat_Name\":\"Nature\"},{\"Id\":\"23\",\"Cat_Name\":\"Festival\"}]");
        JsonFileStore.saveJsonToSubdir("[" + zipTheme(1010, "TrendingTheme1") + "]", "Trending", AppConstants.FOLDER_CROP_IMAGE);
        JsonFileStore.saveDailyFeedCategoryFile("[{\"Id\":\"32\",\"Cat_Name\":\"Morning\"},{\"Id\":\"33\",\"Cat_Name\":\"Quotes\"}]");
        JsonFileStore.saveJsonToSubdir("[" + zipTheme(1019, "TrendingTheme1") + "]", "Trending", AppConstants.FOLDER_DAILY_FEED);
        JsonFileStore.saveGridCategoryFile("[{\"Id\":\"42\",\"Cat_Name\":\"Family\"},{\"Id\":\"43\",\"Cat_Name\":\"Travel\"}]");
        JsonFileStore.saveJsonToSubdir("[" + zipTheme(1028, "TrendingTheme1") + "]", "Trending", AppConstants.FOLDER_PHOTO_GRID);
        JsonFileStore.saveVideoTemplateCategoryFile("[{\"Id\":\"630\",\"Cat_Name\":\"Templates\"},{\"Id\":\"632\",\"Cat_Name\":\"Party\"}]");
        // The template screen's trending entry is built with bundleTheme, while the four screens
        // above use zipTheme entries.
        JsonFileStore.saveJsonToSubdir("[" + bundleTheme(1069, "TrendingTheme1") + "]", "Trending", AppConstants.FOLDER_VIDEO_TEMPLATE);

        // The screens are checked one after another in one method, so resetTabs runs between them
        // to clear the static tab state the previous screen left.
        assertEquals(Arrays.asList("Trending", "Love", "Birthday"), tabTitles(tabsOf(TheameSeeallActivity.class)));
        resetTabs();
        assertEquals(Arrays.asList("Trending", "Nature", "Festival"), tabTitles(tabsOf(CropImageSeeallActivity.class)));
        resetTabs();
        assertEquals(Arrays.asList("Trending", "Morning", "Quotes"), tabTitles(tabsOf(DailyFeedSeeallActivity.class)));
        resetTabs();
        assertEquals(Arrays.asList("Trending", "Family", "Travel"), tabTitles(tabsOf(PhotoCollageSeeAllActivity.class)));
        resetTabs();
        assertEquals(Arrays.asList("Trending", "Templates", "Party"), tabTitles(tabsOf(VideoTemplateSeeallActivity.class)));
    }

    @Test
    public void particleScreenNamesItsTrendingAndDefaultTabs() {
        // One category plus a trending file gives three tabs: Trending, Hearts, and a Default tab
        // that no file supplies. The pager's adapter must count the same three pages.
        JsonFileStore.saveParticalCategoryFile("[{\"Id\":\"52\",\"Cat_Name\":\"Hearts\"}]");
        JsonFileStore.saveJsonToSubdir("[" + bundleTheme(1037, "TrendingTheme1") + "]", "Trending", AppConstants.FOLDER_PARTICAL);

        ParticalSeeallMainActivity screen = Robolectric.buildActivity(ParticalSeeallMainActivity.class).setup().get();

        assertEquals(Arrays.asList("Trending", "Hearts", "Default"), tabTitles(screen.findViewById(R.id.mTabLayout)));
        ViewPager pager = screen.findViewById(R.id.mViewPager);
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void particlePageColoursMoreThemesThanTheColourList() throws Exception {
        JsonFileStore.saveParticalCategoryFile("[{\"Id\":\"52\",\"Cat_Name\":\"Hearts\"}]");
        // Deleting Trending.json drops the Trending tab, so page 0 becomes Hearts.
        new java.io.File(JsonFileStore.getAssetRootDir() + "/" + AppConstants.FOLDER_PARTICAL + "/Trending.json").delete();
        StringBuilder themes = new StringBuilder("[");
        // Twelve themes, ids 1040 to 1051, named HeartsTheme0 to HeartsTheme11, joined with commas
        // into one JSON array.
        for (int i = 0; i < 12; i++) {
            themes.append(i == 0 ? "" : ",").append(bundleTheme(1040 + i, "HeartsTheme" + i));
        }
        JsonFileStore.saveJsonToSubdir(themes.append("]").toString(), "Hearts", AppConstants.FOLDER_PARTICAL);
        // The Hearts key is given the current time before the screen is built, so the page finds a
        // time stamp from just now next to its saved list.
        app.media.util.PrefsHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .putString("pref_key_category_wise_theame_Hearts", String.valueOf(System.currentTimeMillis()));

        ParticalSeeallMainActivity screen = Robolectric.buildActivity(ParticalSeeallMainActivity.class).setup().get();
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so this tag
        // finds the first page.
        app.theme.category.ThemeCategoryFragment page = (app.theme.category.ThemeCategoryFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
        // The page fills its adapter after setup() returns. waitFor turns the main Looper for up
        // to 500 rounds of 20 ms until the adapter exists.
        SeeAllTestSupport.waitFor(() -> page.themeAdapter != null);

        // Counts the entries that report isColorSet(). Together, the two asserts require every
        // entry to be coloured, including those past the twelfth.
        int coloured = 0;
        for (app.media.model2.ThemeItem2 theme : page.themes) {
            coloured += theme.isColorSet() ? 1 : 0;
        }
        assertEquals(page.themes.size(), coloured);
        assertTrue(page.themes.size() > 12);
    }

    @Test
    public void particleArtStoryAndTemplatePagesShowRetryOnceForAReplyThatSavesNothingOverAStaleFile() throws Exception {
        // Nothing stores a time stamp for Hearts, Nature or Party here. This is the stale-file
        // case the test name refers to.
        JsonFileStore.saveParticalCategoryFile("[{\"Id\":\"52\",\"Cat_Name\":\"Hearts\"}]");
        JsonFileStore.saveCropImgCategoryFile("[{\"Id\":\"22\",\"Cat_Name\":\"Nature\"}]");
        JsonFileStore.saveVideoTemplateCategoryFile("[{\"Id\":\"632\",\"Cat_Name\":\"Party\"}]");
        for (String folder : new String[]{AppConstants.FOLDER_PARTICAL, AppConstants.FOLDER_CROP_IMAGE, AppConstants.FOLDER_VIDEO_TEMPLATE}) {
            new File(JsonFileStore.getAssetRootDir() + "/" + folder + "/Trending.json").delete();
        }
        // Each category still has a saved list on disk, so the server's failed reply is the only
        // thing standing between the page and that file.
        JsonFileStore.saveJsonToSubdir("[" + bundleTheme(1040, "HeartsTheme0") + "]", "Hearts", AppConstants.FOLDER_PARTICAL);
        JsonFileStore.saveJsonToSubdir("[" + zipTheme(1013, "NatureTheme1") + "]", "Nature", AppConstants.FOLDER_CROP_IMAGE);
        JsonFileStore.saveJsonToSubdir("[" + bundleTheme(1072, "PartyTheme0") + "]", "Party", AppConstants.FOLDER_VIDEO_TEMPLATE);
        AtomicInteger asked = new AtomicInteger();
        // The proxy replies to a path ending in /GetAllFullScreenTheme with {"status":false} and
        // gives 404 to any other path. With a null latch it answers at once.
        HttpServer server = SeeAllTestSupport.answering("GetAllFullScreenTheme", "{\"status\":false}", asked, null);
        try {
            ThemeCategoryFragment particles = (ThemeCategoryFragment) Robolectric.buildActivity(ParticalSeeallMainActivity.class).setup().get()
                    .getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
            // The wait ends when the first page shows retryLayout. resetTabs then clears the tab
            // state before the next screen is built.
            SeeAllTestSupport.waitFor(() -> particles.retryLayout.getVisibility() == View.VISIBLE);
            resetTabs();
            CategoryThemeFragment art = (CategoryThemeFragment) Robolectric.buildActivity(CropImageSeeallActivity.class).setup().get()
                    .getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
            SeeAllTestSupport.waitFor(() -> art.retryLayout.getVisibility() == View.VISIBLE);
            resetTabs();
            CategoryThemeFragment4 templates = (CategoryThemeFragment4) Robolectric.buildActivity(VideoTemplateSeeallActivity.class).setup().get()
                    .getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
            SeeAllTestSupport.waitFor(() -> templates.retryLayout.getVisibility() == View.VISIBLE);
            // Turns the Looper for another 500 ms of real time after the last retry shows, so any
            // repeated request from a page would still be counted before the check.
            SeeAllTestSupport.runFor(500);
        } finally {
            // stop clears the proxy properties as well as stopping the server, so later tests do
            // not send requests to a dead port.
            SeeAllTestSupport.stop(server);
        }
        // Three screens at one request each. Any page that asked again would push the count above
        // 3.
        assertEquals(3, asked.get());
    }

    @Test
    public void particleArtStoryDailyFeedAndTemplatePagesLeftBeforeTheirCategoryArrivesDropTheReply() throws Exception {
        JsonFileStore.saveParticalCategoryFile("[{\"Id\":\"52\",\"Cat_Name\":\"Hearts\"}]");
        JsonFileStore.saveCropImgCategoryFile("[{\"Id\":\"22\",\"Cat_Name\":\"Nature\"}]");
        JsonFileStore.saveDailyFeedCategoryFile("[{\"Id\":\"32\",\"Cat_Name\":\"Morning\"}]");
        JsonFileStore.saveVideoTemplateCategoryFile("[{\"Id\":\"632\",\"Cat_Name\":\"Party\"}]");
        for (String folder : new String[]{AppConstants.FOLDER_PARTICAL, AppConstants.FOLDER_CROP_IMAGE, AppConstants.FOLDER_DAILY_FEED, AppConstants.FOLDER_VIDEO_TEMPLATE}) {
            new File(JsonFileStore.getAssetRootDir() + "/" + folder + "/Trending.json").delete();
        }
        AtomicInteger asked = new AtomicInteger();
        // The single latch holds every matching reply until left.countDown(). The server's cached
        // thread pool lets all four held requests wait side by side.
        CountDownLatch left = new CountDownLatch(1);
        // The reply is a success that carries an empty themes list.
        HttpServer server = SeeAllTestSupport.answering("GetAllFullScreenTheme", "{\"status\":true,\"data\":[{\"themes\":[]}]}", asked, left);
        try {
            // setup().pause().stop().destroy() takes the screen all the way to destroyed while its
            // request is still held at the server.
            Robolectric.buildActivity(ParticalSeeallMainActivity.class).setup().pause().stop().destroy();
            resetTabs();
            Robolectric.buildActivity(CropImageSeeallActivity.class).setup().pause().stop().destroy();
            resetTabs();
            Robolectric.buildActivity(DailyFeedSeeallActivity.class).setup().pause().stop().destroy();
            resetTabs();
            Robolectric.buildActivity(VideoTemplateSeeallActivity.class).setup().pause().stop().destroy();
            // Releases all held replies together. waitFor then runs until all four answers have
            // been counted.
            left.countDown();
            SeeAllTestSupport.waitFor(() -> asked.get() == 4);
            // Gives the replies 500 ms of Looper time to reach the destroyed pages' callbacks. An
            // exception thrown there would fail the test.
            SeeAllTestSupport.runFor(500);
        } finally {
            SeeAllTestSupport.stop(server);
        }
        // Four screens, one request each, with every reply arriving after its screen is gone.
        assertEquals(4, asked.get());
    }

    @Test
    public void screensWithoutATrendingFileShowTheirCategoriesOnly() {
        JsonFileStore.saveThemeCategoryFile("[{\"Id\":\"12\",\"Cat_Name\":\"Love\"}]");
        JsonFileStore.saveGridCategoryFile("[{\"Id\":\"42\",\"Cat_Name\":\"Family\"}]");
        JsonFileStore.saveCropImgCategoryFile("[{\"Id\":\"22\",\"Cat_Name\":\"Nature\"}]");
        // Without Trending.json no Trending tab is added, so one category gives exactly one tab.
        for (String folder : new String[]{AppConstants.FOLDER_THEME, AppConstants.FOLDER_PHOTO_GRID, AppConstants.FOLDER_CROP_IMAGE}) {
            new java.io.File(JsonFileStore.getAssetRootDir() + "/" + folder + "/Trending.json").delete();
        }

        assertEquals(Arrays.asList("Love"), tabTitles(tabsOf(TheameSeeallActivity.class)));
        resetTabs();
        assertEquals(Arrays.asList("Family"), tabTitles(tabsOf(PhotoCollageSeeAllActivity.class)));
        resetTabs();
        assertEquals(Arrays.asList("Nature"), tabTitles(tabsOf(CropImageSeeallActivity.class)));
    }

    @Test
    public void createOpensTheGalleryMyCreationOpensCreationsBackGoesHome() {
        JsonFileStore.saveThemeCategoryFile("[{\"Id\":\"12\",\"Cat_Name\":\"Love\"}]");
        // Each click gets a fresh screen, because btnCreate and img_menu both finish the screen
        // they run on.
        TheameSeeallActivity screen = Robolectric.buildActivity(TheameSeeallActivity.class).setup().get();
        screen.findViewById(R.id.btnCreate).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainGallaryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(TheameSeeallActivity.class).setup().get();
        screen.findViewById(R.id.ivMyCreation).performClick();
        // Only the started screen is checked for ivMyCreation. This test does not assert whether
        // that click finishes the screen.
        assertEquals(CreationActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen = Robolectric.buildActivity(TheameSeeallActivity.class).setup().get();
        screen.findViewById(R.id.img_menu).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void gridScreensShowTheirBundlesWithAdRows() {
        // UnityPlayerActivity is set up before the home screen is built. The test keeps this
        // order.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click on the home screen's see-all link queues an intent. The see-all screen is then
        // built from the intent GalleryTestSupport.nextScreen returns for home.
        home.tvanimationAll.performClick();
        AnimationSeeallActivity animation = Robolectric.buildActivity(AnimationSeeallActivity.class, GalleryTestSupport.nextScreen(home)).setup().get();
        RecyclerView grid = animation.findViewById(R.id.rv_recycler_view);
        // The animation see-all screen titles itself Transition.
        assertEquals("Transition", ((android.widget.TextView) animation.findViewById(R.id.name_toolbar)).getText().toString());
        assertTrue(animation.themeList.size() > 2);
        // The entry at index 2 must be active, which is why the size check above asks for more
        // than two themes.
        assertTrue(animation.themeList.get(2).isActive());
        // The check is >= rather than equal because the adapter can count more rows than
        // themeList, such as the ad rows named by the test.
        assertTrue(grid.getAdapter().getItemCount() >= animation.themeList.size());

        home.tvVideoEffectAll.performClick();
        VideoEffectSeeallActivity effect = Robolectric.buildActivity(VideoEffectSeeallActivity.class, GalleryTestSupport.nextScreen(home)).setup().get();
        // The effect screen must have loaded at least one item, and its grid must show at least
        // one row.
        assertTrue(effect.items.size() > 0);
        assertTrue(((RecyclerView) effect.findViewById(R.id.rv_recycler_view)).getAdapter().getItemCount() > 0);
    }
}
