/*
 * Robolectric tests of the first tab of TheameSeeallActivity, a CategoryThemeFragment3 for the
 * Love category that setUp seeds as the only category. setUp deletes the Trending and Love files
 * and gives Love's pref key a fixed stamp, so a test starts with nothing cached unless it saves a
 * file itself. The tests then vary what the page meets: a normal fetch with an ad row, no active
 * network, a reply that saves nothing, and a screen destroyed while its request is held. The last
 * two use a server from SeeAllTestSupport.answering that counts GetAllFullScreenTheme requests,
 * stopped in a finally block so a failed wait does not leave it running.
 */
package com.qualevia.photovideomakerwithsong.seeall;

import static com.qualevia.photovideomakerwithsong.seeall.SeeAllTestSupport.waitFor;
import static com.qualevia.photovideomakerwithsong.seeall.SeeAllTestSupport.zipTheme;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.TheameSeeallActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import app.media.util.AppConstants;
import app.media.util.JsonFileStore;
import app.media.util.PrefsHelper;
import app.theme.category.CategoryThemeFragment3;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A category page shows its cached themes, else fetches GetAllFullScreenTheme and saves them. */
@RunWith(RobolectricTestRunner.class)
public class CategoryPageTest {

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MyApplication.selectedTabPosition = -1;
        JsonFileStore.saveThemeCategoryFile("[{\"Id\":\"12\",\"Cat_Name\":\"Love\"}]");
        // With Trending.json gone, Love is the page at index 0.
        new File(JsonFileStore.getAssetRootDir() + "/" + AppConstants.FOLDER_THEME + "/Trending.json").delete();
        new File(JsonFileStore.getAssetRootDir() + "/" + AppConstants.FOLDER_THEME + "/Love.json").delete();
        PrefsHelper.getInstance(context).putString("pref_key_category_wise_theame_Love", "1570007491990");
    }

    /**
     * Looks up page 0 by the FragmentPagerAdapter tag android:switcher:<viewpager id>:0.
     */
    private static CategoryThemeFragment3 page(TheameSeeallActivity screen) {
        return (CategoryThemeFragment3) screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
    }

    @Test
    public void pageFetchesItsCategorySavesItAndShowsTheGridWithAnAdRow() throws Exception {
        TheameSeeallActivity screen = Robolectric.buildActivity(TheameSeeallActivity.class).setup().get();
        CategoryThemeFragment3 page = page(screen);
        waitFor(() -> page.adapter != null);

        assertNotNull(JsonFileStore.readCategoryJsonFromFolder("Love", AppConstants.FOLDER_THEME));
        // three Love themes of the server, an ad row after the second
        assertEquals(4, page.themes.size());
        // Rows 0 and 1 are LoveTheme1 and LoveTheme2, row 2 is the ad, and row 3 is the third
        // theme.
        assertTrue(page.themes.get(2).isAd());
        assertEquals("LoveTheme1", page.themes.get(0).getName());
        assertEquals(View.GONE, page.loadingLayout.getVisibility());
        // Only a lower bound is checked: getItemCount can count rows beyond themes, such as the
        // footer that LoadMoreTest finds at position themes.size().
        assertTrue(page.adapter.getItemCount() >= 4);
    }

    @Test
    public void offlinePageShowsTheToastAndRetry() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network info the app sees no connection; this must happen before the
        // screen is built.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        TheameSeeallActivity screen = Robolectric.buildActivity(TheameSeeallActivity.class).setup().get();
        CategoryThemeFragment3 page = page(screen);
        waitFor(() -> page.retryLayout != null && page.retryLayout.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, page.retryLayout.getVisibility());
        assertEquals(context.getString(R.string.please_check_your_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplyThatSavesNothingOverAStaleFileShowsRetryAndAsksOnce() throws Exception {
        // A saved Love file exists, but Love's pref still holds setUp's fixed stamp rather than a
        // current one, so the page asks the server anyway.
        JsonFileStore.saveJsonToSubdir("[" + zipTheme(1004, "LoveTheme1") + "]", "Love", AppConstants.FOLDER_THEME);
        AtomicInteger asked = new AtomicInteger();
        HttpServer server = SeeAllTestSupport.answering("GetAllFullScreenTheme", "{\"status\":false}", asked, null);
        CategoryThemeFragment3 page;
        try {
            page = page(Robolectric.buildActivity(TheameSeeallActivity.class).setup().get());
            waitFor(() -> page.retryLayout != null && page.retryLayout.getVisibility() == View.VISIBLE);
        } finally {
            SeeAllTestSupport.stop(server);
        }
        assertEquals(View.VISIBLE, page.retryLayout.getVisibility());
        // Exactly one request: after the failed reply the page shows retry and does not ask again
        // by itself.
        assertEquals(1, asked.get());
    }

    @Test
    public void pageLeftBeforeItsCategoryArrivesDropsTheReply() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        CountDownLatch left = new CountDownLatch(1);
        // The latch goes to the server, and the test counts it down only once the screen has been
        // destroyed.
        HttpServer server = SeeAllTestSupport.answering("GetAllFullScreenTheme", "{\"status\":true,\"data\":[{\"themes\":[]}]}", asked, left);
        try {
            ActivityController<TheameSeeallActivity> screen = Robolectric.buildActivity(TheameSeeallActivity.class).setup();
            // The screen is taken through pause, stop and destroy while its request is still
            // outstanding.
            screen.pause().stop().destroy();
            left.countDown();
            waitFor(() -> asked.get() == 1);
            // Gives a late reply time to reach the destroyed page; the test passes if nothing
            // fails and no second request is counted.
            SeeAllTestSupport.runFor(500);
        } finally {
            SeeAllTestSupport.stop(server);
        }
        assertEquals(1, asked.get());
    }
}
