/*
 * Tests the editor panels that the engine opens through AndroidPluginClass on the
 * UnityPlayerActivity host. download opens a panel, taps a server row and waits until that panel's
 * download flag on the host clears, then returns the list. unlock takes that list and clears the
 * row's premium lock through the dialog and the rewarded ad. pick checks that tapping a bundled
 * row sends the engine a path to a file whose bytes equal PanelBundleAssets.placeholder for that
 * name. Messages to the engine are read from UnityPlayer's recorded list, so unlock clears it
 * before its tap.
 */
package com.qualevia.photovideomakerwithsong.seeall;

import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.host;
import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.hostAfterAThemePick;
import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.idle;
import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.lastMessage;
import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.row;
import static com.qualevia.photovideomakerwithsong.seeall.SeeAllTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvario.bridge.AndroidPluginClass;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import app.media.util.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.device.PanelBundleAssets;

/**
 * Jobs 5 to 7, from the launcher: after a theme pick the engine opens a panel, which lists the server items that the
 * home cached before the bundled ones (overlays and frames after their none row); a tap on a server item downloads
 * its bundle with the row's progress, and the editor host, told by key, marks the row downloaded and releases the
 * panel's one-download lock. A premium item keeps its lock; picked, it is previewed and opens the unlock dialog,
 * whose watched rewarded ad unlocks it. A bundled item, picked, is decrypted from the app's assets into the bundle
 * file whose path the engine gets.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelBundleDownloadTest {

    /**
     * Covers every panel in turn on a single host, after a theme has been picked.
     */
    @Test
    public void aServerItemOfEachPanelDownloadsItsBundleAndAPremiumOneUnlocks() throws Exception {
        UnityPlayerActivity host = hostAfterAThemePick();
        MyApplication app = MyApplication.getInstance();
        // Every unlock below goes through the rewarded ad, so the test waits until the ad has
        // loaded.
        waitFor(() -> app.rewardedVideoAd != null && app.rewardedVideoAd.isLoaded());

        // The supplier passed last reads the host flag that marks that panel's download as
        // running; the transition item is downloaded but has no unlock step.
        download(host, AndroidPluginClass::OpenTransection, R.id.rvTransition, 0, "TransitionTheme1_1046", () -> host.transitionDownloading);
        unlock(download(host, AndroidPluginClass::OpenVideoTemplate, R.id.rvTemplate, 2, "TrendingTemplate3_1071", () -> host.isTemplateDownloading), 2, "TrendingTemplate3");
        unlock(download(host, AndroidPluginClass::OpenVideoEffect, R.id.rvVideoEffect, 2, "VideoEffectsTheme3_1054", () -> host.isEffectDownloading), 2, "VideoEffectsTheme3");
        unlock(download(host, AndroidPluginClass::OpenParticale, R.id.rvParticle, 2, "TrendingTheme3_1039", () -> host.particleDownloading), 2, "TrendingTheme3");
        // Opening the frame panel and idling lets the test check the overlay and frame none rows
        // before either panel's server item is tapped.
        AndroidPluginClass.OpenFrame(host);
        idle();
        // the theme pick selected the none row that heads the overlay and frame lists; their first item applies
        assertTrue(row(host.findViewById(R.id.rvOverlay), 0).isSelected());
        assertTrue(row(host.findViewById(R.id.rvFrame), 0).isSelected());
        // On the overlay and frame panels position 0 is the none row, so the server item sits at
        // position 1.
        unlock(download(host, AndroidPluginClass::OpenOverlay, R.id.rvOverlay, 1, "OverlayTheme1_1061", () -> host.imageScrolling2), 1, "OverlayTheme1");
        unlock(download(host, AndroidPluginClass::OpenFrame, R.id.rvFrame, 1, "FrameTheme1_1058", () -> host.imageScrolling), 1, "FrameTheme1");
    }

    /**
     * Opens the panel through the given AndroidPluginClass call, downloads the row at position and
     * returns the list so that unlock can reuse it; bundle is the <key>_<id> file name without its
     * extension.
     */
    private static RecyclerView download(UnityPlayerActivity host, Consumer<Context> open, int panel, int position, String bundle, BooleanSupplier locked) throws Exception {
        open.accept(host);
        idle();
        RecyclerView list = host.findViewById(panel);
        // a server item, and last a bundled one, which is on the device
        assertEquals(View.GONE, row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.icDownload).getVisibility());
        View item = row(list, position);
        assertEquals(View.VISIBLE, item.findViewById(R.id.icDownload).getVisibility());

        item.performClick();
        // The flag is checked right after the click, with no looper idle in between, so the lock
        // must be set during the click itself.
        assertTrue(locked.getAsBoolean());
        // The row's counter is visible while the download reports progress.
        assertEquals(View.VISIBLE, item.findViewById(R.id.tvCounter).getVisibility());
        waitFor(() -> !locked.getAsBoolean());

        // The download must leave a non-empty bundle file under the <key>_<id>.unity3d name.
        assertTrue(new File(new FileUtils().getAssetBundleDataPath(), bundle + ".unity3d").length() > 0);
        // The row is looked up again because the bound view can change when the adapter rebinds it
        // after the download.
        item = row(list, position);
        assertEquals(View.GONE, item.findViewById(R.id.icDownload).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.tvCounter).getVisibility());
        assertFalse(locked.getAsBoolean());
        return list;
    }

    /**
     * Expects a locked row. Tapping it must send the engine a path ending in /<name>.unity3d and
     * show the unlock dialog, and watching the rewarded ad must then close the dialog and hide the
     * lock.
     */
    private static void unlock(RecyclerView list, int position, String name) throws Exception {
        assertEquals(View.VISIBLE, row(list, position).findViewById(R.id.ivLock).getVisibility());
        // Cleared so that the last recorded message must come from the tap below.
        UnityPlayer.clearMessages();
        row(list, position).performClick();
        // The third field of the last recorded message holds the bundle path that is checked.
        String told = UnityPlayer.getMessages().get(UnityPlayer.getMessages().size() - 1)[2];
        assertTrue(told, told.endsWith("/" + name + ".unity3d"));
        // The unlock dialog is the latest dialog shown after the tap.
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock.isShowing());
        unlock.findViewById(R.id.btnWatchVideo).performClick();
        // The dialog closes asynchronously once the watched ad has unlocked the item, so the test
        // polls for it.
        waitFor(() -> !unlock.isShowing());
        assertEquals(View.GONE, row(list, position).findViewById(R.id.ivLock).getVisibility());
    }

    @Test
    public void aBundledItemOfEachPanelGivesTheEngineItsDecryptedBundle() throws Exception {
        // Reset so that nothing counts as already picked before the taps below.
        UnityPlayerActivity host = host();
        // nothing picked yet, as in a new process
        UnityPlayerActivity.lastPosition = -1;
        UnityPlayerActivity.lastThemeIndex = -1;
        MyApplication.selectedTemplateId = "";
        MyApplication.selectedEffectId = "";

        // Each call names the engine object and method expected to receive the path, and the
        // bundled name whose file must hold the placeholder bytes.
        pick(host, AndroidPluginClass::OpenTransection, R.id.rvTransition, 0, "AssetBundle", "DownloadAssetBundle", "Fade");
        pick(host, AndroidPluginClass::OpenParticale, R.id.rvParticle, 0, "LoadTemplate", "LoadParticleNow", "Sparkle");
        pick(host, AndroidPluginClass::OpenOverlay, R.id.rvOverlay, 1, "FrameOverlay", "LoadOverlay", "Hearts");
        pick(host, AndroidPluginClass::OpenFrame, R.id.rvFrame, 1, "FrameOverlay", "LoadFrame", "Gold");
        pick(host, AndroidPluginClass::OpenVideoEffect, R.id.rvVideoEffect, 0, "SelectVideo", "changeVideoEffect", "Glow");
        pick(host, AndroidPluginClass::OpenVideoTemplate, R.id.rvTemplate, 0, "LoadTemplate", "LoadParticleNow", "Party");
        // the bundled template's thumbnail shows
        ImageView thumb = row(host.findViewById(R.id.rvTemplate), 0).findViewById(R.id.ivThumb);
        // The thumbnail is set asynchronously, so the test polls until it has become a
        // BitmapDrawable.
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
        assertTrue(thumb.getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Opens the panel, taps the row and reads the message most recently sent to object and method;
     * its field after the first '?' is the path of the bundle that was written out.
     */
    private static void pick(UnityPlayerActivity host, Consumer<Context> open, int panel, int position, String object, String method, String name) throws Exception {
        open.accept(host);
        idle();
        row(host.findViewById(panel), position).performClick();
        // String.split takes a regular expression, so '?' must be escaped to split on the literal
        // character.
        String path = lastMessage(object, method).split("\\?")[1];
        assertTrue(path, path.endsWith("/" + name + ".unity3d"));
        // The file's bytes must equal the expected placeholder bytes for the name exactly, byte
        // for byte.
        assertArrayEquals(PanelBundleAssets.placeholder(name), Files.readAllBytes(new File(path).toPath()));
    }
}
