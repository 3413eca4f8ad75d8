package com.qualevia.photovideomakerwithsong.foldergallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.media.util.PrefsHelper;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.foldergallery.activity.ManualCropActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Job 4: manual crop of each pick on the uCrop stand-in, opened without a CropSize (from a
 * see-all screen): the crop is padded to the ratio size and handed to the engine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManualCropTest {

    @Test
    public void manualCropWithoutCropSizeSavesTheRatioSizedCrop() throws Exception {
        File picture = GalleryTestSupport.writePicture(
                new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Pictures/pick.jpg"), 800, 600);
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("pref_key_crop_ratio", "1:1");
        MyApplication.selectedImages.clear();
        MyApplication.isNewProject = false;
        UnityPlayer.clearMessages();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManualCropActivity.class)
                .putExtra("NoOfImages", 1)
                .putExtra("path", Uri.fromFile(picture).toString())
                .putExtra("seq", "0");

        ManualCropActivity screen = Robolectric.buildActivity(ManualCropActivity.class, intent).setup().get();
        GalleryTestSupport.waitFor(() -> screen.cropFragment != null && screen.cropFragment.isAdded());
        screen.findViewById(R.id.btnDone).performClick();
        GalleryTestSupport.waitFor(() -> GalleryTestSupport.lastMessage("SelectMusic", "SeletedEditImages") != null);

        String sent = GalleryTestSupport.lastMessage("SelectMusic", "SeletedEditImages");
        assertNotNull(sent);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sent, size);
        assertEquals(720, size.outWidth);
        assertEquals(720, size.outHeight);
    }
}
