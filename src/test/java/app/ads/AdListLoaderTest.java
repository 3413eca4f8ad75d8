/*
 * Tests the ad catalog cache. The first test checks the files the start-up fetch writes under
 * dataDir/AdDetails and reads the "int" category back as AdItems. The second checks the 12-hour
 * refresh rule, driven by the last-load time that PrefsHelper stores as a millisecond string.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import app.media.util.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class AdListLoaderTest {

    /** J16: at the app's start, with no cache, the catalog is fetched from the server, cached under the app's data dir and read by category. */
    @Test
    public void catalogIsFetchedCachedAndReadByCategory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdTestSupport.loadCatalog(context);

        File cache = new File(context.getApplicationInfo().dataDir, "AdDetails/all_our_ads_data.json");
        assertTrue(cache.exists());
        assertTrue(new File(cache.getParentFile(), "Int.json").exists());
        ArrayList<AdItem> ints = new AdListLoader(context, false).getAdsForCategory("int");
        // Expects exactly one entry in the category, with the package and banner URL taken from
        // the catalog.
        assertEquals(1, ints.size());
        assertEquals("example.music", ints.get(0).getPackageName());
        assertEquals("http://media-one.example/files/ad_full.png", ints.get(0).getBannerUrl());
    }

    /** J16 rule: a cache younger than 12 hours is reused; an older one is fetched again. */
    @Test
    public void cacheIsRefreshedOnlyAfterTwelveHours() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdTestSupport.loadCatalog(context);
        File ints = new File(context.getApplicationInfo().dataDir, "AdDetails/Int.json");
        PrefsHelper prefs = PrefsHelper.getInstance(context);

        // Int.json is removed so that a new fetch shows up as the file coming back.
        ints.delete();
        // 11 h is 39,600,000 ms ago, inside the 12-hour window, so no fetch should happen.
        prefs.put("pref_last_load_time_banner_ads", String.valueOf(System.currentTimeMillis() - 11 * 3600000L));
        new AdListLoader(context, true);
        // Nothing can be waited on when nothing should happen, so a fixed sleep plus one Looper
        // idle gives a fetch time to land.
        Thread.sleep(300); // a fetch from the local server would have landed by now
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ints.exists());

        // 13 h is 46,800,000 ms ago, past the window, so the constructor fetches again and
        // rewrites Int.json.
        prefs.put("pref_last_load_time_banner_ads", String.valueOf(System.currentTimeMillis() - 13 * 3600000L));
        new AdListLoader(context, true);
        AdTestSupport.waitFor(ints::exists);
        assertTrue(ints.exists());
    }
}
