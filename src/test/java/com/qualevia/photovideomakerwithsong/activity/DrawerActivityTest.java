/*
 * Walks DrawerActivity's menu: rating at three star levels, then share, privacy, the version text
 * and back. Each click's started intent is read with StartTestSupport.nextStarted, so the
 * assertions follow the order of the clicks.
 */
package com.qualevia.photovideomakerwithsong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.qualevia.photovideomakerwithsong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {

    /**
     * Opens the rating dialog, sets the stars and presses Rate now. It returns the dialog captured
     * before the press, so the caller gets the rated sheet even if the press opens another dialog.
     */
    private static Dialog rate(DrawerActivity drawer, float stars) {
        drawer.likeUsLayout.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((RatingBar) sheet.findViewById(R.id.rateBar)).setRating(stars);
        sheet.findViewById(R.id.btnRateNow).performClick();
        return sheet;
    }

    /** Rate (0 stars toast, 1-4 feedback sheet, 5 store), share, privacy, version, back. */
    @Test
    public void drawerMenu() {
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();

        // 0 stars only toasts and leaves the sheet open, so the test dismisses it before the next
        // rating.
        Dialog sheet = rate(drawer, 0);
        assertEquals(drawer.getString(R.string.blanck_rate_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());
        sheet.dismiss();

        rate(drawer, 3);
        // 3 stars shows a dialog with a text field, and the null next start confirms no activity
        // was launched.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edtText));
        assertNull(StartTestSupport.nextStarted());

        rate(drawer, 5);
        // 5 stars starts a market view for this package's id.
        assertEquals("market://details?id=" + drawer.getPackageName(), StartTestSupport.nextStarted().getDataString());

        drawer.shareLayout.performClick();
        Intent share = StartTestSupport.nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + drawer.getPackageName()));

        drawer.privacyLayout.performClick();
        assertEquals(Intent.ACTION_VIEW, StartTestSupport.nextStarted().getAction());

        assertEquals("1.0", ((TextView) drawer.findViewById(R.id.tvVersion)).getText().toString());

        drawer.backImage.performClick();
        assertEquals(MainActivity.class.getName(), StartTestSupport.nextStartedName());
        // Back both starts MainActivity and finishes the drawer.
        assertTrue(drawer.isFinishing());
    }
}
