package app.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.qualevia.photovideomakerwithsong.application.AppOpenManager;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import host.device.HostApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppOpenManagerTest.LaterLaunch.class)
public class AppOpenManagerTest {

    /** The host of a device where earlier launches left the app-open settings on (one ad per run, from the second session). */
    public static class LaterLaunch extends HostApplication {
        @Override
        public void onCreate() {
            AdPrefs prefs = AdPrefs.getInstance(this);
            prefs.putString("pref_is_first_time_app_open_ad", "no");
            prefs.putString("pref_app_open_ad_on_off", "1");
            prefs.putString("pref_app_open_ad_session", "1");
            prefs.putString("pref_how_many_time_display_during_app_seesion", "1");
            super.onCreate();
        }
    }

    /** The AppOpenManager the app created at its start, among the lifecycle callbacks it registered. */
    private static AppOpenManager appsManager() {
        List<Application.ActivityLifecycleCallbacks> callbacks =
                ReflectionHelpers.getField(MyApplication.getInstance(), "mActivityLifecycleCallbacks");
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            if (callback instanceof AppOpenManager) {
                return (AppOpenManager) callback;
            }
        }
        throw new AssertionError("the app created no AppOpenManager");
    }

    /** J8: each return to the foreground shows an app-open ad, at most appOpenDisplayLimit times per run. */
    @Test
    public void returnToForegroundShowsAdWithinLimit() throws Exception {
        AppOpenManager manager = appsManager();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        AdTestSupport.waitFor(() -> manager.appOpenAd != null);

        screen.pause().stop().restart().start().resume();
        AdTestSupport.waitFor(() -> AppOpenManager.appOpenDisplayedTime == 1 && manager.appOpenAd != null);
        assertEquals(1, AppOpenManager.appOpenDisplayedTime);

        screen.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppOpenManager.appOpenDisplayedTime);
    }
}
