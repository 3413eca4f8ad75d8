/*
 * Shared setup and polling for the editor tests. host builds the editor host directly and empties
 * UnityPlayer's message log, so lastMessage sees only what a test triggers. home and
 * hostAfterAThemePick go through the launcher instead and wait on files written by background
 * downloads. idle runs main-looper work that is already due, and waitFor mixes idle with real
 * sleeps so background threads can finish. row forces a layout so RecyclerView rows exist before a
 * test clicks them.
 */
package com.qualevia.photovideomakerwithsong.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import app.media.util.AppConstants;
import app.media.util.JsonFileStore;
import app.theme.category.CategoryThemeFragment3;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Helpers of the editor/export tests: the editor host, the engine's messages, waiting. */
public final class EditorTestSupport {
    /**
     * No instances; the class only holds static helpers.
     */
    private EditorTestSupport() {
    }

    /** The editor host as the splash starts it, with the engine's message log emptied. */
    public static UnityPlayerActivity host() {
        // Permissions are granted before setup so the host's setup sees them.
        device();
        UnityPlayerActivity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        idle();
        // Cleared after idle so that messages sent by the host's own startup are dropped.
        UnityPlayer.clearMessages();
        return host;
    }

    /** From the launcher: the home above the editor host, once its start has cached the panels' server lists. */
    public static MainActivity home() throws Exception {
        device();
        MainActivity home = StartTestSupport.openHome();
        // Waits up to 10 s until the Transition, VideoEffects, Overlay and Frame lists can all be
        // read from their folders. waitFor returns either way, so a timeout only shows up in later
        // assertions.
        waitFor(() -> JsonFileStore.readCategoryJsonFromFolder("Transition", AppConstants.FOLDER_TRANSITION) != null
                && JsonFileStore.readCategoryJsonFromFolder("VideoEffects", AppConstants.FOLDER_VIDEO_EFFECT) != null
                && JsonFileStore.readCategoryJsonFromFolder("Overlay", AppConstants.FOLDER_OVERLAY) != null
                && JsonFileStore.readCategoryJsonFromFolder("Frame", AppConstants.FOLDER_FRAME) != null, 10);
        return home;
    }

    /** After home(): a theme of the home's see-all themes page, downloaded and picked. Returns the editor host. */
    public static UnityPlayerActivity hostAfterAThemePick() throws Exception {
        // The click starts the see-all themes screen, and its started intent is used to build that
        // activity.
        home().tvStroyAll.performClick();
        TheameSeeallActivity themes = Robolectric.buildActivity(TheameSeeallActivity.class, StartTestSupport.nextStarted()).setup().get();
        // Finds the first pager page by the tag that FragmentPagerAdapter gives its fragments:
        // "android:switcher:" plus the pager id plus ":" plus the position.
        CategoryThemeFragment3 page = (CategoryThemeFragment3) themes.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
        waitFor(() -> page.adapter != null, 10);
        // The first tap starts the theme's download. The second tap, after isDownloaded turns
        // true, picks it; the helper then returns whatever host MyApplication holds.
        row(page.recyclerView, 0).findViewById(R.id.cv_root_card).performClick();
        waitFor(() -> page.themes.get(0).isDownloaded(), 10);
        row(page.recyclerView, 0).findViewById(R.id.cv_root_card).performClick();
        UnityPlayer.clearMessages();
        return MyApplication.unityPlayerActivity;
    }

    /**
     * The host's part of a device: storage permission granted by the person, and Picasso's provider
     * (a device starts it from the library's manifest, Robolectric does not).
     */
    public static void device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void idle() {
        // Runs only tasks already due on the main looper; delayed posts wait until the clock
        // advances.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main Looper (background threads get real time) until the condition holds. */
    public static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        // seconds × 50 passes with 20 ms sleeps make about that many seconds of wall time, so 10
        // gives 500 passes. The loop stops early once the condition holds, runs one last idle, and
        // never throws on timeout.
        for (int i = 0; i < seconds * 50 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    /** The argument of the last message sent to object.method, or null. */
    public static String lastMessage(String object, String method) {
        String arg = null;
        // Each message is object, method and argument. Later matches overwrite earlier ones, so
        // the last one wins, and no match leaves null.
        for (String[] message : UnityPlayer.getMessages()) {
            if (message[0].equals(object) && message[1].equals(method)) {
                arg = message[2];
            }
        }
        return arg;
    }

    /** Lays out a list so that its rows exist, and returns the row view at the position. */
    public static View row(RecyclerView list, int position) {
        // A fixed 1080×400 px area lets the list bind its first rows. A position not bound in that
        // area gives a null holder, and then a NullPointerException on itemView.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
