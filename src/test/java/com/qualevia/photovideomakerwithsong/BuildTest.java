/*
 * Smoke test that Robolectric can load the app's manifest and resources. It checks the package
 * name, the application class, the app name string, and that the splash layout inflates with no
 * parent, so a failure here points at the manifest or resources rather than at app behaviour.
 */
package com.qualevia.photovideomakerwithsong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;

import com.qualevia.photovideomakerwithsong.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's own check: the app's manifest and resources load under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void manifestAndResourcesLoad() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        assertEquals("com.qualevia.photovideomakerwithsong", info.packageName);
        // No @Config overrides the application here, so the runner creates the one the manifest
        // names, MyApplication.
        assertTrue(context instanceof MyApplication);
        assertEquals("Photo Video Maker with Song", context.getString(R.string.app_name));
        // Inflating with a null parent checks that the layout and its resources resolve, not how
        // the layout is sized.
        View splash = LayoutInflater.from(context).inflate(R.layout.activity_splash_screen, null);
        assertNotNull(splash);
    }
}
