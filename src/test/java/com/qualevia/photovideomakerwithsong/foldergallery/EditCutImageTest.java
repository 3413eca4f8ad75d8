/*
 * Walks a cut-out from pick to engine. A 200x200 picture is cut out through the whole pick flow,
 * and the editor opens on the intent the engine bridge started. One dot-sized stroke is drawn at
 * the centre and Save is pressed. The test then reads the latest path sent to
 * SelectImage.GetSelectedCropImgPath and checks that it is a new file whose centre pixel has alpha
 * 0 while a corner keeps alpha 255. Editor state held on the application singleton is reset after
 * the test so the next one starts clean.
 */
package com.qualevia.photovideomakerwithsong.foldergallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.evvario.bridge.AndroidPluginClass;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.EditImageActivity;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** EditCropImage opens the cut the engine was given, a stroke erases from it, Save hands the new PNG to the engine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditCutImageTest {

    @Test
    public void eraseAndSaveHandsTheEditedCutOutToTheEngine() throws Exception {
        // The picture must exist before cutOut, which taps the only picture of the device; its 200
        // px width is what the decoded result is checked against.
        GalleryTestSupport.writePicture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/face.jpg"), 200, 200);
        UnityPlayerActivity engine = GalleryTestSupport.cutOut();
        // Kept so the saved path can be shown to be a new file, not the cut overwritten.
        String cut = GalleryTestSupport.lastMessage("SelectImage", "GetSelectedCropImgPath");

        AndroidPluginClass.EditCropImage(engine);
        Intent intent = shadowOf(engine).getNextStartedActivity();
        assertEquals(cut, intent.getStringExtra("CutPath"));
        // visible() attaches the window so brushView gets a measured size, which the touch point
        // below is computed from.
        EditImageActivity screen = Robolectric.buildActivity(EditImageActivity.class, intent).setup().visible().get();

        float x = screen.brushView.getWidth() / 2f;
        // offsetY is added to the vertical centre so that the stroke lands on the middle of the
        // image; for this 200x200 picture that is pixel (100, 100), the one whose alpha is
        // checked.
        float y = screen.brushView.getHeight() / 2f + screen.brushView.offsetY;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same point 10 ms apart make a stroke with no movement, a single dab
        // of the brush.
        screen.brushView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.brushView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        screen.findViewById(R.id.btnSave).performClick();

        String saved = GalleryTestSupport.lastMessage("SelectImage", "GetSelectedCropImgPath");
        assertNotEquals(cut, saved);
        assertTrue(saved.contains("Eraserphoto"));
        Bitmap result = BitmapFactory.decodeFile(saved);
        assertEquals(200, result.getWidth());
        // erased where the brush stood: transparent, not black
        assertEquals(0, Color.alpha(result.getPixel(100, 100)));
        // The corner lies outside the brush, so its full alpha shows that the erase stayed local
        // and did not clear the whole image.
        assertEquals(255, Color.alpha(result.getPixel(0, 0)));
    }

    @After
    public void endTheProject() {
        // Editor state is static on the application and outlives the test; without the reset the
        // next test would inherit this project.
        MyApplication.getInstance().resetEditorState();
    }
}
