/*
 * Drives the back sheet the engine bridge shows when leaving the preview. backSheet sets
 * showBackDialog, calls backToMain, idles the main looper and returns the newest dialog. The test
 * presses Stay, then Back, and checks the Unity messages sent and the screen started.
 * previewSource and selectionType on MyApplication decide where Back returns.
 */
package com.evvario.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import app.media.util.AppConstants;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.CropImageSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.EditorTestSupport;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Back from the preview asks first; Back leaves to the screen the preview came from, Stay stays. */
@RunWith(RobolectricTestRunner.class)
public class LeavePreviewTest {

    /**
     * Counts only SelectImage messages for the given method, so the messages from the two presses
     * can be told apart.
     */
    private static int count(String method) {
        int n = 0;
        for (String[] m : UnityPlayer.getMessages())
            if (m[0].equals("SelectImage") && m[1].equals(method)) n++;
        return n;
    }

    private static Dialog backSheet(UnityPlayerActivity host) {
        MyApplication.showBackDialog = true;
        AndroidPluginClass.backToMain(host);
        // The sheet appears through work queued on the main looper, so the looper is idled before
        // the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backLeavesAndStayStays() {
        EditorTestSupport.device();
        UnityPlayerActivity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Messages sent during activity setup are cleared so the counts start at zero.
        UnityPlayer.clearMessages();

        backSheet(host).findViewById(R.id.btnStay).performClick();
        assertEquals(1, count("StayHere"));
        // Stay sends StayHere and starts no screen.
        assertNull(shadowOf(host).getNextStartedActivity());

        // Back from a preview that came from the cut-image see-all screen.
        MyApplication.previewSource = 7;
        // selectionType is set to a non-empty value so the test can see Back clear it to an empty
        // string.
        MyApplication.selectionType = AppConstants.multiSelectionType;
        backSheet(host).findViewById(R.id.btnback).performClick();
        assertEquals(1, count("ExitFromPreview"));
        assertEquals("", MyApplication.selectionType);
        Intent seeAll = shadowOf(host).getNextStartedActivity();
        assertEquals(CropImageSeeallActivity.class.getName(), seeAll.getComponent().getClassName());
        // The see-all screen is started with a catid extra.
        assertNotNull(seeAll.getStringExtra("catid"));
    }
}
