/*
 * Device stand-in (host part): the app's signing certificate. Robolectric's package manager
 * gives the app no signature at all (PackageInfo.signatures is null, checked with Robolectric 4.18.1), so
 * FileUtils.getSignatureKey would find no certificate and every Blowfish step would fail. The host installs
 * this fixed self-signed test certificate (CN=Robolectric Test Signing, RSA 2048, DER) as the app's
 * signature with install(context); the app's own code then derives its key from it as on a device.
 * cipherKey() computes the same key outside Android (for the server replacement, which encrypts the theme
 * bundles it serves, and for the ffmpeg asset): Base64 (android.util.Base64.DEFAULT, so with a trailing
 * newline) of the SHA-1 digest of the certificate, exactly the derivation of FileUtils.getSignatureKey.
 * encrypt uses it the way FileUtils and FfmpegLoader do: Cipher "Blowfish" (ECB, PKCS5 padding),
 * key = the key string's bytes.
 */
package host.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class SigningCertificate {

    /** The test certificate (X.509, DER), Base64. */
    public static final String CERTIFICATE_BASE64 = "MIIDNTCCAh2gAwIBAgIIANA2Kf8UotQwDQYJKoZIhvcNAQELBQAwSDELMAkGA1UEBhMCVVMxFjAUBgNVBAoTDUhvc3QgU3RhbmQtaW4xITAfBgNVBAMTGFJvYm9sZWN0cmljIFRlc3QgU2lnbmluZzAgFw0yNjEyMTQxNTMzNDVaGA8yMTI2MTEyMDE1MzM0NVowSDELMAkGA1UEBhMCVVMxFjAUBgNVBAoTDUhvc3QgU3RhbmQtaW4xITAfBgNVBAMTGFJvYm9sZWN0cmljIFRlc3QgU2lnbmluZzCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAOFxVWE+B5YFiBTAaOVo2mAVAtJBZ2kXFC2MEOpGwsmJ55Cl1v6Yn29K2L3oSPCU5XLbkpLWTXn3pmr23OadhKvA09Lik6YOhPXh/4vU965AFaLTyMlwpyAfFiTOmch/UvAOcr0VzXPY6nEPF+BHbUnwbIBvP8KiE8FoWOzEXuOGiwP5lkASAqrLeYpxFBvdJCn8/3DmsJWlBwh25XfqO1wxBMwiTonqniYkYamiYjQq+7XInJevy5NBfQ/9RSNfzODw73Y8NhfsmIilkNjvARGnwgcVCW/Zi4tKVzShssod0cNVD4+oRE2fGq3obeREyHtwhpckWMYIUa0OBMRQtZkCAwEAAaMhMB8wHQYDVR0OBBYEFIEY0qnuiPiIMUFQVAyXUcbtbT0bMA0GCSqGSIb3DQEBCwUAA4IBAQBH160ZP8O+ofSS+fWeIXkg4laJYQVL2knte/SxYzuZU7z/tWnzDg1Tt/Deg28ykl4x+kZCWXuDIvCRxspfHi10lbkCcvGPR+qZTRUDpILZQpuHrAimfCjKg5yuV4Ki6TYe/nS3i8klXwiZiH0JmeJcPBWF7AYO8Unb4jeJFqcTofKyL4b/EpxwFq6iNTB9ErkZCzW86KHOC6kFzHJfTynb5Dq4s4yXcsAoafR/BYCukPdlZ0J1vgci7nKrtvCrzOELbz8ZknCY6WD6Xh3F+6FUPCsf2q77UmO7qo/oJBl/LfDV+ULjJfaJDkyNGYizAo0W9KJLfA31siqSfimUyoJC";

    private SigningCertificate() {
    }

    public static byte[] certificate() {
        return Base64.getDecoder().decode(CERTIFICATE_BASE64);
    }

    /** The app's Blowfish key under this certificate: Base64(SHA-1(certificate)) + "\n". */
    public static String cipherKey() {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA").digest(certificate())) + "\n";
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] encrypt(byte[] plain) {
        try {
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(cipherKey().getBytes(StandardCharsets.US_ASCII), "Blowfish"));
            return cipher.doFinal(plain);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes the certificate the app's signature in the host's (Robolectric's) package manager. */
    public static void install(Context context) {
        try {
            // Robolectric's Shadows.shadowOf(packageManager).getInternalMutablePackageInfo(packageName); Robolectric
            // is on the class path of the tests and of the start command only, so it is reached by name.
            Object shadow = Class.forName("org.robolectric.Shadows").getMethod("shadowOf", PackageManager.class)
                    .invoke(null, context.getPackageManager());
            PackageInfo info = (PackageInfo) shadow.getClass().getMethod("getInternalMutablePackageInfo", String.class)
                    .invoke(shadow, context.getPackageName());
            info.signatures = new Signature[]{new Signature(certificate())};
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no Robolectric host to install the signing certificate in", e);
        }
    }
}
