/*
 * Checks CryptoUtil's AES output by decrypting it here with the JDK cipher, and checks the format
 * of Md5Util's digest. Both use the "key" string resource read from the application, so the tests
 * pass for whatever that resource holds.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.res.ids.StringResources;

/** The Wi-Fi scan upload's AES and the AP hashes' MD5, keyed by the "key" string resource as it stands. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CryptoUtilTest {

    private static String resourceKey() {
        return RuntimeEnvironment.getApplication().getString(StringResources.key);
    }

    @Test
    public void scanUploadIsEncryptedWithTheResourceKeyAndDecryptsBack() throws Exception {
        String key = resourceKey();
        String scan = "00:09:b4:74:50:f3|ollehWiFi@-abc$SES0151";

        String sent = CryptoUtil.AES_Encode(scan, key);

        // The key bytes are the key string's UTF-8 bytes cut or zero-padded to 16: a 20-byte key
        // keeps its first 16, and a 10-byte key gets six zero bytes. The same 16 bytes also serve
        // as the IV.
        byte[] k = new byte[16];
        byte[] given = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(given, 0, k, 0, Math.min(16, given.length));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        // Decoding with Base64 NO_WRAP and getting back the original scan text shows that key, IV,
        // mode and padding all match AES_Encode.
        assertEquals(scan, new String(cipher.doFinal(Base64.decode(sent, Base64.NO_WRAP)), StandardCharsets.UTF_8));
    }

    @Test
    public void apHashIsTheLowerCaseMd5OfKeyAndBssid() {
        // A fixed input pins the output as 32 lower-case hex characters; the second check needs
        // only the length, since the resource key can vary.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.getMD5("abc"));
        assertEquals(32, Md5Util.getMD5(resourceKey() + "00:09:b4:74:50:f3").length());
    }
}
