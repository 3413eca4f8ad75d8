package app.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    public MediaScannerConnection c;

    public File f;

    /**
     * f must be set before connect(), because scanning starts only in onMediaScannerConnected.
     */
    public MediaScanner(Context context, File f){

        this.f = f;

        c = new MediaScannerConnection(context, this);

        c.connect();

    }

    /**
     * Connected callback, scan as soon as available
     */
    @Override
    public void onMediaScannerConnected() {
        c.scanFile(f.getAbsolutePath(), null);
    }

    /**
     * Did scan, close connection
     */
    @Override
    public void onScanCompleted(String path, Uri uri) {
        c.disconnect();
    }
}
