/*
 * Tests the interstitial that chooses between network ads and the app's own "Int" ad, under
 * Robolectric. Each test builds a MediationInterstitial on a fresh activity with the shared
 * listener. It waits on the events that listener records, or on the in-house ad manager, then
 * calls show() and checks what follows: the order of recorded events, the app's visibility flag,
 * the in-house dialog's texts, and its Close and Install buttons. tearDown resets the shared ad
 * test state after every test, so a no-fill flag or a catalog from one test does not leak into the
 * next.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.android.gms.ads.AdStandIn;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.ads.interstitial.AdStatusListener;
import app.ads.interstitial.MediationInterstitial;

@RunWith(RobolectricTestRunner.class)
public class MediationInterstitialTest {
    /**
     * Callback labels in the order they fire. The tests compare the whole list, so an extra or
     * repeated callback fails them.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Maps each callback to a fixed label: onAdLoaded records "loadFailed", onAdOpened records
     * "done", and onAdImpression records "ready". The assertions match these labels, not the
     * method names.
     */
    private final AdStatusListener listener = new AdStatusListener() {
        public void onAdLoaded() { events.add("loadFailed"); }
        public void onAdOpened() { events.add("done"); }
        public void onAdImpression() { events.add("ready"); }
    };

    @After
    public void tearDown() {
        AdTestSupport.reset();
    }

    /** J4: AdMob loads (onAdImpression), show() displays it, and after close the caller goes on (onAdOpened). */
    @Test
    public void admobInterstitialShowsThenCallerGoesOn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Mode 0 with both unit ids. Loading starts from the constructor alone, since the wait
        // below makes no other call.
        MediationInterstitial ad = new MediationInterstitial(activity, "admob-int", "fb-int", 0, listener);
        AdTestSupport.waitFor(() -> events.contains("ready"));
        assertTrue(ad.isReady());

        ad.show();
        AdTestSupport.waitFor(() -> events.contains("done"));
        assertEquals(List.of("ready", "done"), events);
        // The app-wide flag still reads "1" after the close has run.
        assertEquals("1", MyApplication.getInstance().isAdVisible);
    }

    /** J4+J5: with no fill (mode 2: AdMob, then Facebook) the app's own "Int" ad shows full screen; Close goes on. */
    @Test
    public void noFillShowsInHouseInterstitial() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdTestSupport.loadCatalog(activity);
        // Set after the catalog is loaded and before the constructor, so the network loads already
        // see no fill.
        AdStandIn.noFill = true;
        MediationInterstitial ad = new MediationInterstitial(activity, "admob-int", "fb-int", 2, listener);
        // The null check keeps the wait from throwing while adManager is still unset.
        AdTestSupport.waitFor(() -> ad.adManager != null && ad.adManager.isAdReady());
        assertEquals(List.of("loadFailed"), events);

        ad.show();
        AdTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Music Player", ((android.widget.TextView) dialog.findViewById(R.id.tvPk)).getText().toString());
        assertEquals("Free music player",
                ((android.widget.TextView) dialog.findViewById(R.id.primary)).getText().toString());
        dialog.findViewById(R.id.imbtClose).performClick();
        AdTestSupport.waitFor(() -> events.contains("done"));
        assertEquals(List.of("loadFailed", "done"), events);
    }

    /** J5: an in-house "Int" ad without button text still opens its link on Install. */
    @Test
    public void installWithoutButtonTextOpensTheLink() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdTestSupport.loadCatalog(activity);
        // The saved "Int" JSON holds its fields with escaped quotes, so the pattern matches
        // \"action_btn_text\": \"Install\" and swaps in an empty value before the ad is built.
        AdListLoader.saveParticleJson(activity, AdListLoader.readParticleJson(activity, "Int")
                .replace("\\\"action_btn_text\\\": \\\"Install\\\"", "\\\"action_btn_text\\\": \\\"\\\""), "Int");
        AdStandIn.noFill = true;
        MediationInterstitial ad = new MediationInterstitial(activity, "admob-int", "fb-int", 2, listener);
        AdTestSupport.waitFor(() -> ad.adManager != null && ad.adManager.isAdReady());

        ad.show();
        AdTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.imbtInstall).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=example.music", intent.getDataString());
    }
}
