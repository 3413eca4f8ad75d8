package app.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.qualevia.photovideomakerwithsong.application.AppOpenManager;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    /** J8: each return to the foreground shows an app-open ad, at most appOpenDisplayLimit times per run. */
    @Test
    public void returnToForegroundShowsAdWithinLimit() throws Exception {
        MyApplication.appOpenDisplayLimit = 1;
        AppOpenManager.appOpenDisplayedTime = 0;
        AppOpenManager manager = new AppOpenManager(MyApplication.getInstance());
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
