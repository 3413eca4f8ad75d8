/*
 * Device stand-ins of the test host, all at once: the app's signing certificate, the MediaStore
 * provider, the external-storage documents provider, the encrypted ffmpeg asset and the encrypted bundles of
 * the bundled panel items. Called by the start command
 * and the tests (never by the app), e.g. in a test Application's onCreate before the app's own set-up runs.
 */
package host.device;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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

    /**
     * Robolectric reads assets from packed resources and the key exists only with the test certificate, so
     * the host packs encrypted assets at run time: writes an assets-only package (cacheDir/fileName) with
     * each asset Blowfish-encrypted with SigningCertificate's key, and adds it to the application's assets.
     */
    static File addEncryptedAssets(Context context, String fileName, Map<String, byte[]> plainAssets) throws IOException {
        Context app = application(context);
        File apk = new File(app.getCacheDir(), fileName);
        apk.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (Map.Entry<String, byte[]> asset : plainAssets.entrySet()) {
                zip.putNextEntry(new ZipEntry("assets/" + asset.getKey()));
                zip.write(SigningCertificate.encrypt(asset.getValue()));
                zip.closeEntry();
            }
        }
        if (app.getAssets().addAssetPath(apk.getAbsolutePath()) == 0) throw new IOException("cannot add " + apk + " to the assets");
        return apk;
    }
}
