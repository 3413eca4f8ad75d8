package app.ads;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.AdStandIn;

import java.util.function.BooleanSupplier;

import host.device.SigningCertificate;
import host.server.ReplacementServer;

/** Test helper of the ad tests: the catalog from the server replacement, and waiting on the main Looper. */
public final class AdTestSupport {
    private AdTestSupport() {
    }

    /** Runs the main Looper (and gives Glide/Retrofit threads real time) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The in-house ad catalog fetched from the server replacement and cached, as the app does at start. */
    public static void loadCatalog(Context context) throws Exception {
        SigningCertificate.install(context);
        ReplacementServer.start(SigningCertificate.cipherKey());
        if (!catalogReady(context)) {
            new AdListLoader(context, true);
        }
        // The app saves the catalog on Retrofit's thread: wait until its last category reads back whole.
        waitFor(() -> catalogReady(context));
    }

    private static boolean catalogReady(Context context) {
        java.util.ArrayList<AdItem> natives = new AdListLoader(context, false).getAdsForCategory("Native");
        return natives != null && natives.size() > 0;
    }

    public static void reset() {
        AdStandIn.noFill = false;
    }
}
