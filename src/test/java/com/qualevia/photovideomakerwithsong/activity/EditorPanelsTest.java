/*
 * Drives the editor host as the engine would, through AndroidPluginClass calls, and checks both
 * directions. Native panels and controls change visibility, and picks go back as engine messages
 * that UnityPlayer records and lastMessage reads. Each call posts its UI work, so idle runs
 * between a call and its assertions. Opening a panel hides the one shown before it.
 */
package com.qualevia.photovideomakerwithsong.activity;

import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.host;
import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.idle;
import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.lastMessage;
import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvario.bridge.AndroidPluginClass;
import com.qualevia.photovideomakerwithsong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine opens the native panels over the player and drives its controls. */
@RunWith(RobolectricTestRunner.class)
public class EditorPanelsTest {

    @Test
    public void panelsShowTheirListsAndAPickTellsTheEngine() {
        UnityPlayerActivity host = host();
        AndroidPluginClass.OpenTransection(host);
        idle();
        RecyclerView transitions = host.findViewById(R.id.rvTransition);
        assertEquals(View.VISIBLE, transitions.getVisibility());
        assertEquals(2, transitions.getAdapter().getItemCount());

        row(transitions, 0).performClick();
        // A row tap sends a DownloadAssetBundle message to the AssetBundle object. The test checks
        // only its prefix and uses the message itself as the failure text.
        String chosen = lastMessage("AssetBundle", "DownloadAssetBundle");
        assertNotNull(chosen);
        assertTrue(chosen, chosen.startsWith("9001?"));

        AndroidPluginClass.OpenParticale(host);
        idle();
        // Opening the particle panel hid the transitions list.
        assertEquals(View.GONE, transitions.getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.rvParticle).getVisibility());
        AndroidPluginClass.OpenVideoTemplate(host);
        idle();
        assertEquals(2, ((RecyclerView) host.findViewById(R.id.rvTemplate)).getAdapter().getItemCount());

        // Both calls are queued and run in order by the next idle, so the hide issued second
        // leaves transitions and the controls row hidden.
        AndroidPluginClass.OpenTransection(host);
        AndroidPluginClass.hideUIWhenRecord(host);
        idle();
        assertEquals(View.GONE, transitions.getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.llControls).getVisibility());
    }

    @Test
    public void controlsFollowTheEngine() {
        UnityPlayerActivity host = host();
        // The four calls are queued together and run by one idle, so each assertion below checks
        // that its call's effect survives the others.
        AndroidPluginClass.VideoZoomSliderValue(host, 1f, 3f);
        AndroidPluginClass.ShowDailog(host, "Loading Theme");
        AndroidPluginClass.themeplaypause(host, true);
        AndroidPluginClass.motionEnable(host);
        idle();
        assertEquals(View.VISIBLE, host.findViewById(R.id.sbZoom).getVisibility());
        assertEquals(View.VISIBLE, host.loadingLayout.getVisibility());
        assertEquals("Loading Theme", ((TextView) host.findViewById(R.id.tvLoading)).getText().toString());
        assertTrue(host.cacheValid);
        // motionEnable sends "0" to SettingController.ManageMotion.
        assertEquals("0", lastMessage("SettingController", "ManageMotion"));

        AndroidPluginClass.CloseDailog(host);
        idle();
        // CloseDailog hides the loading layout that ShowDailog showed.
        assertEquals(View.GONE, host.loadingLayout.getVisibility());
    }
}
