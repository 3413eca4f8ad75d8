package app.media.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.qualevia.photovideomakerwithsong.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** A saved status image is shared with the app logo drawn on it (MediaCopier, target 1 = chooser). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkShareTest {

    @Test
    public void theImageIsSavedWithTheLogoAndOfferedToTheShareChooser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File image = new File(app.getExternalFilesDir(null), "status.jpg");
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF2040A0);
        try (FileOutputStream out = new FileOutputStream(image)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // the editor host makes the app folder once storage is granted
        new File(MyApplication.appFolderPath).mkdirs();
        // the saver screens hand their activity (the image is fitted to its window)
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        MediaCopier copier = new MediaCopier(screen, Uri.fromFile(image), 1);
        Intent chooser = null;
        for (int i = 0; i < 200 && chooser == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            chooser = shadowOf(screen).getNextStartedActivity();
        }

        File saved = new File(copier.watermarkPath);
        assertTrue(saved.getParentFile().getPath().equals(MyApplication.appFolderPath + File.separator + ".watermarkImage"));
        assertTrue(saved.length() > 0);
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName(), shared.getAuthority());
    }
}
