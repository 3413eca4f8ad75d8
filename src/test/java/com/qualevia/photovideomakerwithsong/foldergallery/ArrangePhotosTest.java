package com.qualevia.photovideomakerwithsong.foldergallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.media.model2.SelectedImage;

import com.evvario.bridge.AndroidPluginClass;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.ImageSwapingActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the engine's ArrangePhotos opens the arrange screen; swap, remove, Done tells the engine. */
@RunWith(RobolectricTestRunner.class)
public class ArrangePhotosTest {

    @Test
    public void arrangeSwapsRemovesAndHandsTheOrderToTheEngine() {
        MyApplication.selectedImages.clear();
        for (String path : new String[]{"/crops/a.jpg", "/crops/b.jpg", "/crops/c.jpg"}) {
            SelectedImage image = new SelectedImage();
            image.setTitle(path);
            MyApplication.selectedImages.add(image);
        }
        UnityPlayer.clearMessages();
        Activity engine = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidPluginClass.ArrangePhotos(engine);
        Intent intent = shadowOf(engine).getNextStartedActivity();
        assertEquals(ImageSwapingActivity.class.getName(), intent.getComponent().getClassName());

        ImageSwapingActivity screen = Robolectric.buildActivity(ImageSwapingActivity.class, intent).setup().get();
        RecyclerView grid = screen.findViewById(R.id.rvSwapImages);
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 1280);
        // a dragged to the end passes its neighbours one by one, as ItemTouchHelper's onMove does
        screen.swapAdapter.swapImages(0, 1);
        screen.swapAdapter.swapImages(1, 2);
        screen.swapAdapter.notifyDataSetChanged(); // the drop (ItemTouchHelper clearView) rebinds the rows
        shadowOf(Looper.getMainLooper()).idle();
        grid.layout(0, 0, 720, 1280);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivRemove).performClick();
        screen.findViewById(R.id.btnDone).performClick();

        assertEquals(2, MyApplication.selectedImages.size());
        assertEquals("/crops/b.jpg", MyApplication.selectedImages.get(0).getTitle());
        assertEquals("/crops/a.jpg", MyApplication.selectedImages.get(1).getTitle());
        assertEquals("/crops/b.jpg?/crops/a.jpg", GalleryTestSupport.lastMessage("SelectImage", "GetSelectedImgPath"));
    }
}
