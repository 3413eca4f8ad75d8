package com.qualevia.photovideomakerwithsong.seeall;

import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.host;
import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.idle;
import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.lastMessage;
import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.row;
import static com.qualevia.photovideomakerwithsong.seeall.SeeAllTestSupport.bundleTheme;
import static com.qualevia.photovideomakerwithsong.seeall.SeeAllTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evvario.bridge.AndroidPluginClass;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import app.media.util.AppConstants;
import app.media.util.FileUtils;
import app.media.util.JsonFileStore;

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
 * Jobs 5 to 7: the engine opens a panel, which lists the cached server items before the bundled ones; a tap on a
 * server item downloads its bundle with the row's progress, and the editor host, told by key, marks the row
 * downloaded and releases the panel's one-download lock. A bundled item, picked, is decrypted from the app's assets into the
 * bundle file whose path the engine gets. A premium item shows its lock; picked, it opens the unlock dialog,
 * whose watched rewarded ad unlocks it.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelBundleDownloadTest {

    @Test
    public void aTapOnAServerItemOfEachPanelDownloadsItsBundle() throws Exception {
        JsonFileStore.saveJsonToSubdir("[" + bundleTheme(1046, "TransitionTheme1") + "]", "Transition", AppConstants.FOLDER_TRANSITION);
        JsonFileStore.saveJsonToSubdir("[" + bundleTheme(1037, "TrendingTheme1") + "]", "Trending", AppConstants.FOLDER_PARTICAL);
        JsonFileStore.saveJsonToSubdir("[" + bundleTheme(1061, "OverlayTheme1") + "]", "Overlay", AppConstants.FOLDER_OVERLAY);
        JsonFileStore.saveJsonToSubdir("[" + bundleTheme(1058, "FrameTheme1") + "]", "Frame", AppConstants.FOLDER_FRAME);
        UnityPlayerActivity host = host();

        download(host, AndroidPluginClass::OpenTransection, R.id.rvTransition, "TransitionTheme1_1046", () -> host.transitionDownloading);
        download(host, AndroidPluginClass::OpenParticale, R.id.rvParticle, "TrendingTheme1_1037", () -> host.particleDownloading);
        download(host, AndroidPluginClass::OpenOverlay, R.id.rvOverlay, "OverlayTheme1_1061", () -> host.imageScrolling2);
        download(host, AndroidPluginClass::OpenFrame, R.id.rvFrame, "FrameTheme1_1058", () -> host.imageScrolling);
    }

    private static void download(UnityPlayerActivity host, Consumer<Context> open, int panel, String bundle, BooleanSupplier locked) throws Exception {
        open.accept(host);
        idle();
        RecyclerView list = host.findViewById(panel);
        // the server item, then the two bundled ones
        assertEquals(3, list.getAdapter().getItemCount());
        View item = row(list, 0);
        assertEquals(View.VISIBLE, item.findViewById(R.id.icDownload).getVisibility());

        item.performClick();
        assertTrue(locked.getAsBoolean());
        assertEquals(View.VISIBLE, item.findViewById(R.id.tvCounter).getVisibility());
        waitFor(() -> !locked.getAsBoolean());

        assertTrue(new File(new FileUtils().getAssetBundleDataPath(), bundle + ".unity3d").length() > 0);
        item = row(list, 0);
        assertEquals(View.GONE, item.findViewById(R.id.icDownload).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.tvCounter).getVisibility());
        assertFalse(locked.getAsBoolean());
    }

    @Test
    public void aBundledItemOfEachPanelGivesTheEngineItsDecryptedBundle() throws Exception {
        UnityPlayerActivity host = host();
        // nothing picked yet, as in a new process
        UnityPlayerActivity.lastPosition = -1;
        UnityPlayerActivity.lastThemeIndex = -1;
        MyApplication.selectedTemplateId = "";
        MyApplication.selectedEffectId = "";

        pick(host, AndroidPluginClass::OpenTransection, R.id.rvTransition, "AssetBundle", "DownloadAssetBundle", "Fade");
        pick(host, AndroidPluginClass::OpenParticale, R.id.rvParticle, "LoadTemplate", "LoadParticleNow", "Sparkle");
        pick(host, AndroidPluginClass::OpenOverlay, R.id.rvOverlay, "FrameOverlay", "LoadOverlay", "Hearts");
        pick(host, AndroidPluginClass::OpenFrame, R.id.rvFrame, "FrameOverlay", "LoadFrame", "Gold");
        pick(host, AndroidPluginClass::OpenVideoEffect, R.id.rvVideoEffect, "SelectVideo", "changeVideoEffect", "Glow");
        pick(host, AndroidPluginClass::OpenVideoTemplate, R.id.rvTemplate, "LoadTemplate", "LoadParticleNow", "Party");
    }

    private static void pick(UnityPlayerActivity host, Consumer<Context> open, int panel, String object, String method, String name) throws Exception {
        open.accept(host);
        idle();
        row(host.findViewById(panel), 0).performClick();
        String path = lastMessage(object, method).split("\\?")[1];
        assertTrue(path, path.endsWith("/" + name + ".unity3d"));
        assertArrayEquals(PanelBundleAssets.placeholder(name), Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void aPremiumItemShowsItsLockAndAWatchedRewardedAdUnlocksIt() throws Exception {
        JsonFileStore.saveJsonToSubdir("[" + premium(1039, "TrendingTheme3") + "]", "Trending", AppConstants.FOLDER_PARTICAL);
        JsonFileStore.saveJsonToSubdir("[" + premium(1063, "OverlayTheme3") + "]", "Overlay", AppConstants.FOLDER_OVERLAY);
        JsonFileStore.saveJsonToSubdir("[" + premium(1060, "FrameTheme3") + "]", "Frame", AppConstants.FOLDER_FRAME);
        UnityPlayerActivity host = host();
        UnityPlayerActivity.lastPosition = -1;
        UnityPlayerActivity.lastThemeIndex = -1;
        MyApplication app = MyApplication.getInstance();
        waitFor(() -> app.rewardedVideoAd != null && app.rewardedVideoAd.isLoaded());

        unlock(host, AndroidPluginClass::OpenParticale, R.id.rvParticle, "TrendingTheme3_1039", () -> host.particleDownloading);
        unlock(host, AndroidPluginClass::OpenOverlay, R.id.rvOverlay, "OverlayTheme3_1063", () -> host.imageScrolling2);
        unlock(host, AndroidPluginClass::OpenFrame, R.id.rvFrame, "FrameTheme3_1060", () -> host.imageScrolling);
    }

    private static String premium(int id, String name) {
        return bundleTheme(id, name).replace("\"Is_Preimum\":\"0\"", "\"Is_Preimum\":\"1\"");
    }

    private static void unlock(UnityPlayerActivity host, Consumer<Context> open, int panel, String bundle, BooleanSupplier locked) throws Exception {
        open.accept(host);
        idle();
        RecyclerView list = host.findViewById(panel);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ivLock).getVisibility());
        download(host, open, panel, bundle, locked);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ivLock).getVisibility());

        row(list, 0).performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock.isShowing());
        unlock.findViewById(R.id.btnWatchVideo).performClick();
        waitFor(() -> !unlock.isShowing());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ivLock).getVisibility());
    }
}
