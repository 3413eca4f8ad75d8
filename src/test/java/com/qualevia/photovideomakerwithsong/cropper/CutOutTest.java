package com.qualevia.photovideomakerwithsong.cropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.foldergallery.GalleryTestSupport;
import com.qualevia.photovideomakerwithsong.foldergalleryCropImage.activity.MainGallaryActivityCropImage;
import com.unity3d.player.UnityPlayer;

import host.device.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 5: the cut-out screen crops, segments (Huawei stand-in), writes the PNG and hands it to the engine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutOutTest {

    @Test
    public void cutOutWritesThePngAndTellsTheEngine() throws Exception {
        GalleryTestSupport.startEngine();
        GalleryTestSupport.writePicture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/face.jpg"), 400, 300);
        MediaStoreProvider.install(RuntimeEnvironment.getApplication());
        UnityPlayer.clearMessages();
        // the engine's SelectPhotos in cut-out mode opens the cut-out gallery without extras
        MainGallaryActivityCropImage gallery = Robolectric.buildActivity(MainGallaryActivityCropImage.class).setup().visible().get();
        RecyclerView grid = gallery.findViewById(R.id.rvImageAlbum);
        GalleryTestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null
                && ((ImageView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView1)).getDrawable() != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView1).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();

        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, intent).setup().visible().get();
        CropImageView cropView = screen.findViewById(R.id.cropImageView);
        GalleryTestSupport.waitFor(() -> cropView.getWholeImageRect() != null);
        assertEquals(400, cropView.getWholeImageRect().width());

        screen.findViewById(R.id.btnNext).performClick();
        GalleryTestSupport.waitFor(() -> GalleryTestSupport.lastMessage("SelectImage", "GetSelectedCropImgPath") != null);

        String sent = GalleryTestSupport.lastMessage("SelectImage", "GetSelectedCropImgPath");
        assertNotNull(sent);
        assertTrue(sent, sent.contains("Eraserphoto" + File.separator + "Photo_Video_Maker_Auto_Cut_") && sent.endsWith(".png"));
        Bitmap cut = BitmapFactory.decodeFile(sent);
        assertNotNull(cut);
        assertTrue(cut.getWidth() > 25 && cut.getHeight() > 25);
    }

    @Test
    public void aPictureTooSmallToCutShowsTheMessageAndSendsNothing() throws Exception {
        GalleryTestSupport.startEngine();
        File picture = GalleryTestSupport.writePicture(
                new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Pictures/tiny.jpg"), 20, 20);
        UnityPlayer.clearMessages();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("path", Uri.fromFile(picture).toString())
                .putExtra("json", "{}");
        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, intent).setup().visible().get();
        CropImageView cropView = screen.findViewById(R.id.cropImageView);
        GalleryTestSupport.waitFor(() -> cropView.getWholeImageRect() != null);
        ShadowToast.reset();

        screen.findViewById(R.id.btnNext).performClick();
        GalleryTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Selected image not able to cut"));
        assertNull(GalleryTestSupport.lastMessage("SelectImage", "GetSelectedCropImgPath"));
        assertTrue(!screen.isFinishing());
    }
}
