package com.qualevia.photovideomakerwithsong.foldergallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.evvario.bridge.AndroidPluginClass;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.EditImageActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Job 7: EditCropImage opens the cut image, a stroke erases from it, Save hands the new PNG to the engine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditCutImageTest {

    @Test
    public void eraseAndSaveHandsTheEditedCutOutToTheEngine() throws Exception {
        Activity engine = Robolectric.buildActivity(Activity.class).setup().get();
        File cut = GalleryTestSupport.writePicture(new File(engine.getExternalFilesDir(null), "Eraserphoto/cut.png"), 200, 200);
        MyApplication.cutImagePath = cut.getAbsolutePath();
        UnityPlayer.clearMessages();
        AndroidPluginClass.EditCropImage(engine);
        Intent intent = shadowOf(engine).getNextStartedActivity();
        EditImageActivity screen = Robolectric.buildActivity(EditImageActivity.class, intent).setup().visible().get();

        float x = screen.brushView.getWidth() / 2f;
        float y = screen.brushView.getHeight() / 2f + screen.brushView.offsetY;
        long now = SystemClock.uptimeMillis();
        screen.brushView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.brushView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        screen.findViewById(R.id.btnSave).performClick();

        String saved = GalleryTestSupport.lastMessage("SelectImage", "GetSelectedCropImgPath");
        assertNotNull(saved);
        assertTrue(saved.contains("Eraserphoto"));
        Bitmap result = BitmapFactory.decodeFile(saved);
        assertEquals(200, result.getWidth());
        assertEquals(0, Color.alpha(result.getPixel(100, 100)));
        assertEquals(255, Color.alpha(result.getPixel(0, 0)));
    }
}
