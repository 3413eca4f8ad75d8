/*
 * Drives the splash screen through its two hand-off paths and its back exit. Each case sets the
 * splash ad values in AdPrefs before the activity is built, then reads the started screens through
 * StartTestSupport. All three cases check the same rule: the editor host is started at most once,
 * and never after back.
 */
package com.qualevia.photovideomakerwithsong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ads.AdPrefs;

import com.qualevia.photovideomakerwithsong.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /** The splash interstitial runs and the splash hands off to the editor host once. */
    @Test
    public void splashAdHandsOffToEditorHost() throws Exception {
        // The AdPrefs values are written before buildActivity so they are already stored when the
        // activity's setup runs.
        MyApplication app = MyApplication.getInstance();
        AdPrefs.getInstance(app).putString("tag_splash_inter_ad_on_off", "0");
        AdPrefs.getInstance(app).putString("tag_alish_splash_int", "0");
        app.splashIntId = "test_interstitial";

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // waitFor gives the ad real time as well as Looper time. It gives up after 300 rounds even
        // if redirected stays false, so the asserts below are what report a stuck splash.
        StartTestSupport.waitFor(() -> splash.redirected);

        assertTrue(splash.adShown);
        assertEquals(UnityPlayerActivity.class.getName(), StartTestSupport.nextStartedName());
        assertTrue(splash.isFinishing());
        // 13000 ms goes past the 12 s fallback, and no second start shows that the ad's hand-off
        // also silenced it.
        StartTestSupport.advance(13000);
        assertNull(StartTestSupport.nextStarted());
    }

    /** Without a splash ad the 12 second fallback hands off. */
    @Test
    public void withoutAdTheFallbackHandsOffAfter12Seconds() {
        MyApplication app = MyApplication.getInstance();
        AdPrefs.getInstance(app).putString("tag_splash_inter_ad_on_off", "off");
        AdPrefs.getInstance(app).putString("tag_splash_app_open_ad_on_off", "off");

        Robolectric.buildActivity(SplashScreen.class).setup();
        // 11000 ms is still short of the fallback; the 1500 ms below brings the clock to 12500 ms,
        // past it.
        StartTestSupport.advance(11000);
        assertNull(StartTestSupport.nextStarted());
        StartTestSupport.advance(1500);
        assertEquals(UnityPlayerActivity.class.getName(), StartTestSupport.nextStartedName());
    }

    /** Back on the splash closes the app: the 12 second fallback starts nothing afterwards. */
    @Test
    public void backBeforeTheFallbackStartsNothing() {
        MyApplication app = MyApplication.getInstance();
        AdPrefs.getInstance(app).putString("tag_splash_inter_ad_on_off", "off");
        AdPrefs.getInstance(app).putString("tag_splash_app_open_ad_on_off", "off");

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        StartTestSupport.advance(3000);
        splash.onBackPressed();
        // Back at 3000 ms, then 13000 ms more, puts the clock at 16000 ms, well beyond the 12 s
        // mark.
        StartTestSupport.advance(13000);
        assertNull(StartTestSupport.nextStarted());
    }
}
