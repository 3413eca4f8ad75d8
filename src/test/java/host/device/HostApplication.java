package host.device;

import com.qualevia.photovideomakerwithsong.application.MyApplication;

import java.io.IOException;

/**
 * The test host's Application: the app's own MyApplication, with the device stand-ins (signing certificate,
 * media and documents providers, ffmpeg asset) installed before the app's start-up runs, as a device has them,
 * and Retrofit calling back on the main Looper as on a device.
 * Tests and the start command use it with @Config(application = HostApplication.class).
 */
public class HostApplication extends MyApplication {

    static {
        // On a device Retrofit calls the app back on the main Looper: it picks its Android platform when
        // java.vm.name is "Dalvik", which the host JVM is not. OkHttp chooses its own platform first, with the
        // JVM's real name, and Retrofit's is chosen once per sandbox, so this runs before any app code.
        new okhttp3.OkHttpClient();
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new retrofit2.Retrofit.Builder().baseUrl("http://localhost/").build();
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
    }

    @Override
    public void onCreate() {
        try {
            DeviceStandIns.install(this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
