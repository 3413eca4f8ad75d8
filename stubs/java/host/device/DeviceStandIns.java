/*
 * Device stand-ins of the test host (GUIDE 7 and 9), all at once: the app's signing certificate, the MediaStore
 * provider, the external-storage documents provider, the encrypted ffmpeg asset and the encrypted bundles of
 * the bundled panel items. Called by the start command
 * and the tests (never by the app), e.g. in a test Application's onCreate before the app's own set-up runs.
 */
package host.device;

import android.content.Context;

import java.io.IOException;

public final class DeviceStandIns {

    private DeviceStandIns() {
    }

    public static void install(Context context) throws IOException {
        SigningCertificate.install(context);
        MediaStoreProvider.install(context);
        ExternalStorageProvider.install(context);
        FfmpegAsset.install(context);
        PanelBundleAssets.install(context);
    }

    /** The application context, or the context itself while the Application is still being created. */
    static Context application(Context context) {
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
