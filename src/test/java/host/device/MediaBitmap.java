/*
 * Device part (host side): MediaStore.Images.Media.getBitmap decodes the picture behind the Uri, as
 * on a phone. Robolectric's own answers a blank 100x100 bitmap under real graphics, which loses the picture.
 * A test that needs the picture installs it with @Config(shadows = MediaBitmap.class).
 */
package host.device;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * While installed, this shadow replaces only getBitmap(ContentResolver, Uri) of
 * MediaStore.Images.Media.
 */
@Implements(MediaStore.Images.Media.class)
public class MediaBitmap {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // openInputStream throws FileNotFoundException for a Uri it cannot open, which passes out
        // as the declared IOException.
        try (InputStream in = resolver.openInputStream(uri)) {
            // Decodes at full size with no options; decodeStream returns null if the data is not a
            // picture.
            return BitmapFactory.decodeStream(in);
        }
    }
}
