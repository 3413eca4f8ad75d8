package app.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    public MediaScannerConnection connection;

    public File file;

    /**
     * file must be set before connect(), because scanning starts only in onMediaScannerConnected.
     */
    public MediaScanner(Context context, File file){

        this.file = file;

        connection = new MediaScannerConnection(context, this);

        connection.connect();

    }

    /**
     * Connected callback, scan as soon as available
     */
    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(file.getAbsolutePath(), null);
    }

    /**
     * Did scan, close connection
     */
    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }
}
