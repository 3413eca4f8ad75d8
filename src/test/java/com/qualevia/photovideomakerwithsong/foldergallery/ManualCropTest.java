/*
 * Runs the manual crop screen on two file URIs without a CropSize extra, with the stored crop
 * ratio set to 1:1. Each Done crops the current picture and moves the title from (1/2) to (2/2).
 * After the last one, the paths sent as SelectMusic.SeletedEditImages must both decode to 720x720.
 * One input is 800x600 and the other 600x800, so a landscape and a portrait picture must come out
 * at the same square size.
 */
package com.qualevia.photovideomakerwithsong.foldergallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.TextView;

import app.media.util.PrefsHelper;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.foldergallery.activity.ManualCropActivity;
import com.unity3d.player.UnityPlayer;
import com.yalantis.ucrop.UCropFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Manual crop of each pick on the uCrop stand-in, opened without a CropSize (from a
 * see-all screen): the crop is padded to the ratio size and handed to the engine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManualCropTest {

    @Test
    public void manualCropWithoutCropSizeSavesTheRatioSizedCrop() throws Exception {
        // The files are handed over as URIs, so the app's own external folder serves; no
        // MediaStore registration is involved.
        File pictures = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Pictures");
        File first = GalleryTestSupport.writePicture(new File(pictures, "first.jpg"), 800, 600);
        File second = GalleryTestSupport.writePicture(new File(pictures, "second.jpg"), 600, 800);
        // The ratio comes from preferences, not from the intent; 1:1 here is what makes the
        // expected output square.
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("pref_key_crop_ratio", "1:1");
        MyApplication.selectedImages.clear();
        MyApplication.isNewProject = false;
        UnityPlayer.clearMessages();
        // path and seq are '?'-joined lists in matching order, and NoOfImages equals their count
        // of 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManualCropActivity.class)
                .putExtra("NoOfImages", 2)
                .putExtra("path", Uri.fromFile(first) + "?" + Uri.fromFile(second))
                .putExtra("seq", "0?1");

        ManualCropActivity screen = Robolectric.buildActivity(ManualCropActivity.class, intent).setup().get();
        TextView title = screen.findViewById(R.id.toolbar_title);
        assertEquals(screen.getString(R.string.ucrop_label_edit_photo) + " (1/2)", title.getText().toString());
        for (int photo = 0; photo < 2; photo++) {
            // Captured before Done so that the wait can tell when a new fragment has replaced it.
            UCropFragment fragment = screen.cropFragment;
            GalleryTestSupport.waitFor(() -> fragment.isAdded());
            screen.findViewById(R.id.btnDone).performClick();
            // After the last picture no new fragment appears, so the engine message is what ends
            // the wait.
            GalleryTestSupport.waitFor(() -> screen.cropFragment != fragment
                    || GalleryTestSupport.lastMessage("SelectMusic", "SeletedEditImages") != null);
        }
        // The title stays at (2/2) once the last picture is done.
        assertEquals(screen.getString(R.string.ucrop_label_edit_photo) + " (2/2)", title.getText().toString());

        String sent = GalleryTestSupport.lastMessage("SelectMusic", "SeletedEditImages");
        assertNotNull(sent);
        String[] crops = sent.split("\\?");
        assertEquals(2, crops.length);
        for (String crop : crops) {
            BitmapFactory.Options size = new BitmapFactory.Options();
            // Only the header is read: outWidth and outHeight are filled without decoding pixels.
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(crop, size);
            assertEquals(720, size.outWidth);
            assertEquals(720, size.outHeight);
        }
    }
}
