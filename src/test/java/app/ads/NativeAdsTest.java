/*
 * Covers three native ad loaders: the see-all row and the large video-player ad, each chosen by a
 * network flag (0 for AdMob, 1 for Audience Network), and the song-list row that falls back to an
 * in-house card. Each test waits for an event name recorded by the listener, then takes the
 * inflated view from the loader and checks its text and its click reporting.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdStandIn;
import com.qualevia.photovideomakerwithsong.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.ads.nativead.AdEventListener;
import app.ads.nativead.SeeAllNativeAdLoader;
import app.ads.nativead.SongListAdView;
import app.ads.nativead.VideoPlayerNativeAdLoader;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {
    private final List<String> events = new ArrayList<>();
    /**
     * Records the event strings passed to the listener, which join the network, the action and the
     * placement name; a dismissal is recorded under a fixed label.
     */
    private final AdEventListener listener = new AdEventListener() {
        public void onAdClicked(String s) { events.add(s); }
        public void onAdFailed(String s) { events.add(s); }
        public void onAdDismissed() { events.add("dismissed"); }
        public void onAdLoaded(String s) { events.add(s); }
    };

    @After
    public void tearDown() {
        AdTestSupport.reset();
    }

    /** J9: a see-all list row gets the AdMob native ad bound into native_ad_for_see_all. */
    @Test
    public void seeAllRowShowsAdmobNative() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SeeAllNativeAdLoader loader = new SeeAllNativeAdLoader(activity, 0, "admob-native", "fb-native", listener);
        // The placement part of the name is empty here, so the event ends in native_ad_for_ with
        // nothing after it.
        AdTestSupport.waitFor(() -> events.contains("admob_load_native_ad_for_"));

        // detachInflatedView hands back the bound row; its headline text, Ad, comes from the
        // loaded ad.
        View row = loader.detachInflatedView();
        assertEquals("Ad", ((TextView) row.findViewById(R.id.ad_headline)).getText().toString());
        // A tap on the call-to-action is reported to the listener as a click event, recorded right
        // after the load event.
        row.findViewById(R.id.ad_call_to_action).performClick();
        assertEquals(List.of("admob_load_native_ad_for_", "admob_click_native_ad_for_"), events);
    }

    /** J11: the large native ad from Audience Network (flag 1) fills fb_native_ad_unit_big; a tap counts as a click. */
    @Test
    public void largeNativeFromFacebook() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Flag 1 picks the Facebook path, and its events begin with an uppercase FB prefix instead
        // of admob.
        VideoPlayerNativeAdLoader loader = new VideoPlayerNativeAdLoader(activity, 1, "admob-native", "fb-native", listener);
        AdTestSupport.waitFor(() -> events.contains("FB_load_native_ad_for_"));

        View view = loader.detachInflatedView();
        assertEquals("Ad", ((TextView) view.findViewById(R.id.native_ad_title)).getText().toString());
        view.findViewById(R.id.native_ad_call_to_action).performClick();
        assertEquals(List.of("FB_load_native_ad_for_", "FB_click_native_ad_for_"), events);
    }

    /** J14+J15: a song-list ad row with no fill falls back to the app's own "Native" catalog card. */
    @Test
    public void songListRowFallsBackToInHouseNative() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdTestSupport.loadCatalog(activity);
        AdStandIn.noFill = true;
        SongListAdView ad = new SongListAdView(activity, 0, "admob-native", "fb-native", listener);
        // Polls until the fallback card's cta view exists, because the row is filled only after
        // the AdMob load fails.
        AdTestSupport.waitFor(() -> ad.detachRootView().findViewById(R.id.cta) != null);

        View row = ad.detachRootView();
        // Unlike the other two placements, this failure event carries the song_list suffix.
        assertTrue(events.contains("admob_failed_native_ad_for_song_list"));
        // The card's texts come from the catalog loaded above.
        assertEquals("Photo Editor", ((TextView) row.findViewById(R.id.primary)).getText().toString());
        assertEquals("Edit your photos", ((TextView) row.findViewById(R.id.secondary)).getText().toString());
        assertEquals("Install", ((TextView) row.findViewById(R.id.cta)).getText().toString());
    }
}
