/*
 * Extends FirebaseMessagingService and overrides two of its members. The b override stores the
 * string it receives under "regId" and sends a "registrationComplete" intent. The a override takes
 * a c and acts on its b() and a() parts: b() text goes to showPushNotification, and a non-empty
 * a() is parsed as JSON and routed by handleDataPayload. Both paths branch on
 * FcmNotificationHelper.isAppInBackground. When it returns false they send a "pushNotification"
 * intent through a_2.a(this).a and play a sound. When it returns true, only handleDataPayload
 * acts, posting system notifications or, for "Update Msg", running checkForUpdate, whose
 * part-by-part number comparison decides whether showUpdateNotification fires.
 */
package com.galretec.lyriq.fcm.notification.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.g;
import androidx.i.a.a_2;

import com.qualevia.photovideomakerwithsong.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.c;
import com.galretec.lyriq.activity.UnityPlayerActivity;
import com.galretec.lyriq.application.MyApplication;
import com.galretec.lyriq.fcm.notification.util.FcmNotificationHelper;
import com.galretec.lyriq.support.AppLog;
import com.galretec.lyriq.support.PrefManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingService";

    /**
     * Holds the helper most recently built by showNotification or showBigImageNotification, and
     * each of those calls replaces it.
     */
    private FcmNotificationHelper notificationHelper;

    @Override
    public void b(String refreshedToken) {
        super.b(refreshedToken);
        AppLog.debug("HHH", "refreshedToken = " + refreshedToken);
        // Writes the same "ah_firebase" file and "regId" key as MyFirebaseInstanceIDService, so
        // whichever of the two runs last leaves its value stored.
        saveTokenToPrefs(refreshedToken);
        sendRegistrationToServer(refreshedToken);

        // Notify UI that registration has completed
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        a_2.a(this).a(registrationComplete);
    }

    private void sendRegistrationToServer(final String token) {
        // Only logs the value; nothing leaves the device here.
        AppLog.info(TAG, "sendRegistrationToServer: " + token);
    }

    private void saveTokenToPrefs(String token) {
        // Access Shared Preferences
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        // Save to SharedPreferences
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("regId", token);
        // The synchronous commit means the value is stored before b goes on to send its
        // "registrationComplete" intent.
        editor.commit();
    }

    @Override
    public void a(c remoteMessage) {

        // Returns before any part of the c is read.
        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        if (remoteMessage.b() != null) {
            // The two checks are independent, so a c with both a b() part and a non-empty a() goes
            // through showPushNotification first and then handleDataPayload.
            AppLog.info(TAG, "Notification Body: " + remoteMessage.b().a());
            showPushNotification(remoteMessage.b().a());
        }

        // Check if message contains a data payload.
        if (remoteMessage.a().size() > 0) {
            // The text form of a() is what gets parsed, so handleDataPayload needs that text to be
            // a JSON object holding a "data" object.
            AppLog.info(TAG, "Data Payload: " + remoteMessage.a().toString());

            try {
                JSONObject json = new JSONObject(remoteMessage.a().toString());
                handleDataPayload(json);
            } catch (Exception e) {
                // A text that does not parse as JSON is only logged; handleDataPayload catches its
                // own errors, so nothing is thrown out of this method.
                AppLog.info(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    private void showPushNotification(String message) {
        // Acts only when isAppInBackground returns false; otherwise the text is dropped and no
        // system notification is posted.
        if (!FcmNotificationHelper.isAppInBackground(getApplicationContext())) {
            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            a_2.a(this).a(pushNotification);

            // A new helper is built just to play the sound; the notificationHelper field is left
            // as it was.
            FcmNotificationHelper notificationUtils = new FcmNotificationHelper(getApplicationContext());
            notificationUtils.playNotificationSound();
        }
    }

    /**
     * Reads four string fields from json.data and routes them. All four must be present, because
     * getString throws JSONException on a missing key. A payload without "TimeStamp", for example,
     * produces no broadcast, sound or notification at all.
     */
    private void handleDataPayload(JSONObject json) {
        AppLog.info(TAG, "push json: " + json.toString());

        try {
            JSONObject data = json.getJSONObject("data");

            String appName = data.getString("AppName");
            String appDes = data.getString("AppDes");
            // For "Update Msg" payloads this field is treated as the version string, which is
            // saved and compared rather than shown as an image.
            String imgUrl = data.getString("ImgUrl");
            String timeStamp = data.getString("TimeStamp");

            // The false case repeats showPushNotification's intent and sound, but with AppDes as
            // the message.
            if (!FcmNotificationHelper.isAppInBackground(getApplicationContext())) {
                // app is in foreground, broadcast the push message
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", appDes);
                a_2.a(this).a(pushNotification);

                FcmNotificationHelper notificationUtils = new FcmNotificationHelper(getApplicationContext());
                notificationUtils.playNotificationSound();

                // The match on "Update Msg" is exact and case-sensitive.
                if (appName.equals("Update Msg")) {
                    saveLatestVersion(imgUrl);
                    saveLatestFeature(appDes);

                    // Sent with MyApplication.appUpdateAction after both values have been passed
                    // to PrefManager.
                    Intent broadCastIntent = new Intent(MyApplication.appUpdateAction);
                    a_2.a(this).a(broadCastIntent);
                }

            } else {
                // app is in background, show the notification in notification tray
                Intent resultIntent = new Intent(getApplicationContext(), UnityPlayerActivity.class);
                resultIntent.putExtra("message", appDes);
                // Update messages are tested first, so they never reach the text or image
                // branches, even when ImgUrl is empty.
                if (appName.equals("Update Msg")) {

                    // Both values are saved whether or not checkForUpdate finds a newer version;
                    // only the notification depends on the comparison.
                    saveLatestVersion(imgUrl);
                    saveLatestFeature(appDes);

                    // check for update
                    checkForUpdate(imgUrl, getApplicationContext());

                } else if (TextUtils.isEmpty(imgUrl)) {
                    // An empty ImgUrl picks the text-only notification; a non-empty one goes to
                    // the big-image notification in the else branch.
                    showNotification(getApplicationContext(), appName, appDes, timeStamp, resultIntent);
                } else {
                    showBigImageNotification(getApplicationContext(), appName, appDes, timeStamp, resultIntent, imgUrl);
                }
            }

        } catch (JSONException e) {
            // Missing keys or a "data" value that is not an object land here; any other exception,
            // such as one from the helper, is logged by the next handler.
            AppLog.info(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            AppLog.info(TAG, "Exception: " + e.getMessage());
        }
    }

    private void saveLatestFeature(String appDes) {
        PrefManager.getInstance(getApplicationContext()).putString("pref_key_latest_app_feature", appDes);
    }

    private void showNotification(Context ctx, String appName, String appDes, String timeStamp, Intent resultIntent) {
        notificationHelper = new FcmNotificationHelper(ctx);
        // These flags make the launched activity start in a new task and clear whatever task it
        // had.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotificationMessage(appName, appDes, resultIntent);
    }

    public static void showUpdateNotification(Context ctx, int ico, String appName, String appDes) {
        NotificationManager mNotificationManager;

        g.d mBuilder;
        mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later the lookup returns null only until the channel has been
            // created, so the importance and vibration set below apply only on first creation.
            NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel("com.photo.slideshow.birthdaywishes.appupdate_id");
            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                notificationChannel = new NotificationChannel("com.photo.slideshow.birthdaywishes.appupdate_id",
                        "com.photo.slideshow.birthdaywishes.appupdate", importance);
                notificationChannel.setDescription("com.photo.slideshow.birthdaywishes_appupdate_channel");
                // Configure the notification channel.
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{0});
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            mBuilder = new g.d(ctx, "com.photo.slideshow.birthdaywishes.appupdate_id");
            Intent intent;
            try {
                // Appending the package name makes the link point at this app's own listing.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName()));
            } catch (ActivityNotFoundException anfe) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ctx.getPackageName()));
            }
            // SINGLE_TOP with CLEAR_TOP reuses a matching activity already in the task and removes
            // those above it, instead of stacking a new one.
            int flags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            intent.setFlags(flags);

            PendingIntent mPendingIntent = PendingIntent.getActivity(ctx, 0 /* Request code */, intent, 0);
            mBuilder.a(appName)
                    .b(appDes)
                    .a(ico)
                    .c(Color.WHITE)
                    .a(true)
                    .a(mPendingIntent)
                    .c(null)
                    .a(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.app_icon))
                    .a(new long[]{0});

        } else {
            mBuilder = new g.d(ctx, "com.photo.slideshow.birthdaywishes.appupdate_id");
            Intent intent;
            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName()));
            } catch (ActivityNotFoundException anfe) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ctx.getPackageName()));
            }
            int flags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            intent.setFlags(flags);

            PendingIntent mPendingIntent = PendingIntent.getActivity(ctx, 0 /* Request code */, intent, 0);
            // Same chain as the O branch, with d(1) added at the end; before O the channel id
            // given to g.d has no channel behind it.
            mBuilder.a(appName)
                    .b(appDes)
                    .a(ico)
                    .c(Color.WHITE)
                    .a(true)
                    .a(mPendingIntent)
                    .c(null)
                    .a(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.app_icon))
                    .a(new long[]{0})
                    .d(1);
        }

        // With the fixed id 1003, a second update notification replaces the first instead of
        // adding another.
        mNotificationManager.notify(1003, mBuilder.b());
    }

    /**
     * Showing notification with text and image
     */
    private void showBigImageNotification(Context ctx, String appName, String appDes, String timestamp, Intent resultIntent, String imageUrl) {
        AppLog.debug(TAG, "showNotificationMessageWithBigImage Call");
        notificationHelper = new FcmNotificationHelper(ctx);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotificationMessageWithBigImage(appName, appDes, resultIntent, imageUrl);
    }

    private void saveLatestVersion(String latestVersion) {
        //save latest version
        PrefManager.getInstance(getApplicationContext()).putString("pref_key_latest_app_version", latestVersion);
    }

    /**
     * Both versions are compared part by part as whole numbers, so "1.10" is newer than "1.9"
     * and a versionName like "1.2.3" is compared part by part as well.
     */
    public static void checkForUpdate(String latestVersionFromPush, Context mContext) {

        String playStoreVersionCode = latestVersionFromPush;

        String currentAppVersionName;
        try {
            currentAppVersionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            AppLog.debug("VER", "playStoreVersionCode = " + playStoreVersionCode);
            AppLog.debug("VER", "currentAppVersionName = " + currentAppVersionName);

            // Only a strictly greater pushed version notifies. For example, pushed "2.10" against
            // installed "2.9" compares 2 with 2 and then 10 with 9, so the result is positive and
            // the notification is shown. Pushed "2.9" against "2.9.0" compares 0 with 0 in the
            // third part and returns 0, so nothing is shown.
            if (compareVersions(playStoreVersionCode, currentAppVersionName) > 0) {
                showUpdateNotification(mContext, R.drawable.icon_update, "Update Photo to Video with Song", "Update App and Enjoy new video theme!");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the sign of the first numeric part that differs. It walks to the length of the
     * longer version, so a part missing from the shorter one counts as 0.
     */
    private static int compareVersions(String first, String second) {
        // split drops trailing empty strings, so "1.2." gives two parts, while an inner empty
        // part, as in "1..2", reads as 0.
        String[] a = first.trim().split("\\.");
        String[] b = second.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Long.compare gives a negative, zero or positive value, which is passed straight back
            // as the result.
            int diff = Long.compare(versionPart(a, i), versionPart(b, i));
            if (diff != 0) return diff;
        }
        return 0;
    }

    private static long versionPart(String[] parts, int index) {
        // Any index past the end of a shorter version reads as 0.
        if (index >= parts.length) return 0;
        String part = parts[index].trim();
        long value = 0;
        // Reads only the leading run of digits and stops at the first other character. So "3-beta"
        // gives 3, and "beta" or an empty part gives 0. A run of digits too long for a long wraps
        // around.
        for (int i = 0; i < part.length() && part.charAt(i) >= '0' && part.charAt(i) <= '9'; i++) {
            value = value * 10 + (part.charAt(i) - '0');
        }
        return value;
    }

}
