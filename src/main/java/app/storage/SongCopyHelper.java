/*
 * Copies asset files into the app's internal files directory and finds song folders there. It also
 * holds a thread type that shows or dismisses a progress dialog through the helper's Handler. That
 * Handler binds to the looper of the thread that builds SongCopyHelper, so posted dialog calls run
 * there. getMusicDir creates a "local_music" subfolder on demand, while hasMp3Files and
 * getSongDirectory work on the files directory itself.
 */
package app.storage;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import app.media.util.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SongCopyHelper {

    public LoadingThread loadingThread;
    public Handler handler;

    public static String musicDirName = "local_music";

    public SongCopyHelper() {
        new AssetExtractor();
        // A no-argument Handler takes the current thread's Looper. Building this helper on a
        // thread without one throws.
        handler = new Handler();
    }

    public class LoadingThread extends Thread {
        public ProgressDialog progressDialog;

        public LoadingThread(Context context) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Please wait");
            progressDialog.setMessage("Loading music...");

            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        /**
         * run reads this only once, so set it through setShowDialog before start().
         */
        public boolean showDialog = false;

        public void setShowDialog(boolean show){
            showDialog = show;
        }

        public void dismissDialog(){
            progressDialog.dismiss();
        }

        @Override
        public void run() {
            super.run();

            // Both go through the main-thread handler, in the order run() is called, as a dialog
            // shows only on its own thread.
            if (showDialog){
                handler.post(progressDialog::show);
            }else{
                handler.post(progressDialog::dismiss);
                dismissDialog();
            }

        }
    }

    /**
     * Flushes before closing. An IOException from either step is swallowed, so callers cannot see
     * a failed write here.
     */
    public static void flushAndClose(OutputStream fos) {
        if (null != fos) {
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    public static void closeQuietly(InputStream is) {
        if (null != is) {
            try {
                is.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /**
     * Writes to filesDir/toName, replacing any existing file of that name, in 4096-byte chunks.
     * Any IOException, from opening the asset or from writing, is logged and turned into false.
     */
    public static boolean copyAssetToFiles(Context context, String inputName, String toName) {

        File dataDir = getFilesDirectory(context);

        try {
            InputStream is = context.getAssets().open(inputName);
            OutputStream fos = new FileOutputStream(new File(dataDir, toName));
            byte[] buffer = new byte[4096];
            int read;
            while ((-1 != (read = is.read(buffer)))) {
                fos.write(buffer, 0, read);
            }
            flushAndClose(fos);
            closeQuietly(is);
            return true;
        } catch (IOException e) {
            AppLog.log("ERR", "issue in coping binary from assets " +
                    "to data. " + e);
            return false;
        }
    }

    public static File getFilesDirectory(Context c) {
        File filesDir = c.getFilesDir();
        return filesDir;
    }

    public static String getMusicDir(Context context){
        File filesDir = getFilesDirectory(context);
        // Resolves to filesDir/local_music and creates the folder if it is absent.
        String musicDir = filesDir.getAbsolutePath() + File.separator + musicDirName;
        File musicDirFile = new File(musicDir);

        if(!musicDirFile.exists()){
            musicDirFile.mkdirs();
        }

        return musicDirFile.getAbsolutePath();
    }


    /**
     * Checks only the top-level names in the files directory, not local_music, and the match is
     * case-sensitive, so "a.MP3" does not count. A null listing returns false.
     */
    public static boolean hasMp3Files(Context context){
        File musicDir = new File(getFilesDirectory(context).getAbsolutePath());
        String[] files = musicDir.list();

        boolean has = false;
        if(files != null){
            if(files.length > 0){
                for(int i = 0; i < files.length; i++){
                    if(files[i].endsWith(".mp3")){
                        has = true;
                        break;
                    }
                }
            }
        }

        return has;
    }

    /**
     * Returns the files directory root, while getSongDir below returns its local_music subfolder.
     */
    public static File getSongDirectory(Context context) {
        return getFilesDirectory(context);
    }

    public static String getSongDir(Context context) {
        return getMusicDir(context);
    }
}
