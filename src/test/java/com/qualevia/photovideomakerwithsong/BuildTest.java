package com.qualevia.photovideomakerwithsong;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.PackageInfo;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The build's own check: the app's manifest and resources load under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void manifestAndResourcesLoad() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        assertEquals("com.qualevia.photovideomakerwithsong", info.packageName);
        assertEquals("Photo Video Maker with Song", context.getString(R.string.app_name));
    }
}
