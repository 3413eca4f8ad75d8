package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;


@RunWith(RobolectricTestRunner.class)
public class AdListLoaderTest {

    /** J16: with no cache the catalog is fetched from the server, cached under the app's data dir and read by category. */
    @Test
    public void catalogIsFetchedCachedAndReadByCategory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File cache = new File(context.getApplicationInfo().dataDir, "AdDetails/all_our_ads_data.json");
        cache.delete();

        AdTestSupport.loadCatalog(context);

        assertTrue(new File(cache.getParentFile(), "Int.json").exists());
        ArrayList<AdItem> ints = new AdListLoader(context, false).getAdsForCategory("int");
        assertEquals(1, ints.size());
        assertEquals("example.music", ints.get(0).getPackageName());
        assertEquals("http://media-one.example/files/ad_full.png", ints.get(0).getBannerUrl());
    }
}
