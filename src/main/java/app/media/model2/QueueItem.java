/*
 * A serializable queue entry whose title and flags go through default serialization, while its uri
 * is carried separately by the two custom hooks.
 */
package app.media.model2;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class QueueItem implements Serializable {

    // Uri is not Serializable: it is written as its string by writeObject and parsed back by readObject.
    public transient Uri uri;
    public String title;

    public boolean cached  = false;
    public boolean isPinned  = false;

    public Uri getUri() {
        return uri;
    }

    /**
     * defaultWriteObject must run first, and readObject must mirror that order by reading the
     * defaults and then the one extra string. A null uri is written as null and comes back as
     * null.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(uri == null ? null : uri.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String uriString = (String) in.readObject();
        uri = uriString == null ? null : Uri.parse(uriString);
    }
}
