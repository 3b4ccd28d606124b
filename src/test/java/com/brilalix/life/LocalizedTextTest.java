/*
 * Checks the serial number and its encrypted payload together. Two serials from the generator must
 * be "P1" followed by 18 digits and must differ from each other. The first is encrypted by
 * LifeHelper.getLocalizedText with the bundled certificate, and the result is decrypted with the
 * matching private key from the stub PKCS12 store. The payload must read as the fixed prefix
 * followed by the serial.
 */
package com.brilalix.life;

import android.content.Context;

import com.brilalix.life.utils.LifeHelper;
import com.brilalix.life.utils.SerialNumberGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;

import javax.crypto.Cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The RSA-encrypted serial payload, as only the server's private key can read it. */
@RunWith(RobolectricTestRunner.class)
public class LocalizedTextTest {

    @Test
    public void serialPayloadIsEncryptedForTheBundledCertificate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String serial = SerialNumberGenerator.getInstance().nextSerialNumber();
        String next = SerialNumberGenerator.getInstance().nextSerialNumber();
        assertTrue(serial, serial.matches("P1\\d{18}"));
        assertFalse(serial.equals(next));

        String encrypted = LifeHelper.getLocalizedText(context, "lifeapp.example.cer", serial);
        // java.util.Base64's basic decoder rejects line breaks, so the ciphertext must come as a
        // single Base64 line.
        assertFalse(encrypted, encrypted.contains("\n"));
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/stubs.p12")) {
            store.load(in, "stubpass".toCharArray());
        }
        // This transformation must match the one getLocalizedText encrypts with, or doFinal fails
        // on the padding.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, store.getKey("lifeapp.example", "stubpass".toCharArray()));
        byte[] payload = cipher.doFinal(Base64.getDecoder().decode(encrypted));
        assertEquals("MBA,LISHK," + serial, new String(payload, StandardCharsets.UTF_8));
    }
}
