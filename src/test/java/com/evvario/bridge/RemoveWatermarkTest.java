/*
 * Checks the engine's RemoveWatermark dialog: Cancel reports a status of 0 to the engine, and
 * Watch plays a rewarded ad and reports 1 once the reward arrives. A rewarded ad is loaded first
 * with bounded polling. status() reads the argument of the latest CheckWatermarkStatus message.
 */
package com.evvario.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.EditorTestSupport;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The engine's RemoveWatermark dialog; Watch plays the rewarded ad, Cancel keeps the mark. */
@RunWith(RobolectricTestRunner.class)
public class RemoveWatermarkTest {

    /**
     * Returns the argument of the last matching message, or null if none was sent.
     */
    private static String status() {
        String arg = null;
        for (String[] m : UnityPlayer.getMessages())
            if (m[0].equals("PreviewTexture") && m[1].equals("CheckWatermarkStatus")) arg = m[2];
        return arg;
    }

    private static Dialog dialog(UnityPlayerActivity host) {
        AndroidPluginClass.RemoveWatermark(host);
        // The dialog is shown through the main looper, so the looper is idled before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void watchRemovesAndCancelKeepsTheWatermark() throws Exception {
        EditorTestSupport.device();
        UnityPlayerActivity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        MyApplication app = MyApplication.getInstance();
        app.rewardedEnabled = "on";
        app.loadRewardedVideoAd();
        // Polls up to 100 times at 20 ms, about two seconds, idling the looper so load callbacks
        // can run; the test carries on even if the ad never loads.
        for (int i = 0; i < 100 && !app.rewardedVideoAd.isLoaded(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Cleared after loading so status() sees only the messages the dialog sends.
        UnityPlayer.clearMessages();

        dialog(host).findViewById(R.id.btnCancle).performClick();
        assertEquals("0", status());

        dialog(host).findViewById(R.id.btnWatchVideo).performClick();
        // Uses the same bounded polling, because the reward arrives asynchronously after the ad
        // plays.
        for (int i = 0; i < 100 && !"1".equals(status()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("1", status());
    }
}
