/*
 * Checks that text encrypted by one RsaStringCipher comes back from decryptAll on a fresh
 * instance, so the key has to outlive the object that used it.
 */
package crypto;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RsaStringCipherTest {

    @Test
    public void shortTextRoundTripsAcrossInstances() {
        String encrypted = new RsaStringCipher().encryptAll("7012345678901");
        assertFalse(encrypted.contains("7012345678901"));
        // A single short block is expected to hold no space, since spaces are taken to separate
        // blocks.
        assertFalse(encrypted.contains(" "));
        assertEquals("7012345678901", new RsaStringCipher().decryptAll(encrypted));
    }

    @Test
    public void longTextIsEncryptedInSeveralBlocks() {
        StringBuilder text = new StringBuilder();
        while (text.length() < 600) {
            text.append("Madrid-Puerta de Atocha ").append(text.length()).append(' ');
        }
        RsaStringCipher cipher = new RsaStringCipher();
        String encrypted = cipher.encryptAll(text.toString());
        // Text of 600 or more characters must give exactly three blocks; trim keeps a leading
        // space from counting as an empty block.
        assertEquals(3, encrypted.trim().split(" ").length);
        assertEquals(text.toString(), new RsaStringCipher().decryptAll(encrypted));
    }

    @Test
    public void accentedTextRoundTrips() {
        String text = "Cádiz-Estación ".repeat(20);
        assertEquals(text, new RsaStringCipher().decryptAll(new RsaStringCipher().encryptAll(text)));
    }
}
