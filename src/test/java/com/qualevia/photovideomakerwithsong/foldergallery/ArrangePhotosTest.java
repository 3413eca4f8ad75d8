/*
 * Drives the arrange screen that AndroidPluginClass.ArrangePhotos opens.
 * MyApplication.selectedImages is seeded with three titles. A long-press drag moves the first item
 * past the others, a remove drops the middle one, and Done writes the result back to
 * selectedImages. Done also sends the result to the engine, joined with "?".
 */
package com.qualevia.photovideomakerwithsong.foldergallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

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

import java.time.Duration;

/** The engine's ArrangePhotos opens the arrange screen; a drag, a remove, Done tells the engine. */
@RunWith(RobolectricTestRunner.class)
public class ArrangePhotosTest {

    @Test
    public void arrangeDragsRemovesAndHandsTheOrderToTheEngine() {
        // selectedImages is static, so it is cleared before seeding to drop entries left by other
        // tests.
        MyApplication.selectedImages.clear();
        for (String path : new String[]{"/crops/a.jpg", "/crops/b.jpg", "/crops/c.jpg"}) {
            SelectedImage image = new SelectedImage();
            image.setTitle(path);
            MyApplication.selectedImages.add(image);
        }
        // Cleared so lastMessage below can only see the Done reply.
        UnityPlayer.clearMessages();
        Activity engine = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidPluginClass.ArrangePhotos(engine);
        Intent intent = shadowOf(engine).getNextStartedActivity();
        assertEquals(ImageSwapingActivity.class.getName(), intent.getComponent().getClassName());

        ImageSwapingActivity screen = Robolectric.buildActivity(ImageSwapingActivity.class, intent).setup().visible().get();
        RecyclerView grid = screen.findViewById(R.id.rvSwapImages);
        // Runs pending layout so the view holders below exist.
        shadowOf(Looper.getMainLooper()).idle();
        // a long press on a, then the finger moves over b and c and lifts
        View a = grid.findViewHolderForAdapterPosition(0).itemView;
        View c = grid.findViewHolderForAdapterPosition(2).itemView;
        // All touches share this y, the middle of row a, so the drag is purely horizontal.
        float y = a.getTop() + a.getHeight() / 2f;
        float from = a.getLeft() + a.getWidth() / 2f;
        // 2 px inside c's right edge keeps the end point over c.
        float to = c.getRight() - 2;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        // Holding for the long-press timeout plus 100 ms starts the drag before any move arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        for (int step = 1; step <= 20; step++) {
            // 20 equal steps from a's centre to c's right edge. Each step is followed by 20 ms of
            // Looper time so the drag handling can swap items as the finger passes them.
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, from + (to - from) * step / 20, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to, y, 0));
        // 500 ms lets the move animations finish before positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After the drag the order is b, c, a, so removing position 1 drops c, leaving the b, a
        // asserted below.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivRemove).performClick();
        screen.findViewById(R.id.btnDone).performClick();

        assertEquals(2, MyApplication.selectedImages.size());
        assertEquals("/crops/b.jpg", MyApplication.selectedImages.get(0).getTitle());
        assertEquals("/crops/a.jpg", MyApplication.selectedImages.get(1).getTitle());
        // Titles are joined with "?" in list order.
        assertEquals("/crops/b.jpg?/crops/a.jpg", GalleryTestSupport.lastMessage("SelectImage", "GetSelectedImgPath"));
    }
}
