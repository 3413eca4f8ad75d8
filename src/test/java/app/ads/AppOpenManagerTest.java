/*
 * Checks, under Robolectric with a host application whose remote config enables the app-open ad,
 * that bringing an activity back to the foreground shows the app-open ad once and that a second
 * return shows no more. The test finds the AppOpenManager among the lifecycle callbacks registered
 * on the application and waits for it to load an ad. It then drives the activity through pause,
 * stop, restart, start and resume twice, checking the static display counter after each return.
 */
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
@Config(application = AppOpenManagerTest.AppOpenOn.class)
public class AppOpenManagerTest {

    /** A launch whose remote config turns the app-open ad on from the first session (one ad per run by default). */
    public static class AppOpenOn extends HostApplication {
        @Override
        protected String[] remoteConfig() {
            return new String[]{"pref_app_open_ad_on_off", "0"};
        }
    }

    /** The AppOpenManager the app created at its start, among the lifecycle callbacks it registered. */
    private static AppOpenManager appsManager() {
        // Reads the framework's private callback list by reflection, so this depends on the field
        // name mActivityLifecycleCallbacks; the first AppOpenManager in the list is returned.
        List<Application.ActivityLifecycleCallbacks> callbacks =
                ReflectionHelpers.getField(MyApplication.getInstance(), "mActivityLifecycleCallbacks");
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            if (callback instanceof AppOpenManager) {
                return (AppOpenManager) callback;
            }
        }
        // Reaching here means the application registered no manager, so the foreground checks
        // could not run at all.
        throw new AssertionError("the app created no AppOpenManager");
    }

    /** J8: each return to the foreground shows an app-open ad, at most appOpenDisplayLimit times per run. */
    @Test
    public void returnToForegroundShowsAdWithinLimit() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        AppOpenManager manager = appsManager();
        // A return to the foreground can only show an ad that is already loaded, so the test waits
        // for one before it backgrounds the activity.
        AdTestSupport.waitFor(() -> manager.appOpenAd != null);

        screen.pause().stop().restart().start().resume();
        // The condition also asks for a loaded ad, so during the second cycle an ad is available
        // and a count still at 1 afterwards comes from the limit.
        AdTestSupport.waitFor(() -> AppOpenManager.appOpenDisplayedTime == 1 && manager.appOpenAd != null);
        assertEquals(1, AppOpenManager.appOpenDisplayedTime);

        screen.pause().stop().restart().start().resume();
        // Idles the main looper so any show started by the resume has run before the count is
        // read; appOpenDisplayedTime is static and stays at 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppOpenManager.appOpenDisplayedTime);
    }
}
