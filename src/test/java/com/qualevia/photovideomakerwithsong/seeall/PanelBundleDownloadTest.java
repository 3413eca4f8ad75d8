package com.qualevia.photovideomakerwithsong.seeall;

import static com.qualevia.photovideomakerwithsong.seeall.SeeAllTestSupport.bundleTheme;
import static com.qualevia.photovideomakerwithsong.seeall.SeeAllTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;

import app.download.ParticleDownloadTask;
import app.download.TransitionDownloadTask;
import app.media.model2.ThemeItem2;
import app.media.util.FileUtils;
import app.media.util.JsonFileStore;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5: a panel-bundle task saves the bundle and tells the editor host, by key, to update the row. */
@RunWith(RobolectricTestRunner.class)
public class PanelBundleDownloadTest {

    @Test
    public void transitionAndParticleTasksSaveTheBundleAndReleaseTheHostsLock() throws Exception {
        SeeAllTestSupport.startServer(RuntimeEnvironment.getApplication());
        UnityPlayerActivity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ThemeItem2 transition = JsonFileStore.parseThemeItemsWithPaths("[" + bundleTheme(1046, "TransitionTheme1") + "]").get(0);
        ThemeItem2 particle = JsonFileStore.parseThemeItemsWithPaths("[" + bundleTheme(1040, "HeartsTheme1") + "]").get(0);
        assertEquals("TransitionTheme1", transition.getKey());
        host.favoriteThemes.add(transition);
        host.currentItems.add(particle);

        host.transitionDownloading = true;
        new TransitionDownloadTask(transition, host);
        waitFor(() -> !host.transitionDownloading);
        host.particleDownloading = true;
        new ParticleDownloadTask(particle, host);
        waitFor(() -> !host.particleDownloading);

        String dir = new FileUtils().getAssetBundleDataPath();
        assertTrue(new File(dir, "TransitionTheme1_1046.unity3d").length() > 0);
        assertTrue(new File(dir, "HeartsTheme1_1040.unity3d").length() > 0);
        assertTrue(transition.isDownloaded());
        assertTrue(particle.isDownloaded());
        assertFalse(transition.isDownloading());
    }
}
