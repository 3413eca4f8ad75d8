/*
 * Drives the home screen's story, collage and crop rows and its banner slider, and checks what a
 * tap on each one leads to. Each test opens the home through StartTestSupport and lays the list
 * out itself so that rows exist. It then taps a thumbnail and reads the static state on
 * MyApplication, the messages UnityPlayer recorded and the next activity started. On a row, the
 * first tap fetches the theme and the second tap, with the theme offline, hands it to the engine
 * and opens a gallery. The setup writes camera pictures so that gallery has photos to pick.
 */
package com.qualevia.photovideomakerwithsong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.evvario.bridge.AndroidPluginClass;
import com.qualevia.photovideomakerwithsong.foldergallery.GalleryTestSupport;
import com.qualevia.photovideomakerwithsong.foldergallery.activity.MainGallaryActivity;
import com.qualevia.photovideomakerwithsong.foldergalleryCropImage.activity.MainGallaryActivityCropImage;
import com.unity3d.player.UnityPlayer;

import app.media.model2.ThemeItem;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The home rows' own taps download a theme, then open it; the banner slider opens its link.
 * The theme opened goes to the engine, and then with the photos picked for it; the home closes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeRowsTest {

    @Before
    public void picturesOnTheDevice() throws Exception {
        // the picks of an earlier test of this process
        MyApplication.getInstance().getGalleryItems().clear();
        // Both lists are static and survive into later tests of the same process, so they are
        // emptied before each test.
        MyApplication.selectedImages.clear();
        // Writes IMG_0.jpg to IMG_3.jpg, each 800x600, under DCIM/Camera, so the gallery opened by
        // a theme has real files to list.
        for (int i = 0; i < 4; i++) {
            GalleryTestSupport.writePicture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_" + i + ".jpg"), 800, 600);
        }
    }

    /**
     * Returns the item view at the given adapter position, laid out first so that
     * findViewHolderForAdapterPosition can find it.
     */
    private static View row(RecyclerView list, int position) {
        // Lets pending main-thread work, such as adapter updates from the content load, land
        // before the layout.
        StartTestSupport.idle();
        // The list is measured 2000 px wide and at most 400 px tall. Without a measure and layout
        // pass no holder is bound, findViewHolderForAdapterPosition returns null, and reading
        // itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 2000, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void storyRowDownloadsTheThemeThenOpensItInThemeMode() throws Exception {
        MainActivity home = StartTestSupport.openHome();
        ThemeItem item = home.storyItems.get(0);
        // Deleting the zip and clearing the offline flag force the first tap down the download
        // path, even if an earlier test already fetched this theme.
        new File(item.getZipFilePath()).delete();
        item.setAvailableOffline(false);
        // Drops the engine messages recorded so far, so lastMessage below sees only what this tap
        // sends.
        UnityPlayer.clearMessages();

        row(home.rvStroyMaker, 0).findViewById(R.id.ivThumb).performClick();
        // The tap sets the flag before returning; waitFor then polls until the download and its
        // extraction finish and the flag clears.
        assertTrue(MyApplication.isDownloading);
        StartTestSupport.waitFor(() -> !MyApplication.isDownloading);
        assertTrue(item.isAvailableOffline());
        // The theme is unpacked into a folder named by its title under getExtractPath.
        assertTrue(new File(item.getExtractPath(), item.getTitle()).isDirectory());

        // The same thumbnail tapped again, now with the theme offline, takes the open path instead
        // of the download path.
        row(home.rvStroyMaker, 0).findViewById(R.id.ivThumb).performClick();
        // The story row leaves selectorMode at 0; the collage row below leaves 3 for the same tap.
        assertEquals(0, MyApplication.unityPlayerActivity.selectorMode);
        assertEquals(0, MyApplication.previewSource);
        assertEquals("0", GalleryTestSupport.lastMessage("SelectImage", "FullScreenModeON"));
        assertEquals(MainGallaryActivity.class.getName(), StartTestSupport.nextStartedName());
        // The string handed over for the theme's photos starts with the theme title followed by
        // "?".
        assertTrue(GalleryTestSupport.pickPhotosForTheTheme().startsWith(item.getTitle() + "?"));
        assertTrue(home.isFinishing());
    }

    /** A downloaded theme of a home row opens on the first tap. */
    private static MainActivity openFirst(java.util.function.Function<MainActivity, RecyclerView> list) throws Exception {
        MainActivity home = StartTestSupport.openHome();
        // The collage row fills after the home opens, so the helper waits for photoGridItems
        // before it taps any row.
        StartTestSupport.waitFor(() -> home.photoGridItems.size() > 0);
        UnityPlayer.clearMessages();
        // The first tap downloads when the theme is not offline. If it already is, isDownloading
        // stays false, the wait returns at once, and the second tap still opens it.
        row(list.apply(home), 0).findViewById(R.id.ivThumb).performClick();
        StartTestSupport.waitFor(() -> !MyApplication.isDownloading);
        row(list.apply(home), 0).findViewById(R.id.ivThumb).performClick();
        return home;
    }

    @Test
    public void collageRowThemeGoesToTheEngineWithThePhotosPickedForIt() throws Exception {
        MainActivity home = openFirst(h -> h.rvphotogrid);
        assertEquals(3, MyApplication.unityPlayerActivity.selectorMode);
        assertEquals(MainGallaryActivity.class.getName(), StartTestSupport.nextStartedName());
        assertTrue(GalleryTestSupport.pickPhotosForTheTheme().startsWith(home.photoGridItems.get(0).getTitle() + "?"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void cropRowThemeGoesToTheEngineAndPicksOnTheCutOutGallery() throws Exception {
        // The crop row differs from the other rows: it asks the engine for an asset bundle and
        // picks photos in the cut-out gallery.
        MainActivity home = openFirst(h -> h.rvCropImage);
        assertTrue(GalleryTestSupport.lastMessage("AssetBundle", "DownloadAssetBundle").startsWith(home.cropImageItems.get(0).getTitle() + "?"));
        assertEquals(MainGallaryActivityCropImage.class.getName(), StartTestSupport.nextStartedName());
        // When the engine later asks for photos again, the cut-out gallery opens once more, so the
        // crop choice stays with the host after the first pick.
        AndroidPluginClass.SelectPhotos(MyApplication.unityPlayerActivity);
        assertEquals(MainGallaryActivityCropImage.class.getName(), StartTestSupport.nextStartedName());
    }

    @Test
    public void sliderTapOpensTheBannerLink() throws Exception {
        MainActivity home = StartTestSupport.openHome();
        // The slider's items arrive after the home opens, so the test waits for at least one
        // before laying it out.
        StartTestSupport.waitFor(() -> home.sliderItems.size() > 0);
        StartTestSupport.idle();
        // An exact 1000x400 measure and layout let the slider's inner ViewPager, its first child,
        // create its page views.
        home.imageSlider.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        home.imageSlider.layout(0, 0, 1000, 400);
        ViewPager pager = (ViewPager) home.imageSlider.getChildAt(0);
        assertEquals(0, pager.getCurrentItem());

        // the first page of the home's slider
        pager.getChildAt(0).performClick();

        // The link is read from the application's list of started activities.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(home.sliderItems.get(0).getLinkUrl(), open.getDataString());
        // The item's URL must be a non-empty string, so the equality above is not two empty
        // strings matching.
        assertFalse(open.getDataString().isEmpty());
    }
}
