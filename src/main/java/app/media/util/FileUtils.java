/*
 * Decrypts the app's bundled assets and downloaded files with a Blowfish key derived from the
 * app's own signing certificate. It also extracts zip archives into a folder and builds the
 * working folders under the app's data and files directories. Both cipher entry points,
 * `cipherAsset` and `cipherStream`, fetch the key from `getSignatureKey` on every call, so nothing
 * about the key is cached between calls. The many short public methods near the end only forward
 * to these few workers under other names. Each folder getter creates its folder on demand before
 * returning the path.
 */
package app.media.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.util.Base64;

import com.qualevia.photovideomakerwithsong.application.MyApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FileUtils {

    public static String tempAudioName = "ffpTempAud";
    public static String encryptedSuffix = ".encrpt";
    /**
     * Built once when the class loads, from the external storage root and the application's folder
     * name, so `MyApplication.appFolderName` must already hold its value by then.
     */
    public static String externalDirPath = Environment.getExternalStorageDirectory() + File.separator
            + MyApplication.appFolderName;

    /**
     * Exceptions are printed and swallowed, so a caller cannot tell whether `outFile` was written.
     */
    public static void decryptStreamToFile(Context context, File inFile, File outFile) {
        try {
            FileInputStream fin = new FileInputStream(inFile);
            // Deciphered before the output is opened, so a failure leaves no empty output file.
            byte[] plain = cipherStream(Cipher.DECRYPT_MODE, context, fin);
            new FileOutputStream(outFile).write(plain);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void decryptAsset(Context context, String assetNameInput, File outFile) throws Exception {
        cipherAsset(Cipher.DECRYPT_MODE, context, assetNameInput, outFile);
    }

    public static void cipherAsset(int cipherMode, Context context, String assetNameInput, File outFile)
            throws Exception {
        // The key bytes are the platform-default encoding of the Base64 signature digest, so
        // encrypting and decrypting only match under the same signing certificate.
        SecretKeySpec secretKey = new SecretKeySpec(getSignatureKey(context).getBytes(), "Blowfish");
        // Only the algorithm name is given, so the provider's default mode and padding apply, and
        // encrypted data must have been made with the same defaults.
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(cipherMode, secretKey);

        InputStream inputStream = context.getAssets().open(assetNameInput);
        // The asset is read in one call into a buffer sized by `available()`, and the whole of it
        // is passed to `doFinal` at once.
        byte[] buffer = new byte[inputStream.available()];
        inputStream.read(buffer);

        byte[] outputBytes = cipher.doFinal(buffer);

        // The output file is created or truncated only after the cipher succeeds, so a decryption
        // failure throws before `outFile` is touched.
        FileOutputStream outstream = new FileOutputStream(outFile);
        outstream.write(outputBytes);

        inputStream.close();
        outstream.close();
    }

    /**
     * Used with a decrypt mode by `decryptStreamToFile`. It takes ownership of `inputStream` and
     * closes it after ciphering, and returns the bytes rather than writing them.
     */
    public static byte[] cipherStream(int cipherMode, Context context, InputStream inputStream) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(getSignatureKey(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(cipherMode, secretKey);

        byte[] buffer = new byte[inputStream.available()];
        inputStream.read(buffer);
        byte[] outputBytes = cipher.doFinal(buffer);

        inputStream.close();
        return outputBytes;
    }

    /**
     * Base64 of the SHA digest of the app's signing certificate, used as the cipher key.
     */
    public static String getSignatureKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            String sha1Str = "";

            // Each signature overwrites `sha1Str`, so with several signatures the key comes from
            // the last one in the array.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Flag 0 is Base64 `DEFAULT`, which appends a line break, and that break becomes
                // part of the key string.
                sha1Str = new String(Base64.encode(md.digest(), 0));
            }
            return sha1Str;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when one of the exceptions above was caught and printed.
        return "";
    }

    /**
     * Extracts each entry of `zipFile` under `destDirectory` and creates parent folders as needed.
     * It throws `IOException` and stops at the first entry that would land outside the
     * destination, and entries already written stay on disk.
     */
    public static void unzip(File zipFile, File destDirectory) throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {

            byte[] buffer = new byte[8192];
            ZipEntry zipEntry;

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {

                AppLog.log("Tag", "Folder Name=>" + zipEntry.getName());

                File destFile = new File(destDirectory, zipEntry.getName());
                // A directory entry is its own parent to create, while a file entry needs its
                // containing folder.
                File destinationParent = zipEntry.isDirectory() ? destFile : destFile.getParentFile();

                String canonicalPath = destFile.getCanonicalPath();
                AppLog.logWarn("PVM", "Canonical Path $canonicalPath");

                AppLog.logWarn("PVM", "destDirectory Path $destDirectory");
                String canonicalDestDirectory = destDirectory.getCanonicalPath();
                // Both paths are canonical, so `..` segments and links are resolved before the
                // comparison. The separator is appended so that a sibling such as `dest2/a` does
                // not pass as inside `dest`. An entry named `../x` resolves beside `dest` and is
                // rejected.
                if (!canonicalPath.equals(canonicalDestDirectory)
                        && !canonicalPath.startsWith(canonicalDestDirectory + File.separator)) {
                    AppLog.logWarn("PVM", "Canonical Path exception 1");
                    throw new IOException("Zip entry is outside of the target directory: " + zipEntry.getName());
                }

                if (!destinationParent.isDirectory()) {
                    if (!destinationParent.mkdirs()) {
                        throw new FileNotFoundException("Failed to ensure directory: " +
                                destinationParent.getAbsolutePath());
                    }
                }

                // A directory entry has nothing to copy once its folder exists.
                if (zipEntry.isDirectory()) {
                    continue;
                }

                FileOutputStream fout = new FileOutputStream(destFile);
                try {
                    int n;
                    while ((n = zipInputStream.read(buffer)) != -1) {
                        fout.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    AppLog.log("Tag", e.getMessage());
                } finally {
                    fout.close();
                }
            }
        } finally {
            zipInputStream.close();
        }
    }

    public FileUtils() {
    }

    public String getDataDirPath() {
        // No separator is inserted, so a files directory of `/x/files` gives `/x/files.DataDir`, a
        // sibling of the files directory and not a folder inside it.
        String DATA_DIR_PATH = getAppFilesDir() + ".DataDir";
        File file = new File(DATA_DIR_PATH);
        if (!file.exists())
            file.mkdirs();
        return DATA_DIR_PATH;
    }

    public String getUnzipPath() {
        // The path is built in the app's data directory, not from the context's files directory.
        String DATA_DIR_PATH = MyApplication.getInstance().getApplicationInfo().dataDir + File.separator
                + "unzip";
        File file = new File(DATA_DIR_PATH);
        if (!file.exists())
            file.mkdirs();
        return DATA_DIR_PATH;
    }

    public String getAssetBundlePath() {
        // This folder sits in the application data directory, while `getAssetBundleDataPath`
        // derives its folder from the files directory.
        String DATA_DIR_PATH = MyApplication.getInstance().getApplicationInfo().dataDir + "/asset_bundle";
        AppLog.log("TAGPATH#####", "path->" + DATA_DIR_PATH);
        File file = new File(DATA_DIR_PATH);
        if (!file.exists())
            file.mkdirs();
        return DATA_DIR_PATH;
    }

    public String getAssetBundleDataPath() {
        // As with `getDataDirPath`, the suffix is appended without a separator, giving
        // `/x/files.assetBundle` for `/x/files`.
        String DATA_DIR_PATH = getAppFilesDir() + ".assetBundle";
        AppLog.log("TAGPATH#####", "path->" + DATA_DIR_PATH);
        File file = new File(DATA_DIR_PATH);
        if (!file.exists())
            file.mkdirs();
        return DATA_DIR_PATH;
    }

    public String getZipPath() {
        String DATA_DIR_PATH = MyApplication.getInstance().getApplicationInfo().dataDir + "/zip";
        File file = new File(DATA_DIR_PATH);
        if (!file.exists())
            file.mkdirs();
        return DATA_DIR_PATH;
    }

    public final String getAppFilesDir() {
        // Reads a static set elsewhere in the application. It must be non-null by the time any
        // getter that builds on it runs.
        File appFilesDir = MyApplication.appFilesDir;
        String DATA_DIR_PATH = appFilesDir.getAbsolutePath();
        File file = new File(DATA_DIR_PATH);
        if (!file.exists())
            file.mkdirs();
        return DATA_DIR_PATH;
    }

    public static String resourceDirSuffix = "_res";
    public static String tempDirName = ".tempAudio";

    /**
     * Yields the same string as `getSignatureKey`.
     */
    public static String getCipherKey(Context context) {
        return getSignatureKey(context);
    }

    // Encrypted assets and files under the names the adapters and galleries call them by.
    public static void copyAsset(Context context, String assetName, File outFile) throws Exception {
        decryptAsset(context, assetName, outFile);
    }

    /**
     * These asset aliases all decrypt a named asset into `outFile` and pass cipher failures on to
     * the caller as exceptions.
     */
    public static void copyAssetToFile(Context context, String assetName, File outFile) throws Exception {
        decryptAsset(context, assetName, outFile);
    }

    public static void unzipFromAssets(Context context, String assetName, File outFile) throws Exception {
        decryptAsset(context, assetName, outFile);
    }

    public static void downloadFile(Context context, String assetName, File outFile) throws Exception {
        decryptAsset(context, assetName, outFile);
    }

    public static void copyBundle(Context context, File inFile, File outFile) {
        // These file aliases decrypt an existing file through `decryptStreamToFile`, so unlike the
        // asset aliases they print their errors and return normally.
        decryptStreamToFile(context, inFile, outFile);
    }

    public static void copyAsset(Context context, File inFile, File outFile) {
        decryptStreamToFile(context, inFile, outFile);
    }

    public static void copyFile(Context context, File inFile, File outFile) {
        decryptStreamToFile(context, inFile, outFile);
    }

    public static void unzip(Context context, File inFile, File outFile) {
        decryptStreamToFile(context, inFile, outFile);
    }

    // Working folders: downloads of zip themes, decrypted zips, bundle files and unzip folders.
    public String getDownloadDir() {
        return getDataDirPath();
    }

    public String getZipDir() {
        return getZipPath();
    }

    /**
     * Resolves to the `.assetBundle` folder beside the files directory.
     */
    public String getResourceDir() {
        return getAssetBundleDataPath();
    }

    /**
     * Resolves to `asset_bundle` under the application data directory.
     */
    public String getBundleDir() {
        return getAssetBundlePath();
    }

    // The cut-image panel downloads here, into the folder of each theme's download path.
    public String getBundleDirectory() {
        return getDownloadDir();
    }

    /**
     * Resolves to `unzip` under the application data directory.
     */
    public String getExtractDir() {
        return getUnzipPath();
    }
}
