/*
 * Shared steps for the gallery tests under Robolectric. They write two-coloured pictures into
 * emulated storage, step the main Looper until a condition holds, read the messages UnityPlayer
 * recorded, and walk whole user flows up to the moment the engine receives picked or cut files.
 * The flow helpers build each next activity from the intent the previous one started. They call
 * waitFor between screens because thumbnails, downloads and crops finish on background work. Their
 * state is shared through static fields on MyApplication and the UnityPlayer message log, so the
 * log is cleared right before the step whose reply is read.
 */
package com.qualevia.photovideomakerwithsong.foldergallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.theme.category.CategoryThemeFragment;

import com.evvario.bridge.AndroidPluginClass;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.CropImageSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.cropper.CropImageActivity;
import com.qualevia.photovideomakerwithsong.cropper.CropImageView;
import com.qualevia.photovideomakerwithsong.foldergallery.activity.MainGallaryActivity;
import com.qualevia.photovideomakerwithsong.foldergallery.activity.PhotoCollageManualCropingActivity;
import com.qualevia.photovideomakerwithsong.foldergalleryCropImage.activity.MainGallaryActivityCropImage;
import com.unity3d.player.UnityPlayer;
import com.yalantis.ucrop.UCropFragment;

import host.device.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Helpers of the gallery tests: pictures on the emulated storage, waiting, the engine's messages. */
public final class GalleryTestSupport {
    /**
     * Only static helpers; never instantiated.
     */
    private GalleryTestSupport() {
    }

    /** Runs the main Looper and its clock (background tasks get real time) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 20 ms, about 8 s of Looper time plus 8 s of real time. When time
        // runs out the loop ends without failing, so the caller's next assertion is what reports
        // it.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep gives worker threads (decoding, file writes) time to progress between
            // advances of the paused main clock.
            Thread.sleep(20);
        }
        // A last idle runs whatever the final advance posted; it also runs when the condition was
        // already true on entry.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Three width x height pictures in DCIM/Camera, the engine up and no earlier picks; the gallery
     * opens as a see-all screen's Create opens it, without extras, and lists the three.
     */
    public static MainGallaryActivity openGalleryOnThreePictures(int width, int height) throws Exception {
        File camera = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
        for (int i = 0; i < 3; i++) {
            writePicture(new File(camera, "IMG_" + i + ".jpg"), width, height);
        }
        // Registers the provider so the gallery's MediaStore queries see the files just written.
        MediaStoreProvider.install(RuntimeEnvironment.getApplication());
        startEngine();
        // Picks and mode left in static application state by earlier tests are cleared, or the new
        // grid's slots and counter would start non-empty.
        MyApplication.getInstance().getGalleryItems().clear();
        MyApplication.selectedImages.clear();
        MyApplication.selectedMode = "";
        MyApplication.isNewProject = false;
        // With the log empty, lastMessage afterwards sees only what this gallery sends.
        UnityPlayer.clearMessages();
        MainGallaryActivity gallery = Robolectric.buildActivity(MainGallaryActivity.class).setup().visible().get();
        // Loading is asynchronous, so right after setup the adapter can still be null or hold
        // fewer than three items.
        waitFor(() -> gallery.imageGridAdapter != null && gallery.imageGridAdapter.getItemCount() == 3);
        return gallery;
    }

    /** A JPEG of the given size: left half red, right half blue. */
    public static File writePicture(File file, int width, int height) throws Exception {
        // mkdirs returns false when the folder already exists; the result is not needed, only the
        // folder.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        // The blue rectangle starts at width / 2; for a 200 px picture it covers x from 100 to
        // 200, with the red left half below it.
        canvas.drawRect(width / 2f, 0, width, height, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format follows the extension: a .png name gives PNG, anything else JPEG at
            // quality 95.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** The editor host (Unity screen) the hand-offs refresh, started once as the program's start does. */
    public static void startEngine() {
        // Skipped while MyApplication holds a host activity, so repeated calls across helpers
        // build it at most once per run of state.
        if (MyApplication.unityPlayerActivity == null) {
            Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        }
    }

    /** The argument of the last message sent to object.method, or null. */
    public static String lastMessage(String object, String method) {
        String arg = null;
        // Each message is read as {object, method, argument}; the loop keeps overwriting, so the
        // latest match wins and null means none matched.
        for (String[] message : UnityPlayer.getMessages()) {
            if (message[0].equals(object) && message[1].equals(method)) {
                arg = message[2];
            }
        }
        return arg;
    }

    /** The next screen the activity started that is not the editor host brought forward. */
    public static Intent nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Host intents, which hand-offs start to bring the editor forward, are skipped; the result
        // is null when nothing else was started.
        while (next != null && UnityPlayerActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** Taps the picture at the position of a gallery grid once its thumbnail shows. */
    public static void tap(RecyclerView grid, int position) throws Exception {
        // The tap waits until the holder is bound and its thumbnail drawable is set, then clicks
        // that image view.
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null
                && ((ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView1)).getDrawable() != null);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView1).performClick();
    }

    /**
     * After a theme tap, the engine's way on: it has been sent the theme's own string (its unzipped
     * .unity3d), its SelectPhotos opens the gallery, the pictures of the device (written before) are
     * picked, as many as the theme takes, and auto-cropped where the gallery offers it, else cropped
     * one by one. Returns the theme's string.
     */
    public static String pickPhotosForTheTheme() throws Exception {
        // The argument has the form prefix?path; the segment after the first '?' must be an
        // existing file ending in .unity3d, else the assertion prints the whole string.
        String theme = lastMessage("AssetBundle", "DownloadAssetBundle");
        assertTrue(theme, new File(theme.split("\\?")[1]).getName().endsWith(".unity3d") && new File(theme.split("\\?")[1]).isFile());
        UnityPlayer.clearMessages();
        AndroidPluginClass.SelectPhotos(MyApplication.unityPlayerActivity);
        Intent pick = shadowOf(MyApplication.unityPlayerActivity).getNextStartedActivity();
        MainGallaryActivity gallery = Robolectric.buildActivity(MainGallaryActivity.class, pick).setup().visible().get();
        // Defaults to 3 when the start intent carries no NoOfImages.
        int count = pick.getIntExtra("NoOfImages", 3);
        // At least count, not exactly, because the device may hold more pictures than the theme
        // takes.
        waitFor(() -> gallery.imageGridAdapter != null && gallery.imageGridAdapter.getItemCount() >= count);
        for (int i = 0; i < count; i++) {
            tap(gallery.findViewById(R.id.rvImageAlbum), i);
        }
        // Drains every intent the taps started, so the one read after Done is Done's own.
        while (shadowOf(gallery).getNextStartedActivity() != null) {
        }
        gallery.findViewById(R.id.btnDone).performClick();
        Intent manual = shadowOf(gallery).getNextStartedActivity();
        // No started screen means Done showed the crop dialog instead of the manual crop; its
        // auto-crop button is pressed.
        if (manual == null) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btnAutoCropDialog).performClick();
        } else {
            PhotoCollageManualCropingActivity screen = Robolectric.buildActivity(PhotoCollageManualCropingActivity.class, manual).setup().get();
            // One Done per picture: each Done swaps cropFragment for a fresh one on the next pick.
            // The inner wait therefore ends on either a new fragment or the final ChangeImages
            // message, and the outer loop stops on that message.
            while (lastMessage("AssetBundle", "ChangeImages") == null) {
                UCropFragment fragment = screen.cropFragment;
                waitFor(fragment::isAdded);
                screen.findViewById(R.id.btnDone).performClick();
                waitFor(() -> screen.cropFragment != fragment || lastMessage("AssetBundle", "ChangeImages") != null);
            }
        }
        // The log was cleared before SelectPhotos, so a DownloadAssetBundle seen here is a fresh
        // send after the picks.
        waitFor(() -> lastMessage("AssetBundle", "DownloadAssetBundle") != null);
        // ChangeImages carries one '?'-separated path per pick; a three-photo theme gives three
        // segments.
        assertEquals(count, lastMessage("AssetBundle", "ChangeImages").split("\\?").length);
        assertTrue(gallery.isFinishing());
        return theme;
    }

    /** Lays out a list at phone size so that its rows exist, and returns the row at the position. */
    public static View row(RecyclerView list, int position) {
        // An exact 720x1280 measure and layout make RecyclerView bind rows; the idle then runs
        // what binding posted, so findViewHolderForAdapterPosition finds the row.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A person's way to a cut-out: the home's crop-image "see all", the first theme (downloaded from
     * the server replacement, then opened), the engine's SelectPhotos, a tap on the only picture of
     * the device (written before) and Next. Returns the editor host; the engine has been sent the cut file.
     */
    public static UnityPlayerActivity cutOut() throws Exception {
        MediaStoreProvider.install(RuntimeEnvironment.getApplication());
        // Cleared so the first tap on the theme starts a download whose end the flag signals.
        MyApplication.isDownloading = false;
        UnityPlayerActivity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.tvCropImageAll.performClick();
        // nextScreen skips the host intents, so the see-all screen is built from the home's real
        // hand-off.
        CropImageSeeallActivity seeAll = Robolectric.buildActivity(CropImageSeeallActivity.class, nextScreen(home)).setup().get();
        CategoryThemeFragment page = (CategoryThemeFragment) seeAll.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
        waitFor(() -> page.adapter != null && !page.items.isEmpty());
        // The first tap downloads the theme, and waitFor watches the static isDownloading flag.
        // The second tap on the freshly laid-out row then opens it in the crop-image gallery.
        row(page.recyclerView, 0).findViewById(R.id.cv_root_card).performClick();
        waitFor(() -> !MyApplication.isDownloading);
        row(page.recyclerView, 0).findViewById(R.id.cv_root_card).performClick();
        assertEquals(MainGallaryActivityCropImage.class.getName(), nextScreen(seeAll).getComponent().getClassName());
        // Cleared so that the GetSelectedCropImgPath read at the end can only come from this cut.
        UnityPlayer.clearMessages();
        AndroidPluginClass.SelectPhotos(host);
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(MainGallaryActivityCropImage.class.getName(), pick.getComponent().getClassName());
        MainGallaryActivityCropImage gallery = Robolectric.buildActivity(MainGallaryActivityCropImage.class, pick).setup().visible().get();
        RecyclerView grid = gallery.findViewById(R.id.rvImageAlbum);
        // Same wait as tap(): the holder is bound and its thumbnail drawable set.
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null
                && ((ImageView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView1)).getDrawable() != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView1).performClick();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, shadowOf(gallery).getNextStartedActivity()).setup().visible().get();
        // Next is pressed only after the crop view reports a whole-image rectangle.
        waitFor(() -> ((CropImageView) crop.findViewById(R.id.cropImageView)).getWholeImageRect() != null);
        crop.findViewById(R.id.btnNext).performClick();
        // Both must hold: the cut path has been sent and the gallery has been finished.
        waitFor(() -> lastMessage("SelectImage", "GetSelectedCropImgPath") != null && gallery.isFinishing());
        return host;
    }
}
