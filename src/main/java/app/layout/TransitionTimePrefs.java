/*
 * Looks up the transition-time preference key string from the given context; init only constructs
 * an instance.
 */
package app.layout;

import android.content.Context;

import com.qualevia.photovideomakerwithsong.R;

public class TransitionTimePrefs{



    public TransitionTimePrefs(Context context) {
        context.getString(R.string.pref_key_transition_time);
    }

    public static void init(Context context) {
        new TransitionTimePrefs(context);
    }
}
