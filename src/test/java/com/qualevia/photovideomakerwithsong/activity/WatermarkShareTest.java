/*
 * Runs MediaCopier on a real JPEG file. The copier writes a watermarked copy, exposes it as
 * watermarkPath, and starts a share chooser. The test decodes the copy, samples pixels inside and
 * around the corner logo, then checks the Uri carried inside the chooser.
 */
package com.qualevia.photovideomakerwithsong.activity;

import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import app.media.util.MediaCopier;

import com.qualevia.photovideomakerwithsong.application.MyApplication;

import host.device.MediaBitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** An image gets the app's logo in its corner and is shared through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaBitmap.class)
public class WatermarkShareTest {

    @Test
    public void imageIsWatermarkedAndShared() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // mkdirs leaves an existing folder as it is, so repeated runs do not fail here.
        new File(MyApplication.appFolderPath).mkdirs();
        File picture = new File(activity.getCacheDir(), "photo.jpg");
        // A 400 x 400 all-blue picture, so any pixel that is not blue came from the watermark.
        Bitmap blue = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Quality 100 keeps JPEG noise within the per-channel thresholds used below (over 200
            // or under 60).
            blue.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }

        MediaCopier copier = new MediaCopier(activity, Uri.fromFile(picture), 1);
        // Waits for the chooser to be started; peek leaves the intent queued for
        // getNextStartedActivity below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 20);

        Bitmap marked;
        try (FileInputStream in = new FileInputStream(copier.watermarkPath)) {
            marked = BitmapFactory.decodeStream(in);
        }
        assertNotNull(marked);
        assertTrue(copier.watermarkPath.contains("/.watermarkImage/"));
        // The logo (white, 96 px square on a picture of this size) sits 30 px from the top right
        // corner; around it the picture stays blue.
        int w = marked.getWidth(), h = marked.getHeight();
        // Logo centre: with w = 400, x = 400 - 30 - 48 = 322 and y = 30 + 48 = 78, half the 96 px
        // side in from its 30 px offset.
        int logo = marked.getPixel(w - 30 - 48, 30 + 48);
        assertTrue(Integer.toHexString(logo), Color.red(logo) > 200 && Color.green(logo) > 200 && Color.blue(logo) > 200);
        // Three points must stay blue: the bottom-left corner at (10, 390), 20 px below the logo
        // at (322, 146) and 20 px left of it at (254, 78).
        for (int pixel : new int[]{marked.getPixel(10, h - 10), marked.getPixel(w - 30 - 48, 30 + 96 + 20), marked.getPixel(w - 30 - 96 - 20, 30 + 48)}) {
            assertTrue(Integer.toHexString(pixel), Color.red(pixel) < 60 && Color.green(pixel) < 60 && Color.blue(pixel) > 200);
        }
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the real share intent in EXTRA_INTENT. That intent's EXTRA_STREAM must
        // be a content Uri whose authority is the app's package name.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals(activity.getPackageName(), shared.getAuthority());
    }
}
