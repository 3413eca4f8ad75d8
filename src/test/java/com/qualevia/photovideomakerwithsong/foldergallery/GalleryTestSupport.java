package com.qualevia.photovideomakerwithsong.foldergallery;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Helpers of the gallery tests: pictures on the emulated storage, waiting, the engine's messages. */
public final class GalleryTestSupport {
    private GalleryTestSupport() {
    }

    /** Runs the main Looper and its clock (background tasks get real time) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A JPEG of the given size: left half red, right half blue. */
    public static File writePicture(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** The editor host (Unity screen) the hand-offs refresh, started once as the program's start does. */
    public static void startEngine() {
        if (MyApplication.unityPlayerActivity == null) {
            Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        }
    }

    /** The argument of the last message sent to object.method, or null. */
    public static String lastMessage(String object, String method) {
        String arg = null;
        for (String[] message : UnityPlayer.getMessages()) {
            if (message[0].equals(object) && message[1].equals(method)) {
                arg = message[2];
            }
        }
        return arg;
    }
}
