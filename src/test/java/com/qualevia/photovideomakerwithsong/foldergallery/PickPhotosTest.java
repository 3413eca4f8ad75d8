/*
 * Covers the folder gallery's pick flow on three 800x600 pictures. Every test starts from a fresh
 * gallery built by GalleryTestSupport with cleared picks and a running engine host. With two
 * picks, Done only shows a toast. With three, Done opens the crop dialog: choosing the 4:5 button
 * stores that ratio, and auto-crop sends three paths to SelectImage.GetSelectedImgPath and
 * finishes the gallery.
 */
package com.qualevia.photovideomakerwithsong.foldergallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.util.PrefsHelper;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.foldergallery.activity.MainGallaryActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * Jobs 1 and 2: the gallery lists the pictures of the MediaStore by folder, a tap fills the next
 * slot, Done needs three pictures, then the ratio chosen in the crop dialog is kept and used.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickPhotosTest {

    private MainGallaryActivity gallery;

    @Before
    public void openGalleryOnThreePictures() throws Exception {
        gallery = GalleryTestSupport.openGalleryOnThreePictures(800, 600);
    }

    /**
     * Waits until the row at the position is bound with its thumbnail before tapping, since the
     * grid decodes thumbnails asynchronously.
     */
    private void tap(int position) throws Exception {
        RecyclerView grid = gallery.findViewById(R.id.rvImageAlbum);
        GalleryTestSupport.waitFor(() -> {
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
            return holder != null && ((android.widget.ImageView) holder.itemView.findViewById(R.id.imageView1)).getDrawable() != null;
        });
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView1).performClick();
    }

    @Test
    public void fewerThanThreePicturesShowsTheMessage() throws Exception {
        tap(0);
        tap(1);
        // Only two of the three required picks, so Done stays on the gallery and toasts.
        gallery.findViewById(R.id.btnDone).performClick();
        assertEquals(gallery.getString(R.string.msg_atleast_one_img), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void threePicturesAndTheChosenRatioGiveAutoCrops() throws Exception {
        // Static flag set before the picks, so the gallery runs its theme branch; it is not reset
        // here.
        MyApplication.isThemeFlow = true;
        tap(0);
        tap(1);
        tap(2);
        // The counter shows the three picks against the gallery's limit.
        assertEquals("3/50", ((TextView) gallery.findViewById(R.id.tvCounter)).getText().toString());
        gallery.findViewById(R.id.btnDone).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.btnInstaVideo).performClick();
        // The button's choice is written to preferences at once, before auto-crop reads it.
        assertEquals("4:5", PrefsHelper.getInstance(gallery).getString("pref_key_crop_ratio", ""));
        dialog.findViewById(R.id.btnAutoCropDialog).performClick();
        // Auto-crop runs in the background; the wait ends when the joined paths arrive.
        GalleryTestSupport.waitFor(() -> GalleryTestSupport.lastMessage("SelectImage", "GetSelectedImgPath") != null);

        String[] crops = GalleryTestSupport.lastMessage("SelectImage", "GetSelectedImgPath").split("\\?");
        assertEquals(3, crops.length);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(crops[2], size);
        // A 4:5 ratio on a 720 px width gives 720 * 5 / 4 = 900 px of height, the third crop's
        // decoded bounds.
        assertEquals(720, size.outWidth);
        assertEquals(900, size.outHeight);
        assertTrue(gallery.isFinishing());
    }
}
