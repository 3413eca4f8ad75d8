/*
 * Checks the PHOTO tab of the new gallery. Three 640x480 pictures are written under DCIM/Camera
 * and exposed through the MediaStore, and static picks are cleared. The gallery starts with
 * NoOfImages 3 and the application's crop size. Tapping the first three thumbnails and pressing
 * Done must start the collage manual crop with three '?'-separated paths and the sequence 0?1?2,
 * in the order of the taps.
 */
package com.qualevia.photovideomakerwithsong.foldergallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.foldergallery.activity.PhotoCollageManualCropingActivity;
import com.qualevia.photovideomakerwithsong.videogallerynew.activity.VideoGallaryActivity;

import host.device.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The PHOTO tab of the new gallery: folder pages, taps fill the slots, Done goes to the manual crop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTabTest {

    @Test
    public void photoTabPicksThreeAndOpensTheManualCrop() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        for (int i = 0; i < 3; i++) {
            GalleryTestSupport.writePicture(new File(camera, "IMG_" + i + ".jpg"), 640, 480);
        }
        // Installed after the files are written, so the provider lists all three.
        MediaStoreProvider.install(RuntimeEnvironment.getApplication());
        // Clears picks and mode left in static state, so the three taps fill the first three
        // slots.
        MyApplication.getInstance().getGalleryItems().clear();
        MyApplication.selectedImages.clear();
        MyApplication.selectedMode = "";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), VideoGallaryActivity.class)
                .putExtra("NoOfImages", "3").putExtra("CropSize", MyApplication.cropSize);
        VideoGallaryActivity gallery = Robolectric.buildActivity(VideoGallaryActivity.class, start).setup().visible().get();

        // The tab's content is built asynchronously, so the grid may be absent right after setup.
        GalleryTestSupport.waitFor(() -> gallery.findViewById(R.id.rvImages) != null);
        RecyclerView grid = gallery.findViewById(R.id.rvImages);
        for (int i = 0; i < 3; i++) {
            // Copied into a final local because the lambda below captures it.
            final int position = i;
            // Each tap waits for that position's holder and thumbnail, as the grid binds rows
            // lazily.
            GalleryTestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null
                    && ((ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView1)).getDrawable() != null);
            grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView1).performClick();
        }
        gallery.findViewById(R.id.btnDone).performClick();

        Intent crop = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PhotoCollageManualCropingActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(3, crop.getStringExtra("path").split("\\?").length);
        // Sequence indices follow the tap order of positions 0, 1 and 2.
        assertEquals("0?1?2", crop.getStringExtra("seq"));
    }
}
