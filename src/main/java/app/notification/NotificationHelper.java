/*
 * Builds and posts the app's notifications, optionally with a downloaded picture.
 * showNotificationMessage is the entry point. It skips an empty message, wraps the intent in a
 * PendingIntent, and then either posts a plain notification and plays the bundled sound, or
 * downloads the image and posts a big-picture notification. If the picture cannot be obtained, it
 * falls back to plain text. Both posting methods use one channel on Android 8.0 and later and one
 * notification id, so each new notification replaces the previous one.
 */
package app.notification;

import androidx.core.app.NotificationCompat;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import app.media.util.AppLog;

import com.qualevia.photovideomakerwithsong.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

public class NotificationHelper {
    public static String TAG = "a";
    public Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Removes every notification this app has posted, whatever its id.
     */
    public static void cancelNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Method checks if the app is in background or not
     */
    public static boolean isAppInBackground(Context context) {
        // Assumed to be in the background until a foreground process carrying this package is
        // found.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isInBackground = true;
        String packageName;

        // Above API 20 the check scans running processes, while older versions ask for the single
        // most recent task instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                // A process counts only when its importance is exactly IMPORTANCE_FOREGROUND and
                // its package list contains this app's package name.
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            // The app counts as foreground when the top activity of the most recent task belongs
            // to this package.
            ComponentName taskInfo = activityManager.getRunningTasks(1).get(0).topActivity;
            packageName = taskInfo.getPackageName();
            if (packageName.equals(context.getPackageName())) {
                isInBackground = false;
            }
        }

        return isInBackground;
    }



    /**
     * Posts an expanded notification that shows bitmap under title, with message as the summary.
     */
    public void showImageNotification(Bitmap bitmap, NotificationCompat.Builder builder, int icon, String title, String message, PendingIntent pendingIntent, Uri sound) {

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        // Html.fromHtml turns the message's markup into plain text for the expanded summary, while
        // the collapsed content text uses the raw message.
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        bigPictureStyle.bigPicture(bitmap);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder;
        // This fixed id is shared with showNotification, so an earlier notification from either
        // method is replaced, not stacked.
        int mNotificationId = 1002;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String CHANNEL_ID = "my_package_channel_1"; // The id of the channel.
            // The channel is created only when missing, so later changes to the settings below do
            // not alter a channel that already exists.
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(CHANNEL_ID);

            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                notificationChannel = new NotificationChannel(CHANNEL_ID, "my_package_channel", importance);
                notificationChannel.setDescription("my_package_first_channel");
                // Configure the notification channel.
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationManager.createNotificationChannel(notificationChannel);
            }

            mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);

            mBuilder.setContentTitle(title);
            mBuilder.setContentText(message);
            mBuilder.setSmallIcon(R.drawable.app_icon);
            mBuilder.setColor(Color.WHITE);

            mBuilder.setAutoCancel(true);

            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setStyle(bigPictureStyle);
            // No sound is attached through the builder; for plain notifications,
            // showNotificationMessage plays the bundled sound itself.
            mBuilder.setSound(null);

            mBuilder.setWhen(java.util.Calendar.getInstance().getTimeInMillis());

            // The icon argument is a drawable resource id decoded into the large icon, while the
            // small icon is always app_icon.
            Bitmap largeIconBmp = BitmapFactory.decodeResource(context.getResources(), icon);

            mBuilder.setLargeIcon(largeIconBmp);
            mBuilder.setVibrate(new long[]{0});

            notificationManager.notify(mNotificationId, mBuilder.build());

        } else {
            // Before Android 8.0 the channel id is ignored, so no channel is created and
            // setPriority below decides prominence.
            mBuilder = new NotificationCompat.Builder(context, "my_package_channel_1");

            mBuilder.setContentTitle(title);
            mBuilder.setContentText(message);
            mBuilder.setSmallIcon(R.drawable.app_icon);
            mBuilder.setColor(Color.WHITE);

            mBuilder.setAutoCancel(true);
            mBuilder.setStyle(bigPictureStyle);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setSound(null);

            mBuilder.setWhen(java.util.Calendar.getInstance().getTimeInMillis());

            Bitmap largeIconBmp = BitmapFactory.decodeResource(context.getResources(), icon);

            mBuilder.setLargeIcon(largeIconBmp);
            mBuilder.setVibrate(new long[]{0});


            // On these versions priority, not a channel's importance, decides whether the
            // notification can appear as a heads-up alert.
            mBuilder.setPriority(Notification.PRIORITY_HIGH);


            notificationManager.notify(mNotificationId, mBuilder.build());
        }
    }

    /**
     * Posts a text-only notification with the same channel, id and settings as
     * showImageNotification, but without the big-picture style.
     */
    public void showNotification(NotificationCompat.Builder builder, int icon, String title, String message, PendingIntent pendingIntent, Uri sound) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder;

        int mNotificationId = 1002;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String CHANNEL_ID = "my_package_channel_1"; // The id of the channel.

            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(CHANNEL_ID);

            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                notificationChannel = new NotificationChannel(CHANNEL_ID, "my_package_channel", importance);
                notificationChannel.setDescription("my_package_first_channel");
                // Configure the notification channel.
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationManager.createNotificationChannel(notificationChannel);
            }


            mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);

            mBuilder.setContentTitle(title);
            mBuilder.setContentText(message);
            mBuilder.setSmallIcon(R.drawable.app_icon);
            mBuilder.setColor(Color.WHITE);
            mBuilder.setAutoCancel(true);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setSound(null);
            mBuilder.setWhen(java.util.Calendar.getInstance().getTimeInMillis());
            Bitmap largeIconBmp = BitmapFactory.decodeResource(context.getResources(), icon);
            mBuilder.setLargeIcon(largeIconBmp);
            mBuilder.setVibrate(new long[]{0});

            notificationManager.notify(mNotificationId, mBuilder.build());


        } else {

            mBuilder = new NotificationCompat.Builder(context, "my_package_channel_1");


            mBuilder.setContentTitle(title);
            mBuilder.setContentText(message);
            mBuilder.setSmallIcon(R.drawable.app_icon);
            mBuilder.setColor(Color.WHITE);

            mBuilder.setAutoCancel(true);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setSound(null);

            mBuilder.setWhen(java.util.Calendar.getInstance().getTimeInMillis());

            Bitmap largeIconBmp = BitmapFactory.decodeResource(context.getResources(), icon);

            mBuilder.setLargeIcon(largeIconBmp);
            mBuilder.setVibrate(new long[]{0});


            mBuilder.setPriority(Notification.PRIORITY_HIGH);


            notificationManager.notify(mNotificationId, mBuilder.build());
        }
    }

    /**
     * Downloads the image shown in the notification
     */
    public Bitmap getBitmapFromUrl(String imageUrl) {
        AppLog.log("NNN", "getBitmapFromURL() called");
        // Connects and decodes on the calling thread, so it must run off the main thread, where
        // Android rejects network I/O.
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null for data it cannot decode, and the caller treats that like
            // a failed download.
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            AppLog.log("NNN", "OK Bmp Created...");
            AppLog.log("NNN", myBitmap == null ? "myBitmap == null" : "myBitmap != null");
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            AppLog.log("NNN", "Err Gen Bitmap:" + e.getMessage());
            return null;
        }
    }

    public void playDefaultSound() {
        try {
            // Points at the raw resource named notification in this package; any failure,
            // including a null Ringtone, is printed and ignored.
            Uri notification = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSimpleNotification(String title, String msg, Intent intent) {
        // A null image URL sends this through the plain-notification branch.
        showNotificationMessage(title, msg, intent, null);

    }

    public void showNotificationMessage(String title, String message, Intent intent, String imageUrl) {

        AppLog.log(TAG, "showNotificationMessage Call : " + message);

        // A null or empty message posts nothing and plays no sound.
        if (TextUtils.isEmpty(message))
            return;

        // If the target activity is already in the task, the activities above it are closed and it
        // receives the intent through onNewIntent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent made here,
        // so a tap delivers this call's intent; Android 12 and later require the mutability flag.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Uri mDefaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification");

        AppLog.log(TAG, "showNotificationMessage Title : " + title);
        AppLog.log("NNN", "imageUrl = >>" + imageUrl + "<<");
        // An empty URL gives a plain notification plus the bundled sound, whereas the picture path
        // plays no separate sound.
        if (TextUtils.isEmpty(imageUrl)) {

            AppLog.log("NNN", "In ELSE Step 1");
            showNotification(builder, R.drawable.app_icon, title, message, resultPendingIntent, mDefaultSoundUri);

            playDefaultSound();

        } else {
            // Only a string longer than four characters that matches Patterns.WEB_URL is
            // downloaded; anything else, such as "img", falls through and no notification is
            // posted.
            if (imageUrl != null && imageUrl.length() > 4 && Patterns.WEB_URL.matcher(imageUrl).matches()) {
                AppLog.log("NNN", "In IF Step 2");

                // The blocking download runs before posting, so the notification appears only
                // after the image arrives or the download fails.
                Bitmap bitmap = getBitmapFromUrl(imageUrl);

                if (bitmap != null) {

                    AppLog.log("NNN", "bitmap != null");
                    showImageNotification(bitmap, builder, R.drawable.app_icon, title, message, resultPendingIntent, mDefaultSoundUri);

                } else {

                    AppLog.log("NNN", "bitmap == null");
                    showNotification(builder, R.drawable.app_icon, title, message, resultPendingIntent, mDefaultSoundUri);
                }


            } else {
                AppLog.log("NNN", "In ELSE Step 2");
            }

        }
    }
}
