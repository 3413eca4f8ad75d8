package ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.AdTestSupport;

@RunWith(RobolectricTestRunner.class)
public class SharedBannerTest {

    /** J2: with bannerLoadMode other than "0" one banner is made once and moved into each screen's slot on resume. */
    @Test
    public void oneBannerMovesBetweenScreens() throws Exception {
        MyApplication app = MyApplication.getInstance();
        MyApplication.bannerLoadMode = "1";
        MyApplication.bannerType = "1";
        app.bannerId = app.bannerAdId = "admob-banner";
        app.singleBannerMediation = "0";

        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        BannerAd shared = app.bannerAd;
        assertNotNull(shared);
        AdTestSupport.waitFor(() -> shared.loaded);
        ViewGroup firstSlot = first.findViewById(R.id.ad_view_container);
        assertSame(firstSlot, shared.bannerView.getParent());

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(shared, app.bannerAd);
        assertSame(second.findViewById(R.id.ad_view_container), shared.bannerView.getParent());
        assertEquals(0, firstSlot.getChildCount());
    }
}
