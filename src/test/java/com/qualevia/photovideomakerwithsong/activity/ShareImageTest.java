/*
 * Opens ShareActivityForImage with a MediaStore image URI, checks that the share button sends
 * exactly that URI as an image, and checks that a 5-star rating followed by submit opens the app's
 * store page.
 */
package com.qualevia.photovideomakerwithsong.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;

import com.qualevia.photovideomakerwithsong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The image share screen shares the saved cut image and a 5-star rating opens the store. */
@RunWith(RobolectricTestRunner.class)
public class ShareImageTest {

    @Test
    public void sharesTheImageAndRatesInTheStore() {
        // The URI is only passed through to the share intent, so no media row has to exist for it.
        Uri image = Uri.parse("content://media/external/images/media/7");
        ShareActivityForImage share = Robolectric.buildActivity(ShareActivityForImage.class,
                new Intent().putExtra("CropImgPath", image.toString())).setup().get();

        share.findViewById(R.id.ivVideoShareMore).performClick();
        // The started intent is a chooser; the real send intent is inside it under EXTRA_INTENT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));

        ((RatingBar) share.findViewById(R.id.rateBar)).setRating(5f);
        share.findViewById(R.id.btnSubmit).performClick();
        Intent store = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + share.getPackageName(), store.getDataString());
    }
}
