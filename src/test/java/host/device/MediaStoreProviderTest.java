package host.device;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.Environment;

import com.qualevia.photovideomakerwithsong.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/** The media provider stand-in feeds MyApplication's gallery folder index from files on the emulated storage. */
@RunWith(RobolectricTestRunner.class)
public class MediaStoreProviderTest {

    private static void picture(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void folderIndexGroupsThePicturesOnTheStorageByFolder() throws IOException {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        MediaStoreProvider.install(app);
        File root = Environment.getExternalStorageDirectory();
        File camera = new File(root, "DCIM/Camera");
        picture(new File(camera, "one.png"));
        picture(new File(camera, "two.png"));
        picture(new File(root, "Pictures/Holiday/three.png"));
        picture(new File(root, "Pictures/CropTempImg/left-out.png"));
        picture(new File(root, "Pictures/Holiday/left-out.gif"));

        app.loadImageFolders();

        assertEquals(2, app.getFolderImageMap().size());
        assertEquals(2, app.getFolderImageMap().get(bucketId(camera)).size());
        assertEquals(1, app.getFolderImageMap().get(bucketId(new File(root, "Pictures/Holiday"))).size());
    }

    private static String bucketId(File folder) {
        return String.valueOf(folder.getPath().toLowerCase(Locale.ROOT).hashCode());
    }
}
