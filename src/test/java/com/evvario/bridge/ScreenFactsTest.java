/*
 * Checks three engine queries on the bridge: the navigation bar height, the Android version and
 * the text folder path. Each answer arrives as a Unity message and is read back by object and
 * method once the main looper is idled.
 */
package com.evvario.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import com.qualevia.photovideomakerwithsong.activity.EditorTestSupport;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The engine asks for the navigation bar height, the Android version and the text folder. */
@RunWith(RobolectricTestRunner.class)
public class ScreenFactsTest {

    /**
     * Returns the argument of the last matching message, or null when none was sent.
     */
    private static String last(String object, String method) {
        String arg = null;
        for (String[] m : UnityPlayer.getMessages())
            if (m[0].equals(object) && m[1].equals(method)) arg = m[2];
        return arg;
    }

    @Test
    public void engineGetsTheScreenFacts() {
        EditorTestSupport.device();
        UnityPlayerActivity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityPlayer.clearMessages();
        AndroidPluginClass.getNavigationBarHeight(host);
        AndroidPluginClass.CheckVersion(host);
        AndroidPluginClass.getFolderPath(host);
        // Idles the main looper so any replies queued on it are sent before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        String height = last("ScreenResolutionManage", "NavigationHeigth");
        assertNotNull(height);
        // parseInt throws on a height that is not an integer, which fails the test.
        Integer.parseInt(height);
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), last("PreviewTexture", "checkAndroidVersion"));
        // The folder path is the app data path followed by a trailing separator.
        assertEquals(MyApplication.appDataPath + File.separator, last("SelectText", "LoadText"));
    }
}
