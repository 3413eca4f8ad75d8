/*
 * Shows that AdPrefs and PrefsHelper read and write the same stored values, in both directions.
 * The test uses a plain Application so the app's own startup does not run.
 */
package app.media.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ads.AdPrefs;

/** Ad tags are written through AdPrefs (remote config) and read through PrefsHelper by the screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdPrefsTest {

    @Test
    public void aTagWrittenThroughAdPrefsIsReadThroughPrefsHelper() {
        Context context = RuntimeEnvironment.getApplication();
        AdPrefs.getInstance(context).putString("tag_alish_mycreation_back_int", "off");
        // The default "0" would come back here if the two helpers wrote to different stores.
        assertEquals("off", PrefsHelper.getInstance(context).getString("tag_alish_mycreation_back_int", "0"));
        PrefsHelper.getInstance(context).putString("tag_native_ad_for_exit", "2");
        assertEquals("2", AdPrefs.getInstance(context).getString("tag_native_ad_for_exit", "0"));
    }
}
