/*
 * The source stream is opened first and closed by try-with-resources whichever branch writes it.
 * Any exception along the way is printed and turns into a null return, so callers must check for
 * null.
 */
package app.media.util;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.qualevia.photovideomakerwithsong.application.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves a copy of a status into DCIM/<appFolderName>/<title>: read through the ContentResolver
 * for a content:// source, else from the file; written through MediaStore (RELATIVE_PATH) on
 * API 29 and later, else as a plain file that is then scanned. Returns the new item's Uri.
 */
public class FileDownloader {

    public Context context;

    public FileDownloader(Context context) {
        this.context = context;
    }

    public Uri download(File src, boolean isVideo, Uri srcUri, String title) {
        // A null title falls back to the source file's name, so src is then required.
        String name = title != null ? title : src.getName();
        // Used only by the plain-file branch, which runs below API 29 and also when the MediaStore
        // insert gives no Uri.
        File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), MyApplication.appFolderName + File.separator + name);
        // srcUri is read for its scheme on every call, so it must be non-null even for a
        // plain-file source.
        try (InputStream in = "content".equals(srcUri.getScheme()) ? context.getContentResolver().openInputStream(srcUri) : new FileInputStream(src)) {
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= 29) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                // Only two MIME types are used: every video is labelled video/mp4 and every image
                // image/jpeg, whatever the file holds.
                values.put(MediaStore.MediaColumns.MIME_TYPE, isVideo ? "video/mp4" : "image/jpeg");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + MyApplication.appFolderName);
                uri = context.getContentResolver().insert(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (uri != null) {
                try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    copy(in, out);
                }
                return uri;
            }
            // mkdirs creates DCIM/<appFolderName> when it is missing; FileOutputStream then
            // replaces any file with the same name.
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
            // Without the scan the new file would not appear in gallery apps until a later media
            // scan.
            MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, null, null);
            return Uri.fromFile(target);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        // Copies in 8 KB chunks until read returns -1 at end of stream; neither stream is closed
        // here.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
