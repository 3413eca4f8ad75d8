package host.device;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import app.media.util.FileUtils;

/** With the test certificate installed, FileUtils decrypts what was encrypted with the host's key (theme bundles of the server). */
@RunWith(RobolectricTestRunner.class)
public class SigningCertificateTest {

    @Test
    public void fileUtilsDecryptsABundleEncryptedWithTheCertificateKey() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        SigningCertificate.install(app);
        byte[] bundle = FfmpegAsset.zip();
        File encrypted = new File(app.getCacheDir(), "theme.encrpt");
        try (FileOutputStream out = new FileOutputStream(encrypted)) {
            out.write(SigningCertificate.encrypt(bundle));
        }
        File decrypted = new File(app.getCacheDir(), "theme.zip");

        FileUtils.decryptStreamToFile(app, encrypted, decrypted);

        assertArrayEquals(bundle, Files.readAllBytes(decrypted.toPath()));
    }
}
