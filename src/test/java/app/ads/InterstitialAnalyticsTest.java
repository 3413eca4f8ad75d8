/*
 * Checks that the interstitial mediation for the crop-photo placement logs Firebase Analytics
 * events for the AdMob path (flag 0) and for the Facebook path (flag 1). Each interstitial is
 * built, awaited until ready and shown. The test then compares, in order, the logged events that
 * end in crop_photo_done.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualevia.photovideomakerwithsong.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import app.ads.interstitial.AdStatusListener;
import app.ads.interstitial.MediationInterstitial;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAnalyticsTest {
    /**
     * Listener that ignores every callback; this test looks only at the logged events and the log
     * output.
     */
    private final AdStatusListener quiet = new AdStatusListener() {
        public void onAdLoaded() { }
        public void onAdOpened() { }
        public void onAdImpression() { }
    };

    @After
    public void tearDown() {
        // Resets the shared ad test state after each test so that later tests start from the same
        // state.
        AdTestSupport.reset();
    }

    /**
     * Keeps only this placement's events, so events logged during setup or by other placements do
     * not count.
     */
    private List<String> placementEvents() {
        return FirebaseAnalytics.getLoggedEvents().stream()
                .filter(e -> e.endsWith("crop_photo_done")).collect(Collectors.toList());
    }

    /** The crop-photo placement's AdMob and Facebook interstitials log their load and close events. */
    @Test
    public void placementEventsForAdmobAndFacebook() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared after the activity is set up, so events logged while launching it are not
        // counted.
        FirebaseAnalytics.clearLoggedEvents();
        String admobId = activity.getString(R.string.admob_interstitial_crop_photo_id);
        String fbId = activity.getString(R.string.fb_interstitial_crop_photo_id);

        MediationInterstitial admob = new MediationInterstitial(activity, admobId, fbId, 0, quiet);
        AdTestSupport.waitFor(admob::isReady);
        admob.show();
        MediationInterstitial facebook = new MediationInterstitial(activity, admobId, fbId, 1, quiet);
        AdTestSupport.waitFor(facebook::isReady);
        facebook.show();
        // Four events are expected: a load and a close for each network, all produced by the two
        // show() calls without any further action.
        AdTestSupport.waitFor(() -> placementEvents().size() == 4);

        assertEquals(List.of("int_load_crop_photo_done", "int_close_crop_photo_done",
                "fb_load_crop_photo_done", "fb_close_crop_photo_done"), placementEvents());
        // The tag IntMediation and the message must match the logged text exactly.
        assertTrue(ShadowLog.getLogsForTag("IntMediation").stream().anyMatch(l -> l.msg.equals("Admob OnAdLoaded")));
    }
}
