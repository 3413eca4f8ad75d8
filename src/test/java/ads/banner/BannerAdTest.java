/*
 * Robolectric tests of BannerAd inside a plain activity. One checks that a filled adaptive banner
 * lands in the layout's ad_view_container. The other checks that when neither network fills, the
 * slot falls back to a promo image from the cached catalog, which opens a link when tapped. Both
 * use AdTestSupport.waitFor to run the main Looper until the asynchronous load settles, and
 * tearDown restores the global banner type and the no-fill flag.
 */
package ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdStandIn;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.AdTestSupport;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

    /**
     * Captured per test instance, before any test changes the global.
     */
    private final String sizeType = MyApplication.bannerType;

    @After
    public void tearDown() {
        MyApplication.bannerType = sizeType;
        AdTestSupport.reset();
    }

    /** J1: type 0 with the adaptive size puts the filled AdMob banner ("Ad") into the screen's slot. */
    @Test
    public void admobBannerFillsTheSlot() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyApplication.bannerType = "0";
        BannerAd banner = new BannerAd(activity, "admob-banner", "fb-banner", "0");
        View view = banner.detachBannerView();
        activity.setContentView(view);
        AdTestSupport.waitFor(() -> banner.loaded);

        FrameLayout slot = view.findViewById(R.id.ad_view_container);
        // The slot's first child must be the AdView, and that view's own first child is a TextView
        // whose text the test checks.
        assertTrue(slot.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        TextView placeholder = (TextView) ((FrameLayout) slot.getChildAt(0)).getChildAt(0);
        assertEquals("Ad", placeholder.getText().toString());
    }

    /** J1+J3: with no fill, AdMob then Facebook fail and the catalog's promo banner shows; a tap opens its link. */
    @Test
    public void noFillFallsBackToPromoBanner() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyApplication.bannerType = "0";
        // The catalog must be cached before the banner is made, because the fallback draws its
        // promo data from it.
        AdTestSupport.loadCatalog(activity);
        // Makes ad requests fail until reset clears the flag in tearDown.
        AdStandIn.noFill = true;
        BannerAd banner = new BannerAd(activity, "admob-banner", "fb-banner", "2");
        activity.setContentView(banner.detachBannerView());
        FrameLayout slot = activity.findViewById(R.id.ad_view_container);
        AdTestSupport.waitFor(() -> slot.findViewById(R.id.bannerSingleImg) != null);

        // loaded stays false: the promo image shows without the banner counting as loaded.
        assertEquals(false, banner.loaded);
        View image = slot.findViewById(R.id.bannerSingleImg);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        // The tap must start a view intent whose data is the store link from the catalog entry.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=example.frames", opened.getDataString());
    }
}
