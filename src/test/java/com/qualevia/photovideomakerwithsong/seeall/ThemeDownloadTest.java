/*
 * Drives the four see-all screens (themes, crop, daily feed, collage) through a theme download
 * under Robolectric. Each test writes a category list and one cached theme JSON, opens the screen
 * and waits for its first page's adapter. It then taps the first row and waits on the shared
 * MyApplication.isDownloading flag and the theme's downloaded state. The theme and daily tests tap
 * again and check that the theme reaches the UnityPlayerActivity host and the photo picker. setUp
 * resets the static app state that every test reads.
 */
package com.qualevia.photovideomakerwithsong.seeall;

import static com.qualevia.photovideomakerwithsong.seeall.SeeAllTestSupport.waitFor;
import static com.qualevia.photovideomakerwithsong.seeall.SeeAllTestSupport.zipTheme;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.CropImageSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.DailyFeedSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.PhotoCollageSeeAllActivity;
import com.qualevia.photovideomakerwithsong.activity.TheameSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.foldergallery.GalleryTestSupport;
import com.qualevia.photovideomakerwithsong.foldergallery.activity.MainGallaryActivity;
import com.unity3d.player.UnityPlayer;

import app.media.model2.ThemeItem;
import app.media.util.AppConstants;
import app.media.util.JsonFileStore;
import app.media.util.PrefsHelper;
import app.theme.category.CategoryThemeFragment;
import app.theme.category.CategoryThemeFragment2;
import app.theme.category.CategoryThemeFragment3;
import app.theme.category.ThemeCategoryFragment2;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A tap on a theme that is not downloaded downloads, decrypts and unzips its bundle, the row
 * shows it downloaded and the one-download lock is free again; the next tap opens it for the engine.
 * The engine gets the theme, then with the photos picked for it, and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeDownloadTest {
    /**
     * A live UnityPlayerActivity built before each test; the second tap's result is read from its
     * selectorMode and selectorArgs fields.
     */
    private UnityPlayerActivity host;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The host is built first, and UnityPlayer.clearMessages then drops anything sent until
        // now, so lastMessage sees only what this test's taps send.
        host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityPlayer.clearMessages();
        // These statics can keep their values between tests, so each test starts with a free
        // download lock, no chosen tab and no gallery items or picked images left over.
        MyApplication.isDownloading = false;
        MyApplication.selectedTabPosition = -1;
        MyApplication.getInstance().getGalleryItems().clear();
        MyApplication.selectedImages.clear();
        // Three 800x600 pictures under DCIM/Camera give the gallery that opens after the theme
        // something to pick.
        for (int i = 0; i < 3; i++) {
            GalleryTestSupport.writePicture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_" + i + ".jpg"), 800, 600);
        }
    }

    /**
     * Saves the themes JSON as name in folder and deletes that folder's Trending.json. It then
     * stores the current time in milliseconds, as a string, under
     * pref_key_category_wise_theame_<name>.
     */
    private static void cacheCategory(String folder, String name, String themesJson) {
        JsonFileStore.saveJsonToSubdir(themesJson, name, folder);
        new File(JsonFileStore.getAssetRootDir() + "/" + folder + "/Trending.json").delete();
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication())
                .putString("pref_key_category_wise_theame_" + name, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Measures and lays out the grid at 720x1280, then idles the Looper so that row 0 is bound. If
     * position 0 has no holder, for example in an empty list, the call throws
     * NullPointerException.
     */
    private static View firstRow(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Finds the ViewPager's first page by the tag FragmentPagerAdapter gives its fragments,
     * android:switcher:<pager id>:0; the unchecked cast lets each test name the page class it
     * expects.
     */
    private static <T> T page(FragmentActivity screen) {
        return (T) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
    }

    @Test
    public void themePageDownloadsUnzipsAndThenOpensTheTheme() throws Exception {
        JsonFileStore.saveThemeCategoryFile("[{\"Id\":\"12\",\"Cat_Name\":\"Love\"}]");
        cacheCategory(AppConstants.FOLDER_THEME, "Love", "[" + zipTheme(1004, "LoveTheme1") + "]");
        TheameSeeallActivity screen = Robolectric.buildActivity(TheameSeeallActivity.class).setup().get();
        CategoryThemeFragment3 page = page(screen);
        // No row can be tapped until the page has an adapter, so waitFor pumps the Looper until
        // one is set.
        waitFor(() -> page.adapter != null);
        ThemeItem theme = page.themes.get(0);
        // Removes any unzipped folder so the theme starts out not downloaded; on a missing path
        // File.delete just returns false.
        new File(theme.getUnzipPath(), "LoveTheme1").delete();
        assertFalse(theme.isDownloaded());

        firstRow(page.recyclerView).findViewById(R.id.cv_root_card).performClick();
        // The click takes the lock at once, before any Looper idle.
        assertTrue(MyApplication.isDownloading);
        waitFor(() -> theme.isDownloaded());

        // Once the theme reports downloaded, the lock must be free again and the bundle must be
        // unzipped to LoveTheme1/LoveTheme1.unity3d.
        assertFalse(MyApplication.isDownloading);
        assertTrue(new File(theme.getUnzipPath(), "LoveTheme1/LoveTheme1.unity3d").isFile());
        // The grid is laid out again so the row is rebound and shows the downloaded state.
        View row = firstRow(page.recyclerView);
        assertEquals(View.GONE, row.findViewById(R.id.downloadMask).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ivThumbDownload).getVisibility());

        // A second tap on a downloaded theme: the host gets selector mode 4 and arguments
        // beginning with "LoveTheme1?", and previewSource becomes 1. A SelectImage message
        // FullScreenModeON carries "0", the gallery starts and the page finishes.
        row.findViewById(R.id.cv_root_card).performClick();
        assertEquals(4, host.selectorMode);
        assertTrue(host.selectorArgs.startsWith("LoveTheme1?"));
        assertEquals(1, MyApplication.previewSource);
        assertEquals("0", GalleryTestSupport.lastMessage("SelectImage", "FullScreenModeON"));
        assertEquals(MainGallaryActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(GalleryTestSupport.pickPhotosForTheTheme().startsWith("LoveTheme1?"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cropPageDownloadIsReportedToTheCropScreen() throws Exception {
        JsonFileStore.saveCropImgCategoryFile("[{\"Id\":\"22\",\"Cat_Name\":\"Nature\"}]");
        cacheCategory(AppConstants.FOLDER_CROP_IMAGE, "Nature", "[" + zipTheme(1013, "NatureTheme1") + "]");
        CropImageSeeallActivity screen = Robolectric.buildActivity(CropImageSeeallActivity.class).setup().get();
        CategoryThemeFragment page = page(screen);
        waitFor(() -> page.adapter != null);
        ThemeItem theme = page.items.get(0);
        assertNotNull(theme);

        firstRow(page.recyclerView).findViewById(R.id.cv_root_card).performClick();
        // This test waits for the lock to come free rather than for isDownloaded, then checks
        // both.
        waitFor(() -> !MyApplication.isDownloading);

        assertTrue(theme.isDownloaded());
        assertEquals(View.GONE, firstRow(page.recyclerView).findViewById(R.id.downloadMask).getVisibility());
    }

    @Test
    public void dailyAndCollagePagesEachShowTheirOwnDownload() throws Exception {
        JsonFileStore.saveDailyFeedCategoryFile("[{\"Id\":\"32\",\"Cat_Name\":\"Morning\"}]");
        cacheCategory(AppConstants.FOLDER_DAILY_FEED, "Morning", "[" + zipTheme(1022, "MorningTheme1") + "]");
        DailyFeedSeeallActivity daily = Robolectric.buildActivity(DailyFeedSeeallActivity.class).setup().get();
        CategoryThemeFragment2 dailyPage = page(daily);
        waitFor(() -> dailyPage.adapter != null);
        ThemeItem morning = dailyPage.themeItems.get(0);
        firstRow(dailyPage.recyclerView).findViewById(R.id.cv_root_card).performClick();
        waitFor(() -> !MyApplication.isDownloading);
        assertTrue(morning.isDownloaded());
        assertEquals(View.GONE, firstRow(dailyPage.recyclerView).findViewById(R.id.downloadMask).getVisibility());
        // A second tap on the downloaded daily theme finishes the screen and hands
        // "MorningTheme1?..." to the photo picker.
        firstRow(dailyPage.recyclerView).findViewById(R.id.cv_root_card).performClick();
        assertTrue(daily.isFinishing());
        assertTrue(GalleryTestSupport.pickPhotosForTheTheme().startsWith("MorningTheme1?"));

        // Set back to setUp's -1 before the second screen, since the first screen's run may have
        // changed it.
        MyApplication.selectedTabPosition = -1;
        JsonFileStore.saveGridCategoryFile("[{\"Id\":\"42\",\"Cat_Name\":\"Family\"}]");
        cacheCategory(AppConstants.FOLDER_PHOTO_GRID, "Family", "[" + zipTheme(1031, "FamilyTheme1") + "]");
        PhotoCollageSeeAllActivity collage = Robolectric.buildActivity(PhotoCollageSeeAllActivity.class).setup().get();
        ThemeCategoryFragment2 collagePage = page(collage);
        waitFor(() -> collagePage.adapter != null);
        ThemeItem family = collagePage.items.get(0);
        firstRow(collagePage.recyclerView).findViewById(R.id.cv_root_card).performClick();
        waitFor(() -> !MyApplication.isDownloading);
        assertTrue(family.isDownloaded());
        assertTrue(new File(family.getUnzipPath(), "FamilyTheme1/FamilyTheme1.unity3d").isFile());
    }
}
