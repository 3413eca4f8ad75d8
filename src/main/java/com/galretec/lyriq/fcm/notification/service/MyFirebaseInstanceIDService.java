/*
 * Logs the string passed to the b override of FirebaseMessagingService and stores it under "regId"
 * in the private "ah_firebase" preferences. It then hands an intent with action
 * "registrationComplete" and extra "token" to a_2.a(this).a. The value is stored first, so
 * anything that reads those preferences after the intent finds the new value.
 */
package com.galretec.lyriq.fcm.notification.service;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.i.a.a_2;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.galretec.lyriq.support.AppLog;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    @Override
    public void b(String refreshedToken) {
        super.b(refreshedToken);
        AppLog.debug("HHH", "refreshedToken = " + refreshedToken);
        saveTokenToPrefs(refreshedToken);
        sendRegistrationToServer(refreshedToken);

        // Notify UI that registration has completed
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        a_2.a(this).a(registrationComplete);
    }

    private void sendRegistrationToServer(final String token) {
        // Intentionally empty: the token is only stored locally
    }

    private void saveTokenToPrefs(String token) {
        // Access Shared Preferences
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        // Save to SharedPreferences
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("regId", token);
        // commit writes synchronously and returns a boolean that is not read here, whereas apply
        // would write later.
        editor.commit();
    }
}
