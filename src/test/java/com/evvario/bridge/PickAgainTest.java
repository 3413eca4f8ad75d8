package com.evvario.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.media.util.AppConstants;

import com.qualevia.photovideomakerwithsong.activity.EditorTestSupport;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.foldergallery.activity.MainGallaryActivity;
import com.qualevia.photovideomakerwithsong.foldergalleryCropImage.activity.MainGallaryActivityCropImage;
import com.qualevia.photovideomakerwithsong.music.activity.SongOnlineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 8 job 4: from the preview the engine reopens the photo picker and the song screen. */
@RunWith(RobolectricTestRunner.class)
public class PickAgainTest {

    @Test
    public void selectPhotosAndAddSoundOpenTheirScreens() {
        EditorTestSupport.device();
        UnityPlayerActivity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        MyApplication.isCropImageMode = false;
        MyApplication.isVideoSelectionMode = false;
        MyApplication.isTemplateVideoMode = false;
        MyApplication.isGalleryEnabled = true;
        MyApplication.selectionType = AppConstants.multiSelectionType;
        MyApplication.multiSelectionCount = 6;
        MyApplication.cropSize = "{\"w\":720,\"h\":1280}";

        AndroidPluginClass.SelectPhotos(host);
        Intent gallery = shadowOf(host).getNextStartedActivity();
        assertEquals(MainGallaryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(6, gallery.getIntExtra("NoOfImages", 0));
        assertTrue(gallery.getBooleanExtra("extra_from_preview", false));
        assertEquals(MyApplication.cropSize, gallery.getStringExtra("CropSize"));

        MyApplication.isCropImageMode = true;
        AndroidPluginClass.SelectPhotos(host);
        assertEquals(MainGallaryActivityCropImage.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        MyApplication.isCropImageMode = false;

        AndroidPluginClass.AddSound(host);
        assertEquals(SongOnlineActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
