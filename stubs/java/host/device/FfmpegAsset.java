/*
 * Device stand-in (host part): the app's missing ffmpeg asset. The app ships an encrypted zip in its
 * assets (a name containing "armeabi-v7a.encrpt", AppConfig.encryptedFileName) that FfmpegLoader copies out,
 * decrypts with the signing-certificate key into filesDir/<abi>.zip, unzips to filesDir/ffmpeg and runs.
 * This replacement is a zip holding one entry "ffmpeg": a shell script that hands every argument on to
 * Debian's ffmpeg (/usr/bin/ffmpeg), Blowfish-encrypted with the key of the test certificate
 * (SigningCertificate.cipherKey()), so every step of the loader runs on it.
 *
 * Robolectric reads assets from the packed resources (resources.ap_), not from a folder it watches, and the
 * key exists only with the test certificate, so the host packs the asset at run time: install(context) writes
 * an assets-only package (cacheDir/host-device-assets.apk holding assets/armeabi-v7a.encrpt) and adds it to
 * the application's AssetManager (AssetManager.addAssetPath), where the loader lists and opens it.
 * Set up only by the host (the start command and the tests), never by the app.
 */
package host.device;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FfmpegAsset {
    public static final String ASSET_NAME = "armeabi-v7a.encrpt";
    public static final String HOST_FFMPEG = "/usr/bin/ffmpeg";
    public static final String WRAPPER = "#!/bin/sh\n# ffmpeg of the test host: hands on to Debian's ffmpeg\nexec " + HOST_FFMPEG + " \"$@\"\n";

    private FfmpegAsset() {
    }

    /** The plain asset: a zip with the executable wrapper "ffmpeg". */
    public static byte[] zip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("ffmpeg"));
            zip.write(WRAPPER.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** Packs the encrypted asset and adds it to the application's assets. Returns the package written. */
    public static File install(Context context) throws IOException {
        return DeviceStandIns.addEncryptedAssets(context, "host-device-assets.apk", Map.of(ASSET_NAME, zip()));
    }
}
