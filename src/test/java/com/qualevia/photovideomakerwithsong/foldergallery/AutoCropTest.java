/*
 * Runs both gallery entry points into auto-crop. The first is the home's slideshow button through
 * VideoGallaryActivity; the second is the engine's SelectPhotos through MainGallaryActivity. The
 * cropped files reach the engine as "?"-joined paths, and each gallery finishes. The first run
 * also sends DownloadAssetBundle, listing transition, bundle, song, particle and bundle. A second
 * case checks that portrait pictures come out taller than wide with the picture touching both
 * edges.
 */
package com.qualevia.photovideomakerwithsong.foldergallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.evvario.bridge.AndroidPluginClass;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.foldergallery.activity.MainGallaryActivity;
import com.qualevia.photovideomakerwithsong.videogallerynew.activity.VideoGallaryActivity;
import com.unity3d.player.UnityPlayer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Auto-crop centre-crops each pick to the chosen ratio, hands the files on and closes the gallery;
 * Create Slideshow hands the engine a bundle built from a bundled transition, particle and song.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoCropTest {

    @Test
    public void fromTheHomesCreateAndFromPickAgainTheCropsGoToTheEngineAndTheGalleryCloses() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Four 800 x 600 pictures: three are picked first and the fourth is kept for the
        // pick-again.
        for (int i = 0; i < 4; i++) {
            GalleryTestSupport.writePicture(new File(camera, "IMG_" + i + ".jpg"), 800, 600);
        }
        GalleryTestSupport.startEngine();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.btnSideShow.performClick();
        VideoGallaryActivity gallery = Robolectric.buildActivity(VideoGallaryActivity.class, GalleryTestSupport.nextScreen(home)).setup().visible().get();
        GalleryTestSupport.waitFor(() -> gallery.findViewById(R.id.rvImages) != null);
        for (int i = 0; i < 3; i++) {
            GalleryTestSupport.tap(gallery.findViewById(R.id.rvImages), i);
        }
        // Cleared before Done so every message read below comes from this crop run.
        UnityPlayer.clearMessages();
        gallery.findViewById(R.id.btnDone).performClick();
        // a slideshow of the user's own ratio
        ShadowDialog.getLatestDialog().findViewById(R.id.btninstagram).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAutoCropDialog).performClick();
        // ChangeImages is read only after DownloadAssetBundle has arrived.
        GalleryTestSupport.waitFor(() -> GalleryTestSupport.lastMessage("AssetBundle", "DownloadAssetBundle") != null);

        String[] crops = GalleryTestSupport.lastMessage("AssetBundle", "ChangeImages").split("\\?");
        assertEquals(3, crops.length);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(crops[0], size);
        // The ratio picked in the dialog turns each 800 x 600 picture into a 720 x 720 crop.
        assertEquals(720, size.outWidth);
        assertEquals(720, size.outHeight);
        // transition ? its bundle ? a bundled song ? particle ? its bundle, built for the slideshow
        String[] bundle = GalleryTestSupport.lastMessage("AssetBundle", "DownloadAssetBundle").split("\\?", -1);
        // The -1 limit keeps trailing empty fields, so an empty last bundle still counts toward
        // the 5 and then fails the non-empty check.
        assertEquals(5, bundle.length);
        assertTrue(bundle[2].endsWith(".mp3") && new File(bundle[2]).getName().startsWith("Slideshow Music"));
        assertFalse(bundle[0].isEmpty() || bundle[1].isEmpty() || bundle[3].isEmpty() || bundle[4].isEmpty());
        // The engine is also told that a transition is selected.
        assertEquals("1", GalleryTestSupport.lastMessage("SelectImage", "Istransitionselected"));
        assertTrue(gallery.isFinishing());

        // the engine's pick-again: one more picture; the earlier crops are handed on again, the new one after them
        AndroidPluginClass.SelectPhotos(MyApplication.unityPlayerActivity);
        // The pick-again is started from the engine's activity, not from the home.
        MainGallaryActivity again = Robolectric.buildActivity(MainGallaryActivity.class,
                shadowOf(MyApplication.unityPlayerActivity).getNextStartedActivity()).setup().visible().get();
        // Waits until all four pictures are in the grid; index 3 is the one not picked before.
        GalleryTestSupport.waitFor(() -> again.imageGridAdapter != null && again.imageGridAdapter.getItemCount() == 4);
        GalleryTestSupport.tap(again.findViewById(R.id.rvImageAlbum), 3);
        UnityPlayer.clearMessages();
        again.findViewById(R.id.btnDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAutoCropDialog).performClick();
        GalleryTestSupport.waitFor(() -> GalleryTestSupport.lastMessage("SelectImage", "GetSelectedImgPath") != null);

        String[] sent = GalleryTestSupport.lastMessage("SelectImage", "GetSelectedImgPath").split("\\?");
        assertEquals(4, sent.length);
        // The earlier crops are resent unchanged, with index 2 the same file as crops[2], and the
        // new pick comes fourth.
        assertEquals(crops[2], sent[2]);
        // The new entry keeps the gallery item's path as its Uri.
        assertEquals(MyApplication.getInstance().getGalleryItems().get(3).getPath(), MyApplication.selectedImages.get(3).getUri());
        assertTrue(again.isFinishing());
    }

    @Test
    public void portraitPicturesAreCroppedToNineBySixteenWithoutEmptyBands() throws Exception {
        // isThemeFlow is static and may have been set by another test, so it is set to false
        // first.
        MyApplication.isThemeFlow = false;
        // Three 600 x 800 pictures, taller than wide.
        MainGallaryActivity gallery = GalleryTestSupport.openGalleryOnThreePictures(600, 800);
        for (int i = 0; i < 3; i++) {
            GalleryTestSupport.tap(gallery.findViewById(R.id.rvImageAlbum), i);
        }
        gallery.findViewById(R.id.btnDone).performClick();
        // the crop dialog's auto crop, at its 9:16
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAutoCropDialog).performClick();
        GalleryTestSupport.waitFor(() -> GalleryTestSupport.lastMessage("SelectImage", "GetSelectedImgPath") != null);

        Bitmap crop = BitmapFactory.decodeFile(GalleryTestSupport.lastMessage("SelectImage", "GetSelectedImgPath").split("\\?")[0]);
        assertTrue(crop.getHeight() > crop.getWidth());
        // the picture's red half reaches the top and bottom edges: no empty band above or below it
        assertTrue(Color.red(crop.getPixel(crop.getWidth() / 8, 2)) > 200);
        // Pixels 2 px from the top and 3 px from the bottom, an eighth of the way across, must
        // both be red.
        assertTrue(Color.red(crop.getPixel(crop.getWidth() / 8, crop.getHeight() - 3)) > 200);
    }
}
