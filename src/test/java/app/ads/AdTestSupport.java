/*
 * Shared waits for the Robolectric ad tests. waitFor polls a condition while running the main
 * Looper. loadCatalog uses it with catalogReady, which treats a non-empty Native.json as the sign
 * that the catalog is saved. reset clears the no-fill flag that tests set.
 */
package app.ads;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.AdStandIn;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;

/** Test helper of the ad tests: the catalog the app fetched at its start, and waiting on the main Looper. */
public final class AdTestSupport {
    private AdTestSupport() {
    }

    /** Runs the main Looper (and gives Glide/Retrofit threads real time) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 s. It never throws on timeout, so the caller's
        // asserts report the failure.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One last idle runs the callbacks queued in the final round, even when the condition has
        // just become true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the in-house ad catalog that the app's own start-up call fetched from the server replacement
     * (up before the app, as the host application starts it) and cached.
     */
    public static void loadCatalog(Context context) throws Exception {
        // The app saves the catalog when Retrofit calls back: wait until its last category reads back whole.
        waitFor(() -> catalogReady(context));
    }

    private static boolean catalogReady(Context context) {
        // Before Native.json exists, nothing is read.
        if (!new File(AdListLoader.getAdDetailsDir(context), "Native.json").exists()) {
            return false;
        }
        String natives = AdListLoader.readParticleJson(context, "Native");
        try {
            // A partly written or empty file reads as not ready, because a parse error and an
            // empty array both give false.
            return natives != null && new JSONArray(natives).length() > 0;
        } catch (JSONException e) {
            return false;
        }
    }

    public static void reset() {
        AdStandIn.noFill = false;
    }
}
