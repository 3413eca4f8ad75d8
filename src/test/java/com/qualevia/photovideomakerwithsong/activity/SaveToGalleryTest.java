/*
 * Hands a finished slideshow video and a cut image from a work folder to AndroidPluginClass. It
 * checks that each is moved into a public folder chosen by its module name and that creationType
 * is updated. The video save must also report addAudioSuccess to the engine, and the image save
 * must open ShareActivityForImage with a media content URI.
 */
package com.qualevia.photovideomakerwithsong.activity;

import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.host;
import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.idle;
import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.lastMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.evvario.bridge.AndroidPluginClass;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The finished video and the cut image go into the module's MediaStore folder. */
@RunWith(RobolectricTestRunner.class)
public class SaveToGalleryTest {

    @Test
    public void videoAndImageAreSavedPerModule() throws Exception {
        UnityPlayerActivity host = host();
        File work = new File(host.getCacheDir(), "export");
        work.mkdirs();
        // A few bytes are enough for the file, since the save only moves it and does not parse it.
        Files.write(new File(work, "slides.mp4").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});

        // The module name ForCreationSlideShow sends the video to the Pvm_PhotoSlideshow folder
        // under Movies.
        AndroidPluginClass.WithAudiocreateVideo(host, work.getAbsolutePath(), "slides.mp4", "ForCreationSlideShow");
        idle();
        File movies = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES + "/" + MyApplication.appFolderName);
        assertTrue(new File(movies, "Pvm_PhotoSlideshow/slides.mp4").exists());
        // The source is gone afterwards, so the save is a move, not a copy.
        assertFalse(new File(work, "slides.mp4").exists());
        assertEquals(3, MyApplication.creationType);
        assertEquals("1", lastMessage("addAudio", "addAudioSuccess"));

        Files.write(new File(work, "cut.png").toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // ForCreationCropPhoto sends the image to Pvm_CropImage under DCIM instead of Movies, and
        // sets creationType to 7.
        AndroidPluginClass.PVMWSImageSave(host, work.getAbsolutePath(), "cut.png", "ForCreationCropPhoto");
        idle();
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/" + MyApplication.appFolderName);
        assertTrue(new File(dcim, "Pvm_CropImage/cut.png").exists());
        assertEquals(7, MyApplication.creationType);
        Intent share = shadowOf(host).getNextStartedActivity();
        assertEquals(ShareActivityForImage.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra("CropImgPath").startsWith("content://media/"));
    }
}
