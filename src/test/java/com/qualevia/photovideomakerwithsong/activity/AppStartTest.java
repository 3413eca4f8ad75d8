/*
 * Checks what the application's start leaves behind and that the manifest launcher is the splash.
 * The first test polls for setup that finishes asynchronously (the downloader timeout, and the
 * remote config copied into AdPrefs) before asserting ad ids, the FfmpegLoader context, the
 * typeface and the external data folder. The second test resolves the launcher the same way
 * StartApp does.
 */
package com.qualevia.photovideomakerwithsong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;

import app.ads.AdPrefs;
import app.media.util.FfmpegLoader;

import com.downloader.PRDownloader;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** onCreate sets up its services and copies the remote config into AdPrefs. */
    @Test
    public void applicationStartSetsUpServicesAndAdConfig() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // Polls until the read timeout is 20000 and the splash flag is non-empty. An empty value
        // means the remote config has not been copied yet.
        StartTestSupport.waitFor(() -> PRDownloader.getReadTimeout() == 20000
                && !AdPrefs.getInstance(app).getString("tag_splash_inter_ad_on_off", "").isEmpty());

        assertEquals("0", AdPrefs.getInstance(app).getString("tag_splash_inter_ad_on_off", ""));
        assertEquals(app.getString(com.qualevia.photovideomakerwithsong.R.string.admob_interstitial_after_create_video_id), app.splashIntId);
        assertEquals("test_banner", app.bannerAdId);
        assertSame(app, FfmpegLoader.appContext);
        // Passes only when Typeface.DEFAULT and the NORMAL default style are different objects.
        assertNotSame(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.DEFAULT);
        assertEquals(app.getExternalFilesDir(null), MyApplication.externalDataDir);
    }

    /** The start command's launcher is the manifest's MAIN/LAUNCHER, the splash. */
    @Test
    public void manifestLauncherIsTheSplash() {
        MyApplication app = MyApplication.getInstance();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // get(0) assumes the query found at least one launcher activity.
        assertEquals(SplashScreen.class.getName(), found.get(0).activityInfo.name);
    }
}
