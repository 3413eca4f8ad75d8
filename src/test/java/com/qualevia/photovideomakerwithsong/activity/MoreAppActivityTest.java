/*
 * Opens MoreAppActivity, waits for its app list to load, checks the first entry's Name, then lays
 * out the list, taps the first row and expects a VIEW intent for that entry's Link.
 */
package com.qualevia.photovideomakerwithsong.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreAppActivityTest {

    /** The screen lists the apps of GetMoreApps and a tap opens the app's link. */
    @Test
    public void listsAppsAndOpensLink() throws Exception {
        MoreAppActivity screen = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        StartTestSupport.waitFor(() -> screen.apps.size() > 0);
        assertEquals("Photo Frames", screen.apps.get(0).optString("Name"));

        // The list is measured and laid out by hand so that the row at position 0 has a holder to
        // click.
        screen.rvMoreApps.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        screen.rvMoreApps.layout(0, 0, 720, 1200);
        screen.rvMoreApps.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = StartTestSupport.nextStarted();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(screen.apps.get(0).optString("Link"), next.getDataString());
    }
}
