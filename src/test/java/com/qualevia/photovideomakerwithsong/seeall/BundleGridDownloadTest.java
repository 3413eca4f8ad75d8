/*
 * Robolectric tests of see-all grids whose items are asset bundles: a tap on an item that is not
 * on the device downloads it, and the next tap opens it through the host UnityPlayerActivity. Each
 * test builds the host first and seeds a category file through JsonFileStore holding a single
 * bundleTheme item. It then taps, waits for MyApplication.isDownloading to clear, taps again, and
 * reads the host's selectorMode and MyApplication.previewSource. The particle and template pages
 * are found by their ViewPager tag; the transition screen is opened with the category name and id
 * in its intent.
 */
package com.qualevia.photovideomakerwithsong.seeall;

import static com.qualevia.photovideomakerwithsong.seeall.SeeAllTestSupport.bundleTheme;
import static com.qualevia.photovideomakerwithsong.seeall.SeeAllTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.AnimationSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.ParticalSeeallMainActivity;
import com.qualevia.photovideomakerwithsong.activity.VideoTemplateSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import app.media.model2.ThemeItem2;
import app.media.util.AppConstants;
import app.media.util.FileUtils;
import app.media.util.JsonFileStore;
import app.media.util.PrefsHelper;
import app.theme.category.CategoryThemeFragment4;
import app.theme.category.ThemeCategoryFragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The transition grid: a tap downloads a bundle that is not on the device; the next tap opens it. */
@RunWith(RobolectricTestRunner.class)
public class BundleGridDownloadTest {

    /**
     * The grid is measured and laid out at 720x1280, and the main looper is drained so that
     * pending binds finish; without this findViewHolderForAdapterPosition returns null.
     */
    private static View row(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Saves the themes under the folder, deletes that folder's Trending.json so no Trending file
     * sits beside the category, and stamps the category's pref key with the current time.
     */
    private static void cacheCategory(String folder, String name, String themesJson) {
        JsonFileStore.saveJsonToSubdir(themesJson, name, folder);
        new File(JsonFileStore.getAssetRootDir() + "/" + folder + "/Trending.json").delete();
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication())
                .putString("pref_key_category_wise_theame_" + name, String.valueOf(System.currentTimeMillis()));
    }

    @Test
    public void particleAndTemplatePagesDownloadTheBundleThenOpenIt() throws Exception {
        // The host is built first; the second tap reports to it, and the test reads that back from
        // selectorMode.
        UnityPlayerActivity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Both statics may be left over from earlier tests: isDownloading must start false so that
        // the later wait tracks only this download.
        MyApplication.isDownloading = false;
        MyApplication.selectedTabPosition = -1;
        JsonFileStore.saveParticalCategoryFile("[{\"Id\":\"52\",\"Cat_Name\":\"Hearts\"}]");
        cacheCategory(AppConstants.FOLDER_PARTICAL, "Hearts", "[" + bundleTheme(1040, "HeartsTheme1") + "]");
        ParticalSeeallMainActivity particles = Robolectric.buildActivity(ParticalSeeallMainActivity.class).setup().get();
        ThemeCategoryFragment particlePage = (ThemeCategoryFragment) particles.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
        waitFor(() -> particlePage.themeAdapter != null);
        ThemeItem2 hearts = particlePage.themes.get(0);
        assertFalse(hearts.isDownloaded());
        row(particlePage.recyclerView, 0).findViewById(R.id.ivThumb).performClick();
        // The test relies on the first tap raising isDownloading until the bundle is stored; the
        // wait ends when it clears.
        waitFor(() -> !MyApplication.isDownloading);
        assertTrue(hearts.isDownloaded());
        row(particlePage.recyclerView, 0).findViewById(R.id.ivThumb).performClick();
        // Particle bundles open with selectorMode 6 and previewSource 4; further down, templates
        // give 8 and 6 and transitions give 5 and 3.
        assertEquals(6, host.selectorMode);
        assertEquals(4, MyApplication.previewSource);

        // Reset again before the second tabbed screen is built, as before the first.
        MyApplication.selectedTabPosition = -1;
        JsonFileStore.saveVideoTemplateCategoryFile("[{\"Id\":\"632\",\"Cat_Name\":\"Party\"}]");
        cacheCategory(AppConstants.FOLDER_VIDEO_TEMPLATE, "Party", "[" + bundleTheme(1072, "PartyTheme1") + "]");
        VideoTemplateSeeallActivity templates = Robolectric.buildActivity(VideoTemplateSeeallActivity.class).setup().get();
        CategoryThemeFragment4 templatePage = (CategoryThemeFragment4) templates.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
        waitFor(() -> templatePage.themeAdapter != null);
        ThemeItem2 party = templatePage.items.get(0);
        row(templatePage.recyclerView, 0).findViewById(R.id.ivThumb).performClick();
        waitFor(() -> !MyApplication.isDownloading);
        assertTrue(party.isDownloaded());
        row(templatePage.recyclerView, 0).findViewById(R.id.ivThumb).performClick();
        assertEquals(8, host.selectorMode);
        assertEquals(6, MyApplication.previewSource);
        // The host receives the bundle key followed by a '?' separator, the same form the
        // transition test checks in themeString.
        assertTrue(host.selectorArgs.startsWith("PartyTheme1?"));

        // a download that cannot be deciphered leaves no bundle behind
        File bundle = new File(party.getCachePath());
        bundle.delete();
        java.nio.file.Files.write(new File(party.getSourcePath()).toPath(), new byte[]{1, 2, 3});
        row(templatePage.recyclerView, 0).findViewById(R.id.ivThumb).performClick();
        // Checked right after the click with no wait, so the failed attempt must not have created
        // the bundle by the time performClick returns.
        assertFalse(bundle.exists());
    }

    @Test
    public void transitionGridDownloadsTheBundleThenOpensItWithARandomParticle() throws Exception {
        UnityPlayerActivity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        MyApplication.isDownloading = false;
        // The Transition file is saved directly, without a pref stamp.
        JsonFileStore.saveJsonToSubdir("[" + bundleTheme(1046, "TransitionTheme1") + "]", "Transition", AppConstants.FOLDER_TRANSITION);
        // Bundles are stored as <key>_<id>.unity3d under getAssetBundleDataPath; deleting this one
        // makes item 1046 start out not downloaded.
        new File(new FileUtils().getAssetBundleDataPath(), "TransitionTheme1_1046.unity3d").delete();

        // This screen takes its category name and id from intent extras, not from a tab list.
        Intent intent = new Intent().putExtra("catName", "Transition").putExtra("catid", AppConstants.transitionCategoryId);
        AnimationSeeallActivity screen = Robolectric.buildActivity(AnimationSeeallActivity.class, intent).setup().get();
        ThemeItem2 item = screen.themeList.get(0);
        assertEquals("TransitionTheme1", item.getKey());
        assertFalse(item.isDownloaded());

        RecyclerView grid = screen.findViewById(R.id.rv_recycler_view);
        // Same measure, layout and looper drain as row(); the card tapped here is cv_root_card.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv_root_card).performClick();
        waitFor(() -> !MyApplication.isDownloading);

        assertTrue(item.isDownloaded());
        // A non-zero length shows the bundle file was written, not just created.
        assertTrue(new File(new FileUtils().getAssetBundleDataPath(), "TransitionTheme1_1046.unity3d").length() > 0);

        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv_root_card).performClick();
        assertEquals(5, host.selectorMode);
        assertEquals(3, MyApplication.previewSource);
        // themeString holds the key, then the item's folder path, then further fields, each
        // separated by '?'.
        assertTrue(MyApplication.getInstance().themeString.startsWith("TransitionTheme1?" + item.getFolderPath() + "?"));
        // File.length is 0 for a path that does not exist, so this also checks that the folder
        // path exists on disk.
        assertTrue(new File(item.getFolderPath()).length() > 0);
    }
}
