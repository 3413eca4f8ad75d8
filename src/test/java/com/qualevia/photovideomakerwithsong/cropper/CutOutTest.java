package com.qualevia.photovideomakerwithsong.cropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.foldergallery.GalleryTestSupport;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Job 5: the cut-out screen crops, segments (Huawei stand-in), writes the PNG and hands it to the engine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutOutTest {

    @Test
    public void cutOutWritesThePngAndTellsTheEngine() throws Exception {
        GalleryTestSupport.startEngine();
        File picture = GalleryTestSupport.writePicture(
                new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Pictures/face.jpg"), 400, 300);
        UnityPlayer.clearMessages();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("path", Uri.fromFile(picture).toString())
                .putExtra("json", "{}");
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
}
