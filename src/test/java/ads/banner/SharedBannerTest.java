/*
 * Checks that in shared-banner mode the application keeps one BannerAd and moves its view into
 * each MainActivity's bannerAdContainer. The static load mode and size type are saved per instance
 * and restored in tearDown. The ad ids and the mediation setting are written straight onto the
 * application object before the first screen is built.
 */
package ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.AdTestSupport;

@RunWith(RobolectricTestRunner.class)
public class SharedBannerTest {
    private final String loadMode = MyApplication.bannerLoadMode;
    private final String sizeType = MyApplication.bannerType;

    @After
    public void tearDown() {
        MyApplication.bannerLoadMode = loadMode;
        MyApplication.bannerType = sizeType;
    }

    /** J2: with bannerLoadMode other than "0" one banner is made once and moved into each screen's slot on resume. */
    @Test
    public void oneBannerMovesBetweenScreens() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // The condition is already true, so this only idles the main Looper once.
        AdTestSupport.waitFor(() -> true); // the app's own start (remote config) settles first
        MyApplication.bannerLoadMode = "1";
        MyApplication.bannerType = "1";
        app.bannerId = app.bannerAdId = "admob-banner";
        app.singleBannerMediation = "0";

        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shared banner already exists once the first activity is set up.
        BannerAd shared = app.bannerAd;
        assertNotNull(shared);
        AdTestSupport.waitFor(() -> shared.loaded);
        ViewGroup firstSlot = first.bannerAdContainer;
        // The view's parent proves it sits in the first screen's slot.
        assertSame(firstSlot, shared.bannerView.getParent());

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(shared, app.bannerAd);
        // The second screen takes the same view, which leaves the first slot with no children.
        assertSame(second.bannerAdContainer, shared.bannerView.getParent());
        assertEquals(0, firstSlot.getChildCount());
    }
}
