/*
 * Checks that the engine's SelectPhotos and AddSound calls reopen the photo picker and the song
 * screen. The test first opens a collage from the home photo grid, which sets the image count the
 * picker needs. It then compares the intent built by the engine call with the one started from the
 * home. The editor state set up along the way is reset after the test.
 */
package com.evvario.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.media.model2.ThemeItem;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.EditorTestSupport;
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.foldergallery.GalleryTestSupport;
import com.qualevia.photovideomakerwithsong.foldergallery.activity.MainGallaryActivity;
import com.qualevia.photovideomakerwithsong.music.activity.SongOnlineActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** From the preview the engine reopens the photo picker (for the theme's image count) and the song screen. */
@RunWith(RobolectricTestRunner.class)
public class PickAgainTest {

    @Test
    public void selectPhotosAndAddSoundOpenTheirScreens() throws Exception {
        EditorTestSupport.device();
        // Cleared so that the first tap on the row starts a download and the wait below has a
        // clear end.
        MyApplication.isDownloading = false;
        UnityPlayerActivity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The grid fills in the background, so the test polls until it has at least one row.
        GalleryTestSupport.waitFor(() -> home.photoGridItems.size() > 0);
        // a collage of the home's photo-grid row, downloaded on the first tap, opened on the second
        ThemeItem collage = home.photoGridItems.get(0);
        // The first tap downloads the collage; the second tap, made once isDownloading is false
        // again, opens the picker.
        GalleryTestSupport.row(home.rvphotogrid, 0).findViewById(R.id.ivThumb).performClick();
        GalleryTestSupport.waitFor(() -> !MyApplication.isDownloading);
        GalleryTestSupport.row(home.rvphotogrid, 0).findViewById(R.id.ivThumb).performClick();
        Intent first = GalleryTestSupport.nextScreen(home);
        assertEquals(MainGallaryActivity.class.getName(), first.getComponent().getClassName());
        // getThemeId holds the theme's image count as a string, and the picker receives it as the
        // NoOfImages extra.
        int count = Integer.parseInt(collage.getThemeId());
        assertEquals(count, first.getIntExtra("NoOfImages", 0));

        AndroidPluginClass.SelectPhotos(host);
        Intent gallery = shadowOf(host).getNextStartedActivity();
        assertEquals(MainGallaryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(count, gallery.getIntExtra("NoOfImages", 0));
        // Unlike the home's intent, this one is marked extra_from_preview, and its crop size comes
        // from MyApplication.cropSize.
        assertTrue(gallery.getBooleanExtra("extra_from_preview", false));
        assertEquals(MyApplication.cropSize, gallery.getStringExtra("CropSize"));

        AndroidPluginClass.AddSound(host);
        // AddSound starts the online song screen directly.
        assertEquals(SongOnlineActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @After
    public void endTheProject() {
        // Resets the editor state left by opening the collage, so later tests start without a
        // project.
        MyApplication.getInstance().resetEditorState();
    }
}
