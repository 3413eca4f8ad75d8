/*
 * Runs the crop-image path end to end with native graphics, so bitmaps are really decoded and
 * written. Pictures are written to external storage, and the gallery, crop screen and engine are
 * driven through GalleryTestSupport. Results are read from the engine's recorded messages as
 * object and method pairs. The tests check the PNG sent to the engine, the text edit's reply, the
 * back path to the cut-out gallery, the refusal of a tiny picture, and theme picks across two
 * categories. After each test, resetEditorState clears the shared project.
 */
package com.qualevia.photovideomakerwithsong.cropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.evvario.bridge.AndroidPluginClass;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.TextEditorActivity;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.foldergallery.GalleryTestSupport;
import com.qualevia.photovideomakerwithsong.foldergallery.activity.MainGallaryActivity;
import com.qualevia.photovideomakerwithsong.foldergalleryCropImage.activity.MainGallaryActivityCropImage;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A crop-image theme picks on the cut-out gallery; the cut-out screen crops, segments (Huawei stand-in), writes the PNG and hands it to the engine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutOutTest {

    @Test
    public void aCropImageThemesPickIsCutOutAndHandedToTheEngine() throws Exception {
        // A 400 by 300 picture in the camera folder for the cut-out gallery to list.
        GalleryTestSupport.writePicture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/face.jpg"), 400, 300);
        UnityPlayerActivity engine = GalleryTestSupport.cutOut();

        // The path last sent to SelectImage.GetSelectedCropImgPath; the assertion message shows it
        // on failure.
        String sent = GalleryTestSupport.lastMessage("SelectImage", "GetSelectedCropImgPath");
        assertTrue(sent, sent.contains("Eraserphoto" + File.separator + "Photo_Video_Maker_Auto_Cut_") && sent.endsWith(".png"));
        // Decodes the written file, so the size checks apply to the saved PNG itself.
        Bitmap cut = BitmapFactory.decodeFile(sent);
        // the segmentation keeps the whole picture: the trim keeps every column and row of it
        assertEquals(400, cut.getWidth());
        assertEquals(300, cut.getHeight());

        // the texts of the cut-out theme go back to the cut-out module's setting
        AndroidPluginClass.EditInput(engine, "{\"data\":[\"Happy\"]}");
        // EditInput starts the text editor on the engine. The test builds that activity from the
        // started intent.
        TextEditorActivity editor = Robolectric.buildActivity(TextEditorActivity.class, shadowOf(engine).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.btnDone).performClick();
        assertNotNull(GalleryTestSupport.lastMessage("SettingController", "EditCropText"));
    }

    /**
     * Ends the project after every test, so editor state does not carry into the next one.
     */
    @After
    public void endTheProject() {
        MyApplication.getInstance().resetEditorState();
    }

    @Test
    public void backFromTheCutOutScreenReopensTheGalleryWhenEarlierPicksAreLeft() throws Exception {
        // Three 400 by 300 pictures; each is tapped once so all three are picked before Done.
        MainGallaryActivity slideshow = GalleryTestSupport.openGalleryOnThreePictures(400, 300);
        for (int i = 0; i < 3; i++) {
            GalleryTestSupport.tap(slideshow.findViewById(R.id.rvImageAlbum), i);
        }
        slideshow.findViewById(R.id.btnDone).performClick();
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0.jpg");
        // The crop screen takes the picture as a file URI string and its theme settings as JSON;
        // "{}" gives it none.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("path", Uri.fromFile(picture).toString())
                .putExtra("json", "{}");
        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, intent).setup().visible().get();
        // getWholeImageRect stays null until the picture is loaded. The back tap waits for it.
        GalleryTestSupport.waitFor(() -> ((CropImageView) screen.findViewById(R.id.cropImageView)).getWholeImageRect() != null);

        screen.findViewById(R.id.img_back).performClick();
        MainGallaryActivityCropImage gallery = Robolectric.buildActivity(MainGallaryActivityCropImage.class,
                shadowOf(screen).getNextStartedActivity()).setup().visible().get();
        // Waits until the gallery either has its adapter or has begun finishing, so the assertion
        // below sees whichever came first.
        GalleryTestSupport.waitFor(() -> gallery.imageAlbumAdapter != null || gallery.isFinishing());

        assertFalse(gallery.isFinishing());
    }

    @Test
    public void aPictureTooSmallToCutShowsTheMessageAndSendsNothing() throws Exception {
        GalleryTestSupport.startEngine();
        // A 20 by 20 picture, below what the cutter accepts, in the app's external files folder.
        File picture = GalleryTestSupport.writePicture(
                new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Pictures/tiny.jpg"), 20, 20);
        // Clears earlier messages so the null check below covers only this screen.
        UnityPlayer.clearMessages();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("path", Uri.fromFile(picture).toString())
                .putExtra("json", "{}");
        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, intent).setup().visible().get();
        CropImageView cropView = screen.findViewById(R.id.cropImageView);
        GalleryTestSupport.waitFor(() -> cropView.getWholeImageRect() != null);
        // Clears toasts from loading so the wait below sees only the toast from Next.
        ShadowToast.reset();

        screen.findViewById(R.id.btnNext).performClick();
        GalleryTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Selected image not able to cut"));
        assertNull(GalleryTestSupport.lastMessage("SelectImage", "GetSelectedCropImgPath"));
        // The screen stays open after the refusal.
        assertTrue(!screen.isFinishing());
    }

    /** The cut-image theme panel downloads a theme and hands it to the engine; then one of another category with as many pictures too. */
    @Test
    public void cutImagePanelPicksAThemeOfAnotherCategoryWithAsManyPictures() throws Exception {
        GalleryTestSupport.writePicture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/face.jpg"), 400, 300);
        UnityPlayerActivity engine = GalleryTestSupport.cutOut();
        AndroidPluginClass.themeopen(engine);
        RecyclerView chips = engine.findViewById(R.id.rvCategory);
        RecyclerView themes = engine.findViewById(R.id.rvBundle);
        // Runs for the first two category chips. The first thumb tap downloads the theme, and the
        // second tap, after the download ends, sends it.
        for (int category = 0; category < 2; category++) {
            GalleryTestSupport.row(chips, category).performClick();
            GalleryTestSupport.row(themes, 0).findViewById(R.id.ivThumb).performClick();
            GalleryTestSupport.waitFor(() -> !MyApplication.isDownloading);
            GalleryTestSupport.row(themes, 0).findViewById(R.id.ivThumb).performClick();
            String sent = GalleryTestSupport.lastMessage("AssetBundle", "DownloadAssetBundle");
            // The bundle name is the chosen category's name followed by "Theme1?", so each pass
            // proves its own category was used.
            assertTrue(sent, sent.startsWith(engine.categoryItems.get(category).getName() + "Theme1?"));
        }
    }
}
