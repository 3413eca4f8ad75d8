package com.galretec.lyriq.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qualevia.photovideomakerwithsong.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.galretec.lyriq.application.MyApplication;
import com.galretec.lyriq.delegate.ActivityDelegate;
import com.galretec.lyriq.fcm.notification.utils.NotificationUtils;
import com.galretec.lyriq.imageselection.ImageSelectionBridge;
import com.galretec.lyriq.onlinevideo.OnlineVideoBridge;
import com.galretec.lyriq.support.AppLog;
import com.galretec.lyriq.support.MyUtils;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends AppCompatActivity implements ActivityDelegate.Listener, ImageSelectionBridge.Listener, OnlineVideoBridge.Listener {
    public static Context currentContext;
    public static UnityPlayerActivity instance;
    public ImageSelectionBridge imageSelectionBridge = new ImageSelectionBridge();
    protected UnityPlayer unityPlayer;
    private BroadcastReceiver notificationReceiver;
    private boolean permissionDenied = false, recheckPermission = false, openedSettings = false;
    public ActivityDelegate activityDelegate = new ActivityDelegate();
    public OnlineVideoBridge onlineVideoBridge = new OnlineVideoBridge();

    protected void onCreate(Bundle bundle) {
        // Window features must be requested before the content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        AppLog.debug("UnityPlayer", "OnCreate Call");
        getWindow().setFormat(PixelFormat.RGBX_8888);
        // Set before the UnityPlayer is built so static lookups find this activity during player
        // startup.
        UnityPlayerActivity.currentContext = this;
        UnityPlayerActivity.instance = this;
        // Listeners are attached before the player exists, so no callback from Unity arrives while
        // a listener is unset.
        imageSelectionBridge.setListener(this);
        activityDelegate.setListener(this);
        onlineVideoBridge.setListener(this);
        unityPlayer = new UnityPlayer(this);


        // Kept in a field so the same receiver object is the one registered on every resume.
        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The action strings must match the filters registered in onResume.
                if (intent.getAction().equals("registrationComplete")) {
                    AppLog.debug("FCM", "Subscribe Call");
                    String token = FirebaseInstanceId.getInstance().d();
                    AppLog.debug("FCM", "Token : " + (token != null ? "<redacted>" : "null"));
                    FirebaseMessaging.getInstance().a("global");

                } else if (intent.getAction().equals("pushNotification")) {
                    String message = intent.getStringExtra("message");
                    AppLog.debug("key", " " + message);
                }
            }
        };
        // The UnityPlayer view fills the whole window and takes focus so key events reach it.
        setContentView(unityPlayer);
        unityPlayer.requestFocus();
    }

    protected void onDestroy() {
        AppLog.debug("UnityPlayer", "onDestroy Call");
        // Shuts down the Unity player before the activity is destroyed.
        unityPlayer.quit();
        super.onDestroy();
    }

    protected void onPause() {
        AppLog.debug("UnityPlayer", "onPause Call");
        super.onPause();
        // Unity is paused after super.onPause; on resume it is resumed after super.onResume, so
        // Unity runs only while the activity is in the foreground.
        unityPlayer.pause();
    }

    // This ensures the layout will be correct.
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        unityPlayer.configurationChanged(configuration);
    }

    // Notify Unity of the focus change.
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        unityPlayer.windowFocusChanged(hasFocus);
    }

    // Force event injection by overriding dispatchKeyEvent().
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events skip the normal key dispatch and go straight to Unity; all other
        // key events follow the normal path.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return unityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return unityPlayer.injectEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return unityPlayer.injectEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return unityPlayer.injectEvent(event);
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        return unityPlayer.injectEvent(event);
    }

    @Override
    public void onImagePath(String s) {
        // Both screens may be open at once; each live one receives the callback, and a null screen
        // is skipped.
        if (MyApplication.mainActivity != null)
            MyApplication.mainActivity.onImagePath(s);
        if (MyApplication.anyCategoryActivity != null)
            MyApplication.anyCategoryActivity.onImagePath(s);
    }

    @Override
    public void onImageProgress(int requestCode, String projectPath, float progress) {

        if (MyApplication.mainActivity != null)
            MyApplication.mainActivity.onImageProgress(requestCode, projectPath, progress);
        if (MyApplication.anyCategoryActivity != null)
            MyApplication.anyCategoryActivity.onImageProgress(requestCode, projectPath, progress);
    }

    @Override
    public void onImageComplete(int requestCode, String projectPath, String imagePath) {
        // The loaded flag is cleared on both success and failure, so a new image job can start
        // either way.
        MyApplication.isLoaded = false;
        if (MyApplication.mainActivity != null)
            MyApplication.mainActivity.onImageComplete(requestCode, projectPath, imagePath);
        if (MyApplication.anyCategoryActivity != null)
            MyApplication.anyCategoryActivity.onImageComplete(requestCode, projectPath, imagePath);
    }

    @Override
    public void onImageFailed(String s) {
        MyApplication.isLoaded = false;
        if (MyApplication.mainActivity != null)
            MyApplication.mainActivity.onImageFailed(s);
        if (MyApplication.anyCategoryActivity != null)
            MyApplication.anyCategoryActivity.onImageFailed(s);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 123 must match the one passed to requestPermissions in
        // checkStoragePermission; any other code is ignored here.
        if (requestCode == 123) {

            // An empty result array means the request was interrupted, so nothing is decided and
            // nothing is changed.
            if (grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // No rationale after a denial means the user chose not to be asked again,
                        // so the system dialog would not appear; show the settings dialog instead
                        // and set permissionDenied so onResume stops re-requesting.
                        if (!showRationale) {
                            permissionDenied = true;
                            checkStoragePermission(true);
                        }
                    }
                }

            }
        }
    }

    /**
     * When the permission is granted the project is set up. Otherwise isRationale chooses between
     * the settings dialog (true) and the system permission request (false).
     */
    public void checkStoragePermission(boolean isRationale) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            MyUtils.initProject(UnityPlayerActivity.this);
        } else {
            if (isRationale) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
                alertBuilder.a("Necessary permission");
                // The dialog cannot be cancelled, so the user must either open settings or exit.
                alertBuilder.a(false);
                alertBuilder.b("Allow Required Permission");
                alertBuilder.a("settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                });

                alertBuilder.b("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UnityPlayerActivity.this.finish();
                    }
                });

                alertBuilder.c();
            } else {
                ActivityCompat.requestPermissions(UnityPlayerActivity.this, permissions, 123);
            }
        }
    }

    private void openAppSettings() {
        // Read in onResume to allow one permission recheck after the user comes back from the
        // settings screen.
        openedSettings = true;
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The settings screen runs in a new task, so the result for request code 111 is not
        // handled in this class; the recheck runs through onResume instead.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 111);
    }


    @Override
    protected void onResume() {
        AppLog.debug("UnityPlayer", "onResume Call");
        // Registration is wrapped so a failure in the notification setup does not stop Unity from
        // resuming.
        try {
            // The same receiver is registered for both actions; onReceive tells them apart by the
            // intent action.
            LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("registrationComplete"));
            LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("pushNotification"));
            NotificationUtils.clearNotifications(this);

        } catch (Exception f) {
            f.printStackTrace();
            AppLog.debug("UnityError", f.getMessage());
        }
        // Guards against resuming without the static instance that the bridges and other screens
        // rely on; the activity restarts itself in a fresh task rather than running without it.
        if (UnityPlayerActivity.instance == null) {
            AppLog.error("P2V", "Imageselection unity player null");
            Intent i = new Intent(this, UnityPlayerActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(i);
            this.finish();
            return;
        }
        super.onResume();
        unityPlayer.resume();
        // From API 23 (M) storage access is a runtime permission; below that it is granted at
        // install, so the project is set up directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // After a permanent denial, only ask again once the user returns from the settings screen
            if (permissionDenied && !recheckPermission) {
            } else {
                // Both flags are cleared before checking, so returning from settings triggers
                // exactly one recheck.
                recheckPermission = false;
                openedSettings = false;
                checkStoragePermission(false);
            }

        } else
            MyUtils.initProject(UnityPlayerActivity.this);
        // This runs after the check above, so the recheck happens on the next resume, the one that
        // follows returning from the settings screen.
        if (openedSettings)
            recheckPermission = true;
    }

    @Override
    public void onExportProgress(int requestCode, String projectPath, float progress) {
        // Export callbacks go only to the online music screen and are dropped when it is not open.
        if (MyApplication.onlineMusicActivity != null) {
            MyApplication.onlineMusicActivity.onExportProgress(requestCode, projectPath, progress);
        }
    }

    @Override
    public void onExportComplete(int requestCode, String projectPath, String imagePath) {
        if (MyApplication.onlineMusicActivity != null) {
            MyApplication.onlineMusicActivity.onExportComplete(requestCode, projectPath, imagePath);
        }
    }

    @Override
    public void onVideoPath(String s) {
        if (MyApplication.videoCommunityActivity != null)
            MyApplication.videoCommunityActivity.onVideoPath(s);
    }

    @Override
    public void onVideoProgress2(int requestCode, String projectPath, float progress) {
        AppLog.debug("MMM", "onVideoProgress() called");
        if (MyApplication.videoCommunityActivity != null) {
                AppLog.debug("MMM", "MyApplication.OnlineVideoActivityInstance != null");
            // The bridge callback named onVideoProgress2 forwards to onVideoProgress on the video
            // screen.
            MyApplication.videoCommunityActivity.onVideoProgress(requestCode, projectPath, progress);
        } else
            AppLog.debug("MMM", "MyApplication.OnlineVideoActivityInstance == null");
    }

    @Override
    public void onVideoComplete(int requestCode, String projectPath, String imagePath) {
        // The cropping flag is cleared on both completion and failure before forwarding, even when
        // no video screen is open to receive the result.
        MyApplication.isCropping = false;
        if (MyApplication.videoCommunityActivity != null) {
            MyApplication.videoCommunityActivity.onVideoComplete(requestCode, projectPath, imagePath);
        }
    }
    @Override
    public void onVideoFailed(String s) {
        MyApplication.isCropping = false;
        if (MyApplication.videoCommunityActivity != null)
            MyApplication.videoCommunityActivity.onVideoFailed(s);
    }
}
