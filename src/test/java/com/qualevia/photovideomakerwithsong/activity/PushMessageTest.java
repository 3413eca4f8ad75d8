/*
 * Feeds data messages and a new token to MyFirebaseMessagingService, as Firebase would, and checks
 * what it does in each case. With the process reported as cached, a message becomes a notification
 * that opens SplashScreen. An "Update Msg" stores the version and features in PrefsHelper, and a
 * new token is saved to preferences. Local broadcasts are collected by the listen() helper and
 * delivered only after the main looper runs.
 */
package com.qualevia.photovideomakerwithsong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.media.util.PrefsHelper;

import com.google.firebase.messaging.RemoteMessage;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.fcm.notification.service.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * Builds a message whose single data entry "data" is a JSON object with AppName, AppDes,
     * ImgUrl and TimeStamp. The arguments are pasted in without escaping, so they must not contain
     * quotes or backslashes.
     */
    private static RemoteMessage message(String title, String text, String image) {
        return new RemoteMessage.Builder("app").addData("data", "{\"AppName\":\"" + title + "\",\"AppDes\":\"" + text
                + "\",\"ImgUrl\":\"" + image + "\",\"TimeStamp\":\"New version?Get it now\"}").build();
    }

    /**
     * Registers one local receiver per action, all appending to the same list. Delivery happens on
     * the main looper, so the list stays empty until the looper is idled.
     */
    private static List<String> listen(String... actions) {
        final List<String> got = new ArrayList<>();
        for (String action : actions) {
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    got.add(intent.getAction());
                }
            }, new IntentFilter(action));
        }
        return got;
    }

    /** In the background a data message shows a notification that opens the splash. */
    @Test
    public void dataMessageShowsNotificationOpeningSplash() {
        Context app = RuntimeEnvironment.getApplication();
        // Reporting the app's only process as IMPORTANCE_CACHED makes the service treat the
        // message as arriving in the background.
        ActivityManager.RunningAppProcessInfo cached = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[] {app.getPackageName()});
        cached.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(cached));
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        service.onMessageReceived(message("Hello", "New themes are here", ""));

        // The notification is looked up by id 1002, the id this service posts under.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1002);
        assertNotNull(shown);
        // The notification's content intent is unwrapped to the Intent it would start.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), opens.getComponent().getClassName());
    }

    /** In the foreground an "Update Msg" stores the version and is broadcast; a new token is stored and broadcast. */
    @Test
    public void updateMessageAndNewToken() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> got = listen("pushNotification", MyApplication.appUpdateAction, "registrationComplete");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        // For an "Update Msg" the ImgUrl field carries the version, here "2.5", and the
        // description carries the feature text.
        service.onMessageReceived(message("Update Msg", "Faster saving", "2.5"));
        assertEquals("2.5", PrefsHelper.getInstance(app).getString("pref_key_latest_app_version", ""));
        assertEquals("Faster saving", PrefsHelper.getInstance(app).getString("pref_key_latest_app_feature", ""));

        service.onNewToken("token-1");
        // The token is stored in the "ah_firebase" preferences under "regId".
        assertEquals("token-1", app.getSharedPreferences("ah_firebase", 0).getString("regId", null));
        // Runs the main looper so the queued local broadcasts reach the receivers before the list
        // is checked.
        StartTestSupport.idle();
        assertTrue(got.contains("pushNotification"));
        assertTrue(got.contains(MyApplication.appUpdateAction));
        assertTrue(got.contains("registrationComplete"));
    }
}
