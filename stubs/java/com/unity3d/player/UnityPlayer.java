/*
 * Stand-in for the Unity engine host view com.unity3d.player.UnityPlayer (Unity's Android player library,
 * not served by any registry). A plain FrameLayout with the lifecycle calls the editor host makes; the engine
 * itself does not run. UnitySendMessage(object, method, arg) is thread-safe, logs each message and keeps them
 * in order so that a run or a test can read what the app told the engine (getMessages / clearMessages).
 *
 * Export: the editor host's exportVideoWithQuality / saveWithoutImages / exportVideoFallback send the engine
 * its record message (UnityPlayerActivity.EXPORT_OBJECT / EXPORT_METHOD). The engine would then call back
 * AndroidPluginClass (prepareSongForCreateVideo / createVideo); a run or a test does that instead.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    private static final String TAG = "UnityPlayer";
    private static final List<String[]> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String object, String method, String arg) {
        synchronized (messages) {
            messages.add(new String[]{object, method, arg});
        }
        Log.i(TAG, "UnitySendMessage " + object + "." + method + "(" + arg + ")");
    }

    /** Messages sent so far, in order, each {object, method, arg}. */
    public static List<String[]> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    public static void clearMessages() {
        synchronized (messages) {
            messages.clear();
        }
    }

    /**
     * This is empty, as are pause, resume and the other lifecycle calls below, whereas the real
     * player stops the Unity engine here.
     */
    public void quit() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /**
     * This always returns false because events reach no engine, whereas the real player passes
     * them on to Unity.
     */
    public boolean injectEvent(KeyEvent event) {
        return false;
    }

    public boolean injectEvent(MotionEvent event) {
        return false;
    }
}
