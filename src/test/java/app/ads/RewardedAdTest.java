/*
 * Checks the application's rewarded ad path when no ad fills: a toast tells the user the video did
 * not load, and the Unity engine is sent a watermark status of 0. Setup switches rewarded ads on
 * and clears the recorded Unity messages before each test.
 */
package app.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdStandIn;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {
    private MyApplication app;

    @Before
    public void setUp() {
        app = MyApplication.getInstance();
        app.rewardedEnabled = "on";
        // Clearing before each test means lastMessage can only return a message sent during that
        // test.
        UnityPlayer.clearMessages();
    }

    @After
    public void tearDown() {
        AdTestSupport.reset();
    }

    private String[] lastMessage() {
        List<String[]> messages = UnityPlayer.getMessages();
        // Throws an index error if no message was sent, so the test relies on showRewardedAd
        // sending at least one.
        return messages.get(messages.size() - 1);
    }

    /** J17: with no fill the user is told the video did not load and the watermark stays ("0"). */
    @Test
    public void noFillKeepsWatermark() throws Exception {
        AdStandIn.noFill = true;
        app.loadRewardedVideoAd();
        // Runs the queued load result on the main looper so that the failed load is recorded
        // before show is called.
        shadowOf(Looper.getMainLooper()).idle();

        app.showRewardedAd(0, null);
        assertEquals("Oops Video Ads Not Load!", ShadowToast.getTextOfLatestToast());
        // Each message is an object, a method and an argument; the argument "0" keeps the
        // watermark.
        assertArrayEquals(new String[]{"PreviewTexture", "CheckWatermarkStatus", "0"}, lastMessage());
    }
}
