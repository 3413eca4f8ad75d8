/*
 * Shared helpers for the Robolectric music, video and saver tests. installHost configures every
 * MediaPlayer the app creates afterwards. waitFor and idle drive the main Looper. lastMessage
 * reads the engine calls that UnityPlayer records, layout makes RecyclerView rows exist, and
 * copyData places real media files on the simulated device. installHost must run before a screen
 * creates its players, because the create listener only reaches players made after it is set.
 */
package com.qualevia.photovideomakerwithsong.music;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Helpers of the music, video and saver tests: waiting on the main Looper, the engine's messages, files. */
public final class MusicTestSupport {
    private MusicTestSupport() {
    }

    /**
     * The host's part beyond HostApplication's device stand-ins and server replacement: media players
     * that play as on a device.
     */
    public static void installHost() throws Exception {
        // media players behave as on a device: every source plays 4 s, calls in a wrong state report an error
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(4000, 0));
        // Every source reports a 4000 ms duration with no preparation delay. Every new player gets
        // the emulating invalid-state behavior.
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    /** Lets time pass on the main Looper and for background threads until the condition holds (at most ~16 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the Looper clock by 20 ms and really sleeps 20 ms, so background
        // threads can progress. 800 rounds cap both at 16 s. A timeout does not fail here; the
        // caller's next assertion does.
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // A final idle runs anything posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the main Looper has queued now (e.g. the handler of a dialog button). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The argument of the last message sent to object.method, or null. */
    public static String lastMessage(String object, String method) {
        String arg = null;
        // Each recorded message is object, method, argument. The loop keeps the last match, so a
        // later call wins over an earlier one.
        for (String[] message : UnityPlayer.getMessages()) {
            if (message[0].equals(object) && message[1].equals(method)) {
                arg = message[2];
            }
        }
        return arg;
    }

    /** Measures and lays out a view (a list) at phone size so that its rows exist. */
    public static void layout(View view) {
        // EXACTLY specs of 720x1280 fix the size whatever the view's layout params are, so
        // RecyclerView binds the rows that fit on a phone screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    /** Copies a data file of the server replacement (a real mp3/mp4/png) to target. */
    public static File copyData(String name, File target) throws Exception {
        target.getParentFile().mkdirs();
        // The source path is relative to the working directory. REPLACE_EXISTING lets later tests
        // write the same target again.
        java.nio.file.Files.copy(new File("stubs/server/data/files", name).toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return target;
    }
}
