/*
 * Runs SplashScreen in Robolectric and checks that it always goes on to UnityPlayerActivity. It
 * shows the app-open ad when one fills and skips it on no fill. setUp writes the splash flags into
 * AdPrefs before each test, and tearDown clears the no-fill flag.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.AdStandIn;
import com.qualevia.photovideomakerwithsong.activity.SplashScreen;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdManagerTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Turns the splash interstitial off.
        AdPrefs.getInstance(context).putString("tag_splash_inter_ad_on_off", "off");
        AdPrefs.getInstance(context).putString("tag_splash_app_open_ad_on_off", "0");
    }

    @After
    public void tearDown() {
        AdTestSupport.reset();
    }

    /**
     * The arrays let the lambda store the activity and the intent it finds.
     */
    private Intent splashUntilNextScreen(SplashScreen[] splash) throws Exception {
        splash[0] = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent[] next = new Intent[1];
        // Waits until the splash starts another activity. If none starts within waitFor's limit of
        // about 10 s, next stays null and the test fails at getComponent.
        AdTestSupport.waitFor(() -> (next[0] = shadowOf(splash[0]).getNextStartedActivity()) != null);
        return next[0];
    }

    /** J7: the splash's app-open ad loads, shows, and on dismiss the editor host starts. */
    @Test
    public void splashAppOpenAdShowsThenUnityStarts() throws Exception {
        SplashScreen[] splash = new SplashScreen[1];
        Intent next = splashUntilNextScreen(splash);
        // adShown tells the two outcomes apart, since the next screen is the same in both.
        assertTrue(splash[0].adShown);
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
    }

    /** J7: with no fill the splash goes straight on to the editor host, without waiting for its 12 s fallback. */
    @Test
    public void noFillGoesStraightOn() throws Exception {
        // Set before the splash is built, so its first ad request already gets no fill.
        AdStandIn.noFill = true;
        SplashScreen[] splash = new SplashScreen[1];
        Intent next = splashUntilNextScreen(splash);
        assertFalse(splash[0].adShown);
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
    }
}
