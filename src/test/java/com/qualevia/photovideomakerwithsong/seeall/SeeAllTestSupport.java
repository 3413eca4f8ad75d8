/*
 * Shared helpers for the see-all tests. waitFor pumps the main Looper, with short real sleeps,
 * until a condition holds. tabTitles reads a TabLayout's labels. zipTheme and bundleTheme each
 * build one theme JSON object, which the tests wrap in an array and cache.
 */
package com.qualevia.photovideomakerwithsong.seeall;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers of the see-all tests: waiting on the main Looper, reading tab titles, sample JSON. */
public final class SeeAllTestSupport {
    private SeeAllTestSupport() {
    }

    /** Runs the main Looper (network and downloads get real time) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 500 rounds of 20 ms, about 10 seconds of sleep, and stops early
        // once the condition is true. It returns without failing even if the condition never
        // holds, so callers assert afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs whatever was posted while the condition became true, before the
        // caller checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> tabTitles(TabLayout tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // String.valueOf turns a tab with no text into the string "null" rather than throwing.
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    /** One zip theme as the content API serves it; its bundle is served by the replacement server. */
    public static String zipTheme(int id, String name) {
        return "{\"Id\":" + id + ",\"Is_Preimum\":\"0\",\"Theme_Bundle\":\"http://media-one.example/files/bundles/"
                + name + "_" + id + ".zip\",\"Thumnail_Small\":\"http://media-one.example/files/thumb2.png\","
                + "\"Theme_Name\":\"" + name + "\",\"GameobjectName\":\"" + name + "\",\"NoOfImages\":\"3\","
                + "\"Theme_Info\":\"" + name + "\",\"Theme_Counter\":\"111\",\"App_Version\":\"1\"}";
    }

    /** One bundle theme (particle, template, transition, effect) that lives on the server. */
    public static String bundleTheme(int id, String name) {
        return "{\"Id\":" + id + ",\"GameobjectName\":\"" + name + "\",\"Is_Preimum\":\"0\",\"Theme_Name\":\"" + name
                + "\",\"Theme_Counter\":\"10\",\"Theme_Bundle\":\"http://media-one.example/files/bundles/" + name
                + "_" + id + ".unity3d\",\"Thumnail_Small\":\"http://media-one.example/files/thumb3.png\"}";
    }
}
