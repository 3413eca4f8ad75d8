/*
 * Helpers shared by the start and home tests. They move the main Looper's shadow clock, poll
 * conditions that depend on both Looper work and background threads, and read the activities the
 * application was asked to start. openHome chains these: it builds the editor host, builds the
 * home above it, waits until every row is filled, then discards the starts made so far.
 */
package com.qualevia.photovideomakerwithsong.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.qualevia.photovideomakerwithsong.application.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper of the start/home tests: the server replacement, the main Looper and started screens. */
final class StartTestSupport {
    private StartTestSupport() {
    }

    /**
     * Runs the main Looper, 10 ms of its clock per step so that layout frames run, and gives network
     * threads real time, until the condition holds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of 10 ms Looper time plus 20 ms real sleep, about 6 s of wall time. A
        // condition that never holds just ends the loop without throwing.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        // A final idle runs whatever is already due, for example work posted by the thread that
        // made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void advance(long ms) {
        // Runs every task due within the next ms of Looper time; advance(12000) fires a post
        // delayed by 12 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The home as the program shows it: above the editor host, its rows filled from the server replacement. */
    static MainActivity openHome() throws Exception {
        MyApplication.isDownloading = false;
        // The editor host is built first so the home is created on top of it.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // All four rows must have items and the loading dialog must be closed; the rows are filled
        // from server responses.
        waitFor(() -> home.storyItems.size() > 0 && home.cropImageItems.size() > 0 && home.particalItems.size() > 0
                && home.videoTemplateItems.size() > 0 && !home.loadingDialog.isShowing());
        // the screens the home started itself (none) are not the tests' business
        while (nextStarted() != null) {
        }
        return home;
    }

    static String nextStartedName() {
        // Yields null both when nothing was started and when the intent names no explicit
        // component.
        Intent next = nextStarted();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }
}
