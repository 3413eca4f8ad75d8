/*
 * Tests the editor host's lifecycle wiring and the engine calls that lead home. The host stores
 * itself in MyApplication.unityPlayerActivity on setup and clears that on destroy. A local
 * "registrationComplete" broadcast leads to a "global" topic subscription that completes
 * asynchronously, hence the waitFor. GoToMainAct, fullScreenExit and backToMain each end in a
 * start of MainActivity, read from the next started intent.
 */
package com.qualevia.photovideomakerwithsong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evvario.bridge.AndroidPluginClass;
import com.google.firebase.messaging.FirebaseMessaging;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditorHomeTest {

    /** The editor host registers itself, subscribes the push topic and unregisters. */
    @Test
    public void editorHostRegistersAndSubscribesTopic() throws Exception {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertSame(controller.get(), MyApplication.unityPlayerActivity);

        LocalBroadcastManager.getInstance(controller.get()).sendBroadcast(new Intent("registrationComplete"));
        // The subscription completes off the main thread, so the test polls until the topic
        // appears.
        StartTestSupport.waitFor(() -> FirebaseMessaging.getInstance().getTopics().contains("global"));
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("global"));

        // Taking the controller through pause, stop and destroy checks that teardown clears the
        // static reference to the host.
        controller.pause().stop().destroy();
        assertNull(MyApplication.unityPlayerActivity);
    }

    /** The engine's home calls open MainActivity above the editor host. */
    @Test
    public void engineCallsOpenHome() throws Exception {
        UnityPlayerActivity editor = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        String home = MainActivity.class.getName();

        AndroidPluginClass.GoToMainAct(editor);
        assertEquals(home, StartTestSupport.nextStartedName());

        AndroidPluginClass.fullScreenExit(editor);
        // fullScreenExit's start is posted, so the looper runs before the intent is read.
        StartTestSupport.idle();
        assertEquals(home, StartTestSupport.nextStartedName());

        // backToMain first asks in its back dialog; "back" there leads home.
        MyApplication.previewSource = 0;
        AndroidPluginClass.backToMain(editor);
        // The dialog appears asynchronously, so the test waits for it before pressing its back
        // button.
        StartTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnback).performClick();
        assertEquals(home, StartTestSupport.nextStartedName());
    }
}
