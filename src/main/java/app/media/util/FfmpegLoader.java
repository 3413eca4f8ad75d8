/*
 * Prepares the ffmpeg binary for the device's CPU and hands it to FfmpegDownloader. initialize
 * stores the context, preferences, abi and encrypted-copy path in static fields, and checkFileSize
 * then leads to checkFfmpeg. If filesDir/ffmpeg already exists, setUp starts the downloader's
 * loadBinary at once. Otherwise ensureFfmpeg either runs FfmpegUnzipTask directly, when the
 * encrypted copy and filesDir/<abi>.zip both exist, or first runs copyAssets2, which copies the
 * abi's encrypted asset, Blowfish-decrypts it into that zip and then starts the task. The task
 * extracts the zip into filesDir and calls setUp, whose success callback makes filesDir/ffmpeg
 * executable.
 */
package app.media.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import app.media.ffmpeg.DeviceInfo;
import app.media.ffmpeg.DownloadListener;
import app.media.ffmpeg.FfmpegDownloader;
import app.media.ffmpeg.FfmpegPaths;
import app.media.ffmpeg.exceptions.InstallException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FfmpegLoader {
    /**
     * Set by initialize and read by most other methods here, so initialize (or init) must run
     * before them.
     */
    public static Context appContext;
    /**
     * Path of the encrypted copy: the abi directory from FfmpegPaths joined with
     * AppConfig.encryptedFileName.
     */
    public static String ffmpegPath;
    /**
     * Resolved once at class load as the .123 folder inside AppConfig.appFolder. Building a File
     * object does not create anything on disk.
     */
    public static File workDir;

    static {
        workDir = new File(AppConfig.appFolder, ".123");
        new File(workDir, "input.txt");
        new File(workDir, "input.mp3");
        new File(workDir, "temp.mp3");
    }

    /**
     * Holds the size value stored under pref_key_file_size.
     */
    public static PrefsHelper prefs;
    /**
     * Either armeabi-v7a, x86 or null. It also names the zip, for example armeabi-v7a.zip.
     */
    public static String abi = null;


    /**
     * Catches InstallException from initFfmpeg, so a failed load only prints a stack trace and the
     * caller goes on.
     */
    public static void setUp(Context context) {
        try {
            initFfmpeg(context);
        } catch (InstallException e) {
            e.printStackTrace();
        }
    }

    public static Context getContext() {
        return appContext;
    }



    /**
     * outPutPath must end with a separator, because unzipFile joins it to zipFileName by plain
     * string concatenation.
     */
    public static boolean extractZip(String outPutPath, String zipFileName) {
        return unzipFile(outPutPath, zipFileName);
    }


    /**
     * Runs the extraction off the main thread and the loader setup back on it. It is the last step
     * both when the asset must be copied and when the zip is already in place.
     */
    public static class FfmpegUnzipTask extends AsyncTask<Void, Void, Void> {
        public File ffmpegFile;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows the unsupported-device toast before work starts when the CPU is neither ARMv7
            // nor x86. The abi field is not changed here.
            FfmpegLoader.getAbi();
        }

        @Override
        public Void doInBackground(Void... args) {
            // The extracted binary is expected at this path, the same one checkFfmpeg tests on
            // later runs.
            this.ffmpegFile = new File(FfmpegLoader.getContext().getFilesDir().getAbsolutePath() + File.separator + "ffmpeg");
            // Extracts filesDir/<abi>.zip into filesDir itself, so an entry named ffmpeg ends up
            // at ffmpegFile's path.
            FfmpegLoader.extractZip(FfmpegLoader.getContext().getFilesDir().getAbsolutePath() + File.separator, FfmpegLoader.abi + ".zip");
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            FfmpegLoader.isFileSizeValid(this.ffmpegFile.getAbsolutePath());
            // Starts the FfmpegDownloader load on the main thread once extraction has finished.
            FfmpegLoader.setUp(FfmpegLoader.getContext());
            super.onPostExecute(result);
        }
    }

    /**
     * Drains the child's standard output to its end before waitFor, so the child cannot block on a
     * full output pipe. Standard error is not read.
     */
    public static void runCommand(String[] command) throws IOException, InterruptedException {
        Process process = Runtime.getRuntime().exec(command);
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String ouputString = "";
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                break;
            }
            ouputString.concat(line + "\n");
        }
        reader.close();
        process.waitFor();
    }

    /**
     * Copies the abi's encrypted asset to ffmpegPath and decrypts it into filesDir/<abi>.zip.
     * After the loop it starts the unzip task whether or not the asset list could be read or any
     * asset matched.
     */
    public static void copyAssets2() {
        AppLog.debug("ERR", "copyAssets() called");
        AssetManager assetManager = appContext.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            AppLog.error("tag", "Failed to get asset file list.___" + e);
            e.printStackTrace();
        }
        if (files != null) {
            for (String assetName : files) {
                // Only the asset of the device's abi is copied.
                if (assetName.contains(abi + ".encrpt")) {
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = assetManager.open(assetName);
                        // Overwrites any earlier copy at ffmpegPath.
                        out = new FileOutputStream(new File(ffmpegPath));
                        copyStream(in, out);
                        // Decryption reads ffmpegPath back while out is still open. copyStream
                        // writes straight to the unbuffered FileOutputStream, so the bytes are
                        // already in the file.
                        decryptToZip(appContext);

                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                    } catch (IOException e) {
                        AppLog.error("tag", "Failed to copy asset file: " + assetName + "___" + e);
                        e.printStackTrace();
                        AppLog.error("ERR", "Msg = " + e.getMessage());
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                    } catch (Throwable th) {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        throw th;
                    }
                }
            }
        }
        new FfmpegUnzipTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Closing either stream is left to the
     * caller.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = in.read(buffer);
            if (read == -1) {
                return;
            }
            out.write(buffer, 0, read);
        }
    }

    /**
     * The output name filesDir/<abi>.zip is the one FfmpegUnzipTask extracts and ensureFfmpeg
     * tests for. Any failure is only printed.
     */
    public static void decryptToZip(Context context) {
        try {
            FileInputStream fis = new FileInputStream(ffmpegPath);
            // Cipher mode 2 is DECRYPT_MODE
            new FileOutputStream(new File(context.getFilesDir(), abi + ".zip")).write(crypt(2, context, fis));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses Blowfish with the provider's default mode and padding, keyed by the bytes of
     * AppConfig.getCipherKey. The stream is read into one array sized by available(), transformed
     * in a single doFinal call and then closed. The mode is a Cipher constant, 1 to encrypt and 2
     * to decrypt.
     */
    public static byte[] crypt(int mode, Context context, InputStream is) throws Exception {
        SecretKeySpec key = new SecretKeySpec(AppConfig.getCipherKey(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(mode, key);
        byte[] pt = new byte[is.available()];
        is.read(pt);
        byte[] ct = cipher.doFinal(pt);
        is.close();
        return ct;
    }

    public static void ensureFfmpeg(long fileSize) {
        // Both paths come from initialize: the zip name depends on abi, and the encrypted copy
        // lives at ffmpegPath.
        File zipFile = new File(appContext.getFilesDir().getAbsolutePath() + File.separator + abi + ".zip");
        File ffmpegFile = new File(ffmpegPath);
        if (ffmpegFile.exists() && zipFile.exists()) {
            new FfmpegUnzipTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            copyAssets2();
        }
    }

    public static void checkFileSize(Context context) {
        // The size is kept as a string preference, and -1 means it was never stored. A stored
        // value that is not a number makes parseLong throw NumberFormatException.
        long fileLenth = Long.parseLong(prefs.getString("pref_key_file_size", "-1"));
        if (fileLenth == -1) {
            // On first run the value is written as the string "6637486" and used at once. Later
            // runs pass the stored value instead.
            prefs.putString("pref_key_file_size", 6637486 + "");
            checkFfmpeg(appContext, 6637486);
            return;
        }
        checkFfmpeg(context, fileLenth);
    }

    /**
     * Maps DeviceInfo's CPU type to an abi directory name. Any other architecture gives null and a
     * long toast saying the device is not supported.
     */
    public static String getAbi() {
        String abi = null;
        switch (DeviceInfo.getCpuArch()) {
            case ARMv7:
                abi = "armeabi-v7a";
                break;
            case x86:
                abi = "x86";
                break;
        }
        if (TextUtils.isEmpty(abi)) {
            Toast.makeText(appContext, appContext.getString(R.string.device_not_support), Toast.LENGTH_LONG).show();
        }
        return abi;
    }

    /**
     * Decides by substrings of the path, not by the file's own type. A path containing armeabi-v7a
     * needs at least 6637486 bytes, and one containing x86 needs at least 21898044. Any other path
     * gives false, and so does a missing file, since its length is 0. For example,
     * /x/armeabi-v7a/ffmpeg with 6637485 bytes gives false, and with 6637486 bytes gives true.
     */
    public static boolean isFileSizeValid(String ffmpegPath) {
        boolean valid = false;
        File ffmpegFile = new File(ffmpegPath);
        AppLog.debug("ffmpegLength", ffmpegFile.length() + "");
        if (ffmpegPath.contains("armeabi-v7a")) {
            if (ffmpegFile.length() < 6637486) {
                valid = false;
            } else {
                valid = true;
            }
        } else if (ffmpegPath.contains("x86")) {
            if (ffmpegFile.length() < 21898044) {
                valid = false;
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Creates AppConfig.appFolder if it is absent and stores the FfmpegDownloader singleton in
     * MyApplication for other callers. It then starts loadBinary, where only the success and
     * failure callbacks do anything.
     */
    public static void initFfmpeg(Context context) throws InstallException {
        File destFolder = new File(AppConfig.appFolder);
        if (!destFolder.exists()) {
            destFolder.mkdirs();
        }
        MyApplication.ffmpegDownloader = FfmpegDownloader.getInstance(context);
        MyApplication.ffmpegDownloader.loadBinary(new DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(String file) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess() {
                AppLog.error("FFF","onSuccess :   ");
                try {
                    runCommand(new String[]{"/system/bin/ls", "-l", getContext().getFilesDir().getAbsolutePath() + File.separator + "ffmpeg"});
                    // chmod 744 gives the owner execute permission on filesDir/ffmpeg. The ls -l
                    // calls around it list the mode before and after.
                    runCommand(new String[]{"/system/bin/chmod", "744",getContext().getFilesDir().getAbsolutePath() + File.separator +"ffmpeg"});
                    runCommand(new String[]{"/system/bin/ls", "-l", getContext().getFilesDir().getAbsolutePath() + File.separator + "ffmpeg"});
                    AppLog.debug("FFF", "FFMPEG Load onSuccess() called");
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                AppLog.error("FFF","onFailure :   "+errorMsg);
            }
        });
    }

    public static void init(Context context) {
        initialize(context);
    }

    /**
     * Only the presence of filesDir/ffmpeg decides. If the extracted binary exists, the loader
     * starts at once; otherwise ensureFfmpeg rebuilds it.
     */
    public static void checkFfmpeg(Context context, long fileSize) {
        if (new File(appContext.getFilesDir().getAbsolutePath() + File.separator + "ffmpeg").exists()) {
            setUp(appContext);
        } else {
            ensureFfmpeg(fileSize);
        }
    }

    /**
     * Order matters here. abi must be set before ffmpegPath, which is built from it, and both must
     * be set before checkFileSize, which starts the chain that reads them.
     */
    public static void initialize(Context context) {
        appContext = context;
        prefs = PrefsHelper.getInstance(context);
        abi = getAbi();
        ffmpegPath = FfmpegPaths.getAbiDir(abi) + AppConfig.encryptedFileName;
        checkFileSize(appContext);
    }

    /**
     * Writes each entry to outPutpath plus the entry name. For example, "/data/files/" with an
     * entry "ffmpeg" gives "/data/files/ffmpeg". Directory entries are created with mkdirs, but
     * parent folders of file entries are not. It returns false on the first IOException, and
     * entries written before it stay on disk.
     */
    public static boolean unzipFile(String outPutpath, String zipFileName) {
        try {
            ZipInputStream zipStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(outPutpath + zipFileName)));
            byte[] buffer = new byte[1024];
            while (true) {
                ZipEntry entry = zipStream.getNextEntry();
                if (entry == null) {
                    break;
                }
                String fileName = entry.getName();
                if (entry.isDirectory()) {
                    new File(outPutpath + fileName).mkdirs();
                } else {
                    FileOutputStream fileoutputstream = new FileOutputStream(outPutpath + fileName);
                    while (true) {
                        int n = zipStream.read(buffer);
                        if (n == -1) {
                            break;

                        }
                        fileoutputstream.write(buffer, 0, n);
                    }
                    fileoutputstream.close();
                    zipStream.closeEntry();
                }
            }
            zipStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
