package host.device;

import android.os.Environment;

import androidx.core.content.FileProvider;

import com.bumptech.glide.request.target.ViewTarget;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.PicassoProvider;

import com.qualevia.photovideomakerwithsong.application.MyApplication;

import org.robolectric.Robolectric;

import host.server.ReplacementServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Properties;

import app.media.util.AppConfig;
import app.media.util.FileUtils;
import base.app.core.state.CropSession;

/**
 * The test host's Application: the app's own MyApplication, with the device stand-ins (signing certificate,
 * media and documents providers, ffmpeg asset) installed and the server replacement started before the app's
 * start-up runs, as a device has them, and Retrofit calling back on the main Looper as on a device.
 * Tests and the start command use it with @Config(application = HostApplication.class); a test's subclass gives
 * its launch remote config values of its own (remoteConfig), as the config server would.
 */
public class HostApplication extends MyApplication {
    private static final String REMOTE_CONFIG_FILE = "firebase.remoteconfig.defaults";

    static {
        // On a device Retrofit calls the app back on the main Looper: it picks its Android platform when
        // java.vm.name is "Dalvik", which the host JVM is not. OkHttp chooses its own platform first, with the
        // JVM's real name, and Retrofit's is chosen once per sandbox, so this runs before any app code.
        new okhttp3.OkHttpClient();
        // The real name is saved and restored in finally, so only the Retrofit build sees
        // "Dalvik", even if that build throws.
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Building any Retrofit instance is enough to fix its platform; this one is thrown
            // away and never calls its base URL.
            new retrofit2.Retrofit.Builder().baseUrl("http://localhost/").build();
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
    }

    @Override
    public void onCreate() {
        try {
            DeviceStandIns.install(this);
            // A device's servers are up before the app starts: the app's own start-up calls (the ad
            // catalog) reach them.
            ReplacementServer.start(SigningCertificate.cipherKey());
            // A device starts the libraries' manifest providers before the Application; Robolectric
            // merges no library manifest, so the host starts Picasso's.
            Robolectric.setupContentProvider(PicassoProvider.class, getPackageName() + ".com.squareup.picasso");
            // Each test is a new process on a device: FileProvider's cached roots (the last test's
            // folders) start empty, as they do in a new process.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            // Likewise the app's folders that its classes derive from the storage when they load.
            String storage = Environment.getExternalStorageDirectory().getPath();
            MyApplication.externalDataDir = new File(storage, "Android/data/" + getPackageName() + "/files");
            MyApplication.photoVideoDir = new File(MyApplication.externalDataDir, MyApplication.appFolderName);
            MyApplication.appDirPath = MyApplication.photoVideoDir.getPath();
            // A chained assignment: FileUtils.externalDirPath and AppConfig.appFolder both become
            // <storage>/<appFolderName>.
            FileUtils.externalDirPath = AppConfig.appFolder = storage + File.separator + MyApplication.appFolderName;
            CropSession.externalStorageDir = new File(storage);
            // Likewise Glide's flag of a first request made, so that the app may set its tag id as in a new process.
            Field tagUsed = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
            tagUsed.setAccessible(true);
            tagUsed.setBoolean(null, false);
            String[] remote = remoteConfig();
            // The default empty array leaves the property unset.
            if (remote.length > 0) {
                System.setProperty(REMOTE_CONFIG_FILE, remoteConfigFile(remote).getPath());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        try {
            super.onCreate();
        } finally {
            System.clearProperty(REMOTE_CONFIG_FILE);
        }
    }

    /** Remote config values (key, value, ...) that this launch gets over the defaults file's; a test's host names them. */
    protected String[] remoteConfig() {
        // Values are read in key, value pairs, so an array of odd length makes remoteConfigFile
        // throw ArrayIndexOutOfBoundsException.
        return new String[0];
    }

    /** The defaults file of the remote config stand-in with the given values over it. */
    private static File remoteConfigFile(String[] remote) throws Exception {
        Properties values = new Properties();
        try (InputStream in = HostApplication.class.getClassLoader().getResourceAsStream(FirebaseRemoteConfig.DEFAULTS_RESOURCE)) {
            // Starts from the classpath defaults resource; each pair then overwrites or adds its
            // key, so {"a","1"} sets a=1 over the file's a.
            values.load(in);
        }
        for (int i = 0; i < remote.length; i += 2) {
            values.setProperty(remote[i], remote[i + 1]);
        }
        // A new temp file for each launch, deleted when the JVM exits; Properties.store escapes
        // the values so they can be loaded back.
        File file = File.createTempFile("remote-config", ".properties");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        }
        return file;
    }
}
