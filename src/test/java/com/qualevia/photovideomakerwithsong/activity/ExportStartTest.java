/*
 * Checks which export argument the host sends the engine for each save call, reading the last
 * EXPORT_OBJECT/EXPORT_METHOD message after each call. SaveVideo sends "0" with no selected images
 * and "1" with one, SaveImage sends "2", and SaveVideoDailyFeed sends "1". The static mode flags
 * and selectedImages are reset first because they are shared across tests.
 */
package com.qualevia.photovideomakerwithsong.activity;

import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.host;
import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.idle;
import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.lastMessage;
import static org.junit.Assert.assertEquals;

import app.media.model2.SelectedImage;

import com.evvario.bridge.AndroidPluginClass;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** SaveVideo / SaveVideoDailyFeed / SaveImage make the host start the engine's export. */
@RunWith(RobolectricTestRunner.class)
public class ExportStartTest {

    @Test
    public void saveCallsStartTheExport() {
        UnityPlayerActivity host = host();
        MyApplication.isTemplateVideoMode = false;
        MyApplication.isCropImageMode = false;
        MyApplication.selectedImages.clear();
        AndroidPluginClass.SaveVideo(host);
        idle();
        assertEquals("0", lastMessage(UnityPlayerActivity.EXPORT_OBJECT, UnityPlayerActivity.EXPORT_METHOD));
        // The first save also shows the please-wait toast.
        assertEquals(host.getString(R.string.please_wait_msg), ShadowToast.getTextOfLatestToast());

        MyApplication.selectedImages.add(new SelectedImage());
        AndroidPluginClass.SaveVideo(host);
        idle();
        assertEquals("1", lastMessage(UnityPlayerActivity.EXPORT_OBJECT, UnityPlayerActivity.EXPORT_METHOD));
        // Cleared again so the remaining calls run with no selected images.
        MyApplication.selectedImages.clear();

        AndroidPluginClass.SaveImage(host);
        idle();
        assertEquals("2", lastMessage(UnityPlayerActivity.EXPORT_OBJECT, UnityPlayerActivity.EXPORT_METHOD));
        AndroidPluginClass.SaveVideoDailyFeed(host);
        idle();
        assertEquals("1", lastMessage(UnityPlayerActivity.EXPORT_OBJECT, UnityPlayerActivity.EXPORT_METHOD));
    }
}
