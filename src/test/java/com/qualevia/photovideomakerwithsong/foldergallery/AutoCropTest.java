package com.qualevia.photovideomakerwithsong.foldergallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.autocrop.ImageAutoCropper;
import app.media.util.AppConstants;
import app.media.util.LayoutConfig;
import app.media.util.PrefsHelper;

import com.evvario.bridge.AndroidPluginClass;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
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

/** Job 3: auto-crop centre-crops each pick to the chosen ratio into .CropTempImg, hands the files on and closes the gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoCropTest {

    @Test
    public void autoCropWritesRatioSizedCropsAndTellsTheEngine() throws Exception {
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(gallery.getExternalFilesDir(null), "Pictures");
        String paths = Uri.fromFile(GalleryTestSupport.writePicture(new File(dir, "wide.jpg"), 800, 600)) + "?"
                + Uri.fromFile(GalleryTestSupport.writePicture(new File(dir, "tall.jpg"), 500, 900));
        PrefsHelper.getInstance(gallery).putString("pref_key_crop_ratio", "1:1");
        MyApplication.selectedImages.clear();
        MyApplication.isNewProject = false;
        UnityPlayerActivity.selectedCategory = "";
        UnityPlayer.clearMessages();

        new ImageAutoCropper().start2(gallery, paths, LayoutConfig.sizesJson);
        GalleryTestSupport.waitFor(() -> GalleryTestSupport.lastMessage("SelectImage", "GetSelectedImgPath") != null);

        String sent = GalleryTestSupport.lastMessage("SelectImage", "GetSelectedImgPath");
        assertNotNull(sent);
        String[] crops = sent.split("\\?");
        assertEquals(2, crops.length);
        for (String crop : crops) {
            assertTrue(crop, crop.startsWith(new File(MyApplication.photoVideoDir, ".CropTempImg").getAbsolutePath()));
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(crop, size);
            assertEquals(720, size.outWidth);
            assertEquals(720, size.outHeight);
        }
        assertEquals(crops[1], MyApplication.selectedImages.get(1).getCroppedPath());
    }

    @Test
    public void firstSelectionOfANewProjectSetsUpTheEngine() throws Exception {
        GalleryTestSupport.startEngine();
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        String paths = Uri.fromFile(GalleryTestSupport.writePicture(
                new File(gallery.getExternalFilesDir(null), "Pictures/one.jpg"), 600, 800)).toString();
        PrefsHelper.getInstance(gallery).putString("pref_key_crop_ratio", "9:16");
        MyApplication.selectedImages.clear();
        MyApplication.isNewProject = true;
        MyApplication.isThemeFlow = true;
        UnityPlayerActivity.selectedCategory = AppConstants.CATEGORY_TRANSITION;
        UnityPlayer.clearMessages();

        new ImageAutoCropper().start2(gallery, paths, null);
        GalleryTestSupport.waitFor(() -> GalleryTestSupport.lastMessage("AssetBundle", "DownloadAssetBundle") != null);

        assertEquals("1", GalleryTestSupport.lastMessage("AssetBundle", "themeSize"));
        assertEquals(MyApplication.selectedImages.get(0).getCroppedPath(), GalleryTestSupport.lastMessage("AssetBundle", "ChangeImages"));
        assertEquals("1", GalleryTestSupport.lastMessage("SelectImage", "Istransitionselected"));
        assertEquals(5, GalleryTestSupport.lastMessage("AssetBundle", "DownloadAssetBundle").split("\\?", -1).length);
    }

    @Test
    public void aChangedSelectionSendsOnlyTheNewPicksInOrder() throws Exception {
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(gallery.getExternalFilesDir(null), "Pictures");
        String a = Uri.fromFile(GalleryTestSupport.writePicture(new File(dir, "a.jpg"), 800, 600)).toString();
        String b = Uri.fromFile(GalleryTestSupport.writePicture(new File(dir, "b.jpg"), 800, 600)).toString();
        String c = Uri.fromFile(GalleryTestSupport.writePicture(new File(dir, "c.jpg"), 800, 600)).toString();
        PrefsHelper.getInstance(gallery).putString("pref_key_crop_ratio", "1:1");
        MyApplication.selectedImages.clear();
        MyApplication.isNewProject = false;
        UnityPlayerActivity.selectedCategory = "";
        UnityPlayer.clearMessages();
        new ImageAutoCropper().start2(gallery, a + "?" + b, LayoutConfig.sizesJson);
        GalleryTestSupport.waitFor(() -> GalleryTestSupport.lastMessage("SelectImage", "GetSelectedImgPath") != null);

        UnityPlayer.clearMessages();
        new ImageAutoCropper().start2(gallery, c + "?" + a, LayoutConfig.sizesJson);
        GalleryTestSupport.waitFor(() -> GalleryTestSupport.lastMessage("SelectImage", "GetSelectedImgPath") != null);

        String[] sent = GalleryTestSupport.lastMessage("SelectImage", "GetSelectedImgPath").split("\\?");
        assertEquals(2, sent.length);
        assertEquals(Uri.parse(c), MyApplication.selectedImages.get(0).getUri());
        assertEquals(Uri.parse(a), MyApplication.selectedImages.get(1).getUri());
    }

    @Test
    public void fromTheHomesCreateAndFromPickAgainTheCropsGoToTheEngineAndTheGalleryCloses() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        for (int i = 0; i < 4; i++) {
            GalleryTestSupport.writePicture(new File(camera, "IMG_" + i + ".jpg"), 800, 600);
        }
        GalleryTestSupport.startEngine();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.btnSideShow.performClick();
        VideoGallaryActivity gallery = Robolectric.buildActivity(VideoGallaryActivity.class, GalleryTestSupport.nextScreen(home)).setup().visible().get();
        GalleryTestSupport.waitFor(() -> gallery.findViewById(R.id.rvImages) != null);
        for (int i = 0; i < 3; i++) {
            tap(gallery.findViewById(R.id.rvImages), i);
        }
        UnityPlayer.clearMessages();
        gallery.findViewById(R.id.btnDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAutoCropDialog).performClick();
        GalleryTestSupport.waitFor(() -> GalleryTestSupport.lastMessage("AssetBundle", "DownloadAssetBundle") != null);

        assertEquals(3, GalleryTestSupport.lastMessage("AssetBundle", "ChangeImages").split("\\?").length);
        assertTrue(gallery.isFinishing());

        // the engine's pick-again: one more picture, auto-cropped, and the photo gallery closes
        AndroidPluginClass.SelectPhotos(MyApplication.unityPlayerActivity);
        MainGallaryActivity again = Robolectric.buildActivity(MainGallaryActivity.class,
                shadowOf(MyApplication.unityPlayerActivity).getNextStartedActivity()).setup().visible().get();
        GalleryTestSupport.waitFor(() -> again.imageGridAdapter != null && again.imageGridAdapter.getItemCount() == 4);
        tap(again.findViewById(R.id.rvImageAlbum), 3);
        again.findViewById(R.id.btnDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAutoCropDialog).performClick();
        GalleryTestSupport.waitFor(() -> GalleryTestSupport.lastMessage("SelectImage", "GetSelectedImgPath") != null);

        assertEquals(4, GalleryTestSupport.lastMessage("SelectImage", "GetSelectedImgPath").split("\\?").length);
        assertTrue(again.isFinishing());
    }

    private static void tap(RecyclerView grid, int position) throws Exception {
        GalleryTestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null
                && ((ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView1)).getDrawable() != null);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView1).performClick();
    }
}
