/*
 * Asks the user for a fixed set of storage and network permissions and closes itself once none of
 * them is denied. On every resume, checkPermissions splits the denied permissions into two groups:
 * those that can still be requested, and those the system will no longer prompt for. The first
 * group triggers one request for the whole set, and the second opens the app's settings page.
 * canRequest stays false while a request dialog is pending so that a resume does not fire a second
 * request. onRequestPermissionsResult then sets it back and either asks again, shows a toast, or
 * finishes.
 */
package com.galretec.lyriq.support;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.media.util.PrefsHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PermissionAct extends Activity {

    /**
     * missingIndexes and deniedIndexes hold indexes into this array, and
     * onRequestPermissionsResult reads it by result position, so its order must match the request
     * made with it.
     */
    public static final String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.INTERNET
            , Manifest.permission.ACCESS_NETWORK_STATE
            , Manifest.permission.ACCESS_WIFI_STATE};

    ArrayList<Integer> missingIndexes = new ArrayList<>();
    ArrayList<Integer> deniedIndexes = new ArrayList<>();

    boolean canRequest = true;
    private boolean finishScheduled;
    PrefsHelper prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fields are reset before super.onCreate so they are ready when onResume runs the check.
        finishScheduled = false;
        prefs = PrefsHelper.getInstance(this);
        missingIndexes = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including coming back from the settings screen,
        // so a grant made there is picked up here.
        checkPermissions(this);
    }

    public void checkPermissions(Context context) {
        // Below API 23 nothing is checked here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && canRequest) {
            missingIndexes = new ArrayList<>();
            deniedIndexes = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(context, permissions[i]) == PackageManager.PERMISSION_DENIED) {
                    // A denied permission counts as still requestable when the system wants a
                    // rationale, or on first run, since the pref defaults to true. Otherwise it
                    // goes to deniedIndexes and scanning stops, but entries already in
                    // missingIndexes are kept and take precedence below.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]) || prefs.getBoolean("pref_key_first_run", true)) {
                        missingIndexes.add(i);
                    } else {
                        deniedIndexes.add(i);
                        break;
                    }
                }
            }
            // "##" marks an empty message, and it stays unchanged only when both lists are empty.
            String message = "##";
            if (missingIndexes.size() > 0) {
                // For missing indexes 0 and 1 the text becomes "##READ_EXTERNAL_STORAGE,
                // WRITE_EXTERNAL_STORAGE", then "##read external storage, write external storage".
                // Next, each letter after ", " and the first letter are capitalised, and finally
                // the result is "Permission('s) : Read external storage, Write external storage
                // is/are necessary."
                for (int i = 0; i < missingIndexes.size(); i++) {
                    if (message.equals("##")) {
                        message += permissions[missingIndexes.get(i)].substring((permissions[missingIndexes.get(i)].lastIndexOf(".") + 1));
                    } else {
                        message += ", " + permissions[missingIndexes.get(i)].substring((permissions[missingIndexes.get(i)].lastIndexOf(".") + 1));
                    }
                }
                message = message.replace("_", " ").toLowerCase();
                Matcher matcher = Pattern.compile("[,][\\s][a-z]").matcher(message);
                while (matcher.find()) {
                    String tempStr = message.substring(matcher.start(), matcher.end());
                    message = message.replace(tempStr, "" + tempStr.toUpperCase());
                }
                // The first three characters are "##" plus the first letter, so upper-casing them
                // capitalises just that letter.
                message = "" + message.substring(0, 3).toUpperCase() + message.substring(3);
                message = message.replace("##", "Permission('s) : ") + " is/are necessary.";
            } else if (deniedIndexes.size() > 0) {
                message = "Allow all permission from setting, to avoid missbehave of MIRROR";
            }
            if (!message.equals("##")) {
                if (missingIndexes.size() > 0) {
                    deniedIndexes = null;
                    missingIndexes = null;
                    // The whole array is requested, not only the missing entries. canRequest false
                    // keeps the resume after the dialog from requesting again before the result
                    // arrives.
                    ActivityCompat.requestPermissions((Activity) context, permissions, 123);
                    canRequest = false;
                } else if (deniedIndexes.size() > 0) {
                    deniedIndexes = null;
                    missingIndexes = null;
                    // canRequest stays true so the check reruns when the user comes back from the
                    // settings page.
                    canRequest = true;
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                } else {
                    canRequest = false;
                }
                // After the first prompt, a denial with no rationale is treated as one the user
                // will not be asked about again.
                prefs.putBoolean("pref_key_first_run", false);
            } else {
                // finishScheduled keeps finish from being called twice, from here or from
                // onRequestPermissionsResult.
                if (!finishScheduled) {
                    finishScheduled = true;
                    finish();
                }
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] results) {
        super.onRequestPermissionsResult(requestCode, requestedPermissions, results);
        boolean reqPer = false, dePer = false;
        // Only the first denied result is inspected. permissions[i] lines up with results[i]
        // because the request was made with this same array.
        for (int i = 0; i < results.length; i++) {
            if (results[i] == PackageManager.PERMISSION_DENIED) {
                // A rationale means the user can be asked again, so checkPermissions reruns at
                // once. Without one the prompt no longer appears and only a toast points to
                // settings.
                if (shouldShowRequestPermissionRationale(permissions[i])) {
                    reqPer = true;
                } else {
                    dePer = true;
                }
                break;
            }
        }
        // Re-enables requests and drops the lists, which checkPermissions allocates afresh.
        canRequest = true;
        missingIndexes = null;
        deniedIndexes = null;
        if (reqPer == true) {
            checkPermissions(this);
        } else if (dePer == true) {
            Toast.makeText(this, "GO To Setting & Enable permissions", Toast.LENGTH_LONG).show();
        } else if (!reqPer && !finishScheduled) {
            finishScheduled = true;
            finish();
        }
    }
}
