/*
 * Receives push messages and registration tokens from Firebase Cloud Messaging and turns them into
 * local broadcasts, stored preferences or system notifications. onMessageReceived passes a
 * notification payload's body to handleNotificationBody and a data payload to handlePushJson. Both
 * check first whether the app is in the foreground, and there they only send a local
 * "pushNotification" broadcast and play a sound. In the background, handlePushJson either runs the
 * version check in checkForUpdate, which compares versions through compareVersions and versionPart
 * and may post the store notification from showUpdateNotification, or shows a text or image
 * notification through NotificationHelper. onNewToken stores each new token and announces it with
 * a local broadcast.
 */
package com.qualevia.photovideomakerwithsong.fcm.notification.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.notification.NotificationHelper;
import app.media.util.AppLog;
import app.media.util.PrefsHelper;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.SplashScreen;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is Firebase FireBaseMessageReciver which call our other classes to generate Push Notification
 */
@SuppressWarnings("SpellCheckingInspection")
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * A new helper is created for each simple or image notification, so this field holds only the
     * most recent one.
     */
    public NotificationHelper notificationHelper;
    /**
     * Shows an update notification when vercode is greater than the installed versionName, both
     * compared part by part as whole numbers. For example, "2.5" > "2.4" and "1.10" > "1.9"
     * notify, and "1.2.3" is compared the same way. Message text of the
     * form "Title?Body" overrides the default title and text; any other number of "?" parts keeps
     * the defaults.
     */
    public static void checkForUpdate(String vercode, Context context, String message) {

        String playStoreVersionCode;
        String currentAppVersionName;

        // These defaults are used unless the message splits into exactly two parts.
        String messageTitle = "Update Photo Video Maker";
        String messageText = "Update App and Enjoy new video themes!";

        playStoreVersionCode = vercode;

        // String.split drops trailing empty strings, so "New themes?" gives one part and keeps
        // both defaults, while "New?Try them" sets the title to "New" and the text to "Try them".
        if (message.contains("?")) {
            String parts[] = message.split("\\?");
            if (parts.length == 2) {
                try {
                    messageTitle = parts[0];
                    messageText = parts[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // versionName is the string compared with vercode; if the package lookup fails, the
            // catch below skips both the stored value and the notification.
            String strVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            currentAppVersionName = strVer;

            AppLog.debug("VER", "playStoreVersionCode = " + playStoreVersionCode);

            AppLog.debug("VER", "currentAppVersionName = " + currentAppVersionName);

            // The received version is stored before the comparison, whether or not a notification
            // follows.
            PrefsHelper.getInstance(context).putString("pref_key_latest_version", vercode);
            // Only a strictly newer received version notifies; equal versions such as "1.2" and
            // "1.2.0" compare as 0.
            if (compareVersions(playStoreVersionCode, currentAppVersionName) > 0) {
                showUpdateNotification(context, R.drawable.icon, messageTitle, messageText);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    /**
     * Walks part by part up to the longer array, treating missing parts as 0, and returns the
     * Long.compare result (-1, 0 or 1) at the first part that differs; for "1.10" against "1.9" it
     * stops at index 1 with 10 > 9 and returns 1.
     */
    private static int compareVersions(String first, String second) {
        String[] a = first.trim().split("\\.");
        String[] b = second.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = Long.compare(versionPart(a, i), versionPart(b, i));
            if (diff != 0) return diff;
        }
        return 0;
    }

    /**
     * Reads only the leading decimal digits of a part, so "3b" gives 3 and a part with no leading
     * digit, such as "rc1", gives 0; an index past the end also gives 0.
     */
    private static long versionPart(String[] parts, int index) {
        if (index >= parts.length) return 0;
        String part = parts[index].trim();
        long value = 0;
        for (int i = 0; i < part.length() && part.charAt(i) >= '0' && part.charAt(i) <= '9'; i++) {
            value = value * 10 + (part.charAt(i) - '0');
        }
        return value;
    }

    public static void showUpdateNotification(Context context, int appIcon, String notificationTitle, String yourBodyTesxt) {

        NotificationCompat.Builder builder;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);


        PendingIntent contentIntent = null;
        Intent notificationIntent;
        // From API 26 a notification needs a channel; below that the builder's channel id has no
        // effect and importance comes from setPriority instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "com.photo.slideshow.birthdaywishes.appupdate_id";
            // The channel is looked up first and created only when absent, so its settings are
            // fixed when it is first created and later calls reuse it.
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);

            /**Creates a notification channel**/


            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                //Notification channel should only be created for devices running Android 26
                notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "com.photo.slideshow.birthdaywishes.appupdate", importance);
                notificationChannel.setDescription("com.photo.slideshow.birthdaywishes_appupdate_channel");
                notificationChannel.enableVibration(true);
                //Creates a vibration pattern
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationManager.createNotificationChannel(notificationChannel);
            }
            builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
            try {
                // The market: URI opens the app's store page; the https form in the catch points
                // at the same listing on the web.
                notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            } catch (android.content.ActivityNotFoundException anfe) {
                notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            }
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Request code 0 with FLAG_IMMUTABLE, so the wrapped intent cannot be changed after it
            // is created.
            contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            // Auto-cancel removes the notification once it is tapped, and the tap opens the store
            // intent built above.
            builder.setContentTitle(notificationTitle).setContentText(yourBodyTesxt).setSmallIcon(appIcon).setColor(Color.WHITE).setAutoCancel(true).setContentIntent(contentIntent).setSound(null).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon)).setVibrate(new long[]{0});
        } else {
            builder = new NotificationCompat.Builder(context, "com.photo.slideshow.birthdaywishes.appupdate_id");
            try {
                notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            } catch (android.content.ActivityNotFoundException anfe) {
                notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            }
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            builder.setContentTitle(notificationTitle).setContentText(yourBodyTesxt).setSmallIcon(appIcon).setColor(Color.WHITE).setAutoCancel(true).setContentIntent(contentIntent).setSound(null).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon)).setVibrate(new long[]{0}).setPriority(NotificationCompat.PRIORITY_HIGH);

        }

        // The fixed id 1003 makes each new update notification replace the previous one rather
        // than stack beside it.
        notificationManager.notify(1003, builder.build());

    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // A null message is ignored; otherwise the notification and data payloads are handled
        // separately, so a message that carries both runs both paths.
        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            AppLog.info("Firebase", "Notification Body: " + remoteMessage.getNotification().getBody());
            handleNotificationBody(remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            AppLog.info("Firebase", "Data Payload: " + remoteMessage.getData().toString());
            try {
                // The data map's text form is parsed as JSON and must hold a "data" object for
                // handlePushJson; a parse failure is logged and nothing is shown.
                JSONObject jsonObject = new JSONObject(remoteMessage.getData().toString());
                handlePushJson(jsonObject);
            } catch (Exception e) {
                AppLog.info("Firebase", "Exception: " + e.getMessage());
            }
        }
    }

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        AppLog.debug("HHH", "refreshedToken = " + refreshedToken);

        // Saving reg id to shared preferences
        saveRegistrationId(refreshedToken);

        // log reg id
        sendRegistrationToServer(refreshedToken);

        // Notify UI that registration has completed
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

    }

    public final void saveRegistrationId(String fb_reg_id) {
        // Mode 0 is private, and commit writes synchronously, so the token is saved before the
        // broadcast below is sent.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", fb_reg_id);
        editor.commit();
    }

    public final void sendRegistrationToServer(final String fb_reg_id) {
        // Only logs the token; nothing is sent anywhere.
        AppLog.info("Firebase", "sendRegistrationToServer: " + fb_reg_id);
    }

    /**
     * Handles the data payload of a received FCM message.
     *
     * @param json FCM data payload received.
     */
    public final void handlePushJson(JSONObject json) {
        AppLog.info("Firebase", "push json: " + json.toString());

        try {
            // All four keys are required; a missing one throws JSONException, which is logged and
            // ends handling with no notification.
            JSONObject data = json.getJSONObject("data");

            String title = data.getString("AppName");//appName
            String message = data.getString("AppDes");//appDes
            String image_url = data.getString("ImgUrl");//updateCode
            String timestamp = data.getString("TimeStamp");
            // Tapping a background notification opens SplashScreen with the message text as an
            // extra.
            Intent resultIntent = new Intent(getApplicationContext(), SplashScreen.class);
            resultIntent.putExtra("message", message);

            // ----------------------- Normal Push Notification -----------------------

            if (!NotificationHelper.isAppInBackground(getApplicationContext())) {

                // broadcast the push message
                Intent pushNotification = new Intent("pushNotification");
                // In the foreground the message goes out as a local broadcast with a sound, and
                // the method returns before any system notification is built.
                pushNotification.putExtra("message", message);
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

                // play notification sound
                new NotificationHelper(getApplicationContext()).playDefaultSound();

                // ------------------------ App Version update ------------------------

                if (title.equals("Update Msg")) {
                    // For an update message, ImgUrl carries the version string and AppDes the
                    // feature text; both are saved, and appUpdateAction tells listeners to read
                    // them again.
                    saveLatestVersion(image_url);
                    saveLatestFeature(message);
                    Intent broad = new Intent(MyApplication.appUpdateAction);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(broad);
                }

                return;
            }

            // ----------------------- App Version update -----------------------
            if (title.equals("Update Msg")) {
                saveLatestVersion(image_url);
                saveLatestFeature(message);
                // In the background the TimeStamp field is passed as checkForUpdate's message, so
                // a "Title?Body" value there sets the update notification's title and text.
                checkForUpdate(image_url, getApplicationContext(), timestamp);
                return;
            }

            // An empty ImgUrl selects the text-only notification; any other value is passed on as
            // the image URL.
            if (TextUtils.isEmpty(image_url)) {
                showSimpleNotification(getApplicationContext(), title, message, timestamp, resultIntent);

            } else {
                showBigImageNotification(getApplicationContext(), title, message, timestamp, resultIntent, image_url);

            }

        } catch (JSONException e) {
            AppLog.info("Firebase", "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            AppLog.info("Firebase", "Exception: " + e.getMessage());
        }
    }

    /**
     * Handles the body of a received notification payload.
     *
     * @param messageBody FCM message body received.
     */
    public final void handleNotificationBody(String messageBody) {

        // ----------------------- Normal Push Notification -----------------------
        if (!NotificationHelper.isAppInBackground(getApplicationContext())) {

            // broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            // A body is handled only while the app is in the foreground; otherwise this method
            // does nothing.
            pushNotification.putExtra("message", messageBody);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            // play notification sound
            NotificationHelper notificationUtils = new NotificationHelper(getApplicationContext());
            notificationUtils.playDefaultSound();
        }

    }

    /**
     * Saving latest version
     */
    public final void saveLatestVersion(String version) {
        // This key is separate from pref_key_latest_version, which checkForUpdate writes.
        PrefsHelper.getInstance(getApplicationContext()).putString("pref_key_latest_app_version", version);
    }

     /**
     * Saving latest feature
     */
    public final void saveLatestFeature(String version) {
        // Stores the AppDes text that handlePushJson passes in.
        PrefsHelper.getInstance(getApplicationContext()).putString("pref_key_latest_app_feature", version);
    }

    /**
     * Showing notification with text only
     */
    public final void showSimpleNotification(Context context, String title, String message, String timestamp, Intent intent) {
        notificationHelper = new NotificationHelper(context);
        // These flags make the SplashScreen launched from the notification start in a new, cleared
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showSimpleNotification(title, message, intent);
    }

    /**
     * Showing notification with text and image
     */
    public final void showBigImageNotification(Context context, String title, String message, String timestamp, Intent intent, String imageUrl) {
        AppLog.debug("Firebase", "showNotificationMessageWithBigImage Call");

        notificationHelper = new NotificationHelper(context);
        // Uses the same flags as the text-only path; NotificationHelper receives the image URL
        // together with the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotificationMessage(title, message, intent, imageUrl);
    }
}
