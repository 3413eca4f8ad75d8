package com.qualevia.photovideomakerwithsong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import app.ads.AdPrefs;
import app.media.util.FfmpegLoader;

import com.downloader.PRDownloader;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import host.device.HostApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** onCreate sets up its services and copies the remote config into AdPrefs. */
    @Test
    public void applicationStartSetsUpServicesAndAdConfig() throws Exception {
        MyApplication app = MyApplication.getInstance();
        StartTestSupport.waitFor(() -> PRDownloader.getReadTimeout() == 20000
                && !AdPrefs.getInstance(app).getString("tag_splash_inter_ad_on_off", "").isEmpty());

        assertEquals("0", AdPrefs.getInstance(app).getString("tag_splash_inter_ad_on_off", ""));
        assertEquals(app.getString(com.qualevia.photovideomakerwithsong.R.string.admob_interstitial_after_create_video_id), app.splashIntId);
        assertEquals("test_banner", app.bannerAdId);
        assertSame(app, FfmpegLoader.appContext);
        assertNotSame(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.DEFAULT);
        assertEquals(app.getExternalFilesDir(null), MyApplication.externalDataDir);
    }

    /** The start command's launcher is the manifest's MAIN/LAUNCHER, the splash. */
    @Test
    public void manifestLauncherIsTheSplash() {
        MyApplication app = MyApplication.getInstance();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(SplashScreen.class.getName(), found.get(0).activityInfo.name);
    }

    /** A device whose CPU is x86; like every device here it has only the ARM ffmpeg asset. */
    public static class X86Device extends HostApplication {
        @Override
        public void onCreate() {
            ShadowBuild.setSupportedAbis(new String[]{"x86"});
            super.onCreate();
        }
    }

    /** A device whose CPU the app has no ffmpeg for; records a crash of any thread of the app. */
    public static class OtherCpuDevice extends HostApplication {
        static Thread.UncaughtExceptionHandler before;
        static Throwable crash;

        @Override
        public void onCreate() {
            ShadowBuild.setSupportedAbis(new String[]{"mips"});
            crash = null;
            before = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
            super.onCreate();
        }
    }

    /** The start's ffmpeg unpacking (AsyncTask's pool) has finished. */
    private static void awaitUnpacking() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        StartTestSupport.waitFor(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
    }

    /** An x86 device gets no ffmpeg unpacked out of the ARM asset, which it could not run. */
    @Test
    @Config(application = X86Device.class)
    public void x86DeviceGetsNoArmFfmpeg() throws Exception {
        awaitUnpacking();
        assertFalse(new File(MyApplication.getInstance().getFilesDir(), "ffmpeg").exists());
    }

    /** On a CPU without an ffmpeg build the start says so and the app keeps running. */
    @Test
    @Config(application = OtherCpuDevice.class)
    public void otherCpuStartsWithoutCrash() throws Exception {
        try {
            awaitUnpacking();
            assertNull(OtherCpuDevice.crash);
            assertEquals(MyApplication.getInstance().getString(com.qualevia.photovideomakerwithsong.R.string.device_not_support), ShadowToast.getTextOfLatestToast());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(OtherCpuDevice.before);
        }
    }

    /** Storage denied for good: its dialog's settings button, a grant there, and the return sets up the project. */
    @Test
    public void returnFromSettingsAfterAPermanentDenialSetsUpTheProject() {
        ActivityController<UnityPlayerActivity> editor = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        editor.pause();
        editor.get().onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        editor.resume();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.pause().stop();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(editor.get()).getNextStartedActivity().getAction());
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.restart().start().resume();
        assertTrue(MyApplication.outputDirectory.isDirectory());
    }
}
