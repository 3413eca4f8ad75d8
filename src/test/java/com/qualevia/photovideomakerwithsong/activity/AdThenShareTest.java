/*
 * Checks the editor host's post-export path: an interstitial is loaded for the saved video, then
 * LoadVideo ends in an explicit start of ShareActivity on the first video. The test first resets
 * the static ad slot, an ad preference and the analytics log, because these are process-wide and
 * would otherwise carry state between tests. It also checks the creation state, the hidden ad
 * container and the logged placement events.
 */
package com.qualevia.photovideomakerwithsong.activity;

import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.host;
import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.ads.AdPrefs;

import com.evvario.bridge.AndroidPluginClass;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** After the export the interstitial (the remote config's id) shows, and its end opens the share screen on the new video. */
@RunWith(RobolectricTestRunner.class)
public class AdThenShareTest {

    @Test
    public void interstitialThenShareScreen() {
        UnityPlayerActivity host = host();
        // Cleared so that the assertNotNull below proves LoadIntAdsForSaveVideo itself filled the
        // slot.
        AndroidPluginClass.interstitialAd = null;
        AdPrefs.getInstance(host).putString("tag_alish_mycreation_back_int", "0");
        FirebaseAnalytics.clearLoggedEvents();
        AndroidPluginClass.LoadIntAdsForSaveVideo(host);
        idle();
        assertNotNull(AndroidPluginClass.interstitialAd);

        AndroidPluginClass.LoadVideo(host);
        idle();
        idle();
        // Other intents may sit in the queue ahead of the share screen. The loop discards them
        // until one names ShareActivity, or until the queue empties and share becomes null, which
        // fails the assertion below.
        Intent share = shadowOf(host).getNextStartedActivity();
        while (share != null && !ShareActivity.class.getName().equals(share.getComponent() == null ? null : share.getComponent().getClassName()))
            share = shadowOf(host).getNextStartedActivity();
        assertNotNull(share);
        assertTrue(share.getBundleExtra("video_info").getBoolean("is_from_preview"));
        assertEquals(0, share.getBundleExtra("video_info").getInt("video_index"));
        assertEquals("1", MyApplication.getInstance().creationState);
        assertEquals(View.GONE, host.adContainerLayout.getVisibility());
        // the remote config's id is the export's placement, whose events are logged
        assertTrue(FirebaseAnalytics.getLoggedEvents().containsAll(List.of("int_load_after_video_creation", "int_close_after_video_creation")));
    }
}
