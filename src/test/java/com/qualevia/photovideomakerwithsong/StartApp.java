/*
 * Drives the app end to end under Robolectric from its manifest launcher, the way a device would,
 * and records what each screen shows. The single test grants permissions and resolves the
 * launcher. It then alternates between start, which builds and sets up an activity from an intent,
 * and waitForStart, which polls the shadow application's started-activity queue while run advances
 * the main looper. show hands each screen's decor view to showWindow, which lays the view out if
 * needed, prints the visible texts gathered by collectTexts and writes a PNG. The shared
 * screenNumber counter numbers the printed headings and PNG files in the order show is called.
 */
package com.qualevia.photovideomakerwithsong;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvario.bridge.AndroidPluginClass;

import host.device.HostApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: does the host's part around the program (HostApplication installs the device
 * stand-ins and starts the server replacement before the app) and follows it from the manifest's
 * launcher (splash, editor host, home), printing each screen's visible texts and writing a PNG of
 * each screen into target/screens (or build.dir/screens).
 * Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = HostApplication.class)
public class StartApp {

    /**
     * Folder for the PNGs. It is created by mkdirs in showWindow, so it appears only once a screen
     * is shown.
     */
    private final File screens = new File(System.getProperty("build.dir", "target"), "screens");
    /**
     * Incremented before each screen's heading is printed, so the first screen is 1 and PNG names
     * start with "1-".
     */
    private int screenNumber = 0;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Host: the storage and notification permissions the user granted on this device.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.POST_NOTIFICATIONS);
        // Host: the servers the program talks to (content API, files, ad catalog) are up before the
        // program starts: HostApplication starts the server replacement before the app's onCreate.

        // The manifest's launcher, as a device's home screen would start it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // If nothing matches the launcher query, get(0) below throws IndexOutOfBoundsException and
        // the run stops before any screen is shown.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        String launcherName = found.get(0).activityInfo.name;
        // The intent needs an explicit component because start reads getComponent() to find the
        // class to build.
        launcher.setClassName(app, launcherName);
        Activity splash = start(launcher);
        show(splash);

        // The splash hands off after its ad, or after its 12 s fallback.
        Intent next = waitForStart(13000);
        Activity editor = start(next);
        show(editor);

        // The in-house ad catalog that the app fetched at its start.
        File catalog = new File(app.getApplicationInfo().dataDir, "AdDetails/all_our_ads_data.json");
        // This only reports whether the file exists; a missing catalog does not fail the run.
        System.out.println("(ad catalog cached by the app's start: " + catalog.exists() + ", " + catalog + ")");

        // The engine's "go to home" call.
        AndroidPluginClass.GoToMainAct(editor);
        next = waitForStart(2000);
        Activity home = start(next);
        // The home fills its rows from the cache or the content API.
        run(8000);
        show(home);
    }

    /**
     * Builds the class named by the intent's component through create, start and resume (setup),
     * with the intent attached. It then runs the looper for about 500 ms so the activity's first
     * posted work completes. If the component's class is not an Activity, asSubclass throws
     * ClassCastException.
     */
    private Activity start(Intent intent) throws Exception {
        if (intent == null) {
            throw new AssertionError("no screen was started");
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        run(500);
        return activity;
    }

    /** Runs the main looper for about ms milliseconds of clock time, letting network threads deliver. */
    private void run(long ms) throws InterruptedException {
        // Each pass moves the looper clock 100 ms and sleeps 20 ms of real time. For example,
        // run(8000) does 80 passes: 8 s of looper time but only about 1.6 s of wall time for other
        // threads.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The next screen of the app that was started; other intents (system screens) are only reported. */
    private Intent waitForStart(long ms) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Steps through ms in 100 ms increments, inclusive at the end, so waitForStart(2000)
        // checks 21 times with a run(100) between checks. Each check drains the queue: intents
        // without a component, such as system screens, are printed and skipped, and the first
        // intent with a component is returned.
        for (long t = 0; t <= ms; t += 100) {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    return next;
                }
                System.out.println("(started outside the app: " + next.getAction() + ")");
            }
            run(100);
        }
        // null means no in-app screen started within the window; start turns this into an
        // AssertionError.
        return null;
    }

    private void show(Activity activity) throws Exception {
        showWindow(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    private void showWindow(String name, View root) throws Exception {
        DisplayMetrics metrics = root.getResources().getDisplayMetrics();
        // Falls back to the display size when the view has not been laid out. For example, 360dp
        // at xhdpi (2×) gives 720 px of width.
        int width = root.getWidth() > 0 ? root.getWidth() : metrics.widthPixels;
        int height = root.getHeight() > 0 ? root.getHeight() : metrics.heightPixels;
        // Only a root that has not been laid out is measured: width exactly, height at most the
        // screen height. The height then becomes the measured height, at least 1, because
        // createBitmap rejects a zero dimension.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            height = Math.max(1, root.getMeasuredHeight());
            root.layout(0, 0, width, height);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== Screen " + (++screenNumber) + ": " + name + " ==");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The class's NATIVE graphics mode is what makes this draw produce real pixels in the
        // bitmap.
        root.draw(new Canvas(bitmap));
        screens.mkdirs();
        // Produces names like "1-SplashScreen.png"; spaces in the class name become underscores.
        File png = new File(screens, screenNumber + "-" + name.replace(' ', '_') + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  [" + png.getPath() + "]");
    }

    private void collectTexts(View view, List<String> texts) {
        // Hidden subtrees are skipped as a whole, because isShown is false when the view or any
        // ancestor is not visible.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Whitespace-only texts are dropped and the rest are trimmed. The walk is depth-first
            // preorder, so texts print in view-tree order.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
