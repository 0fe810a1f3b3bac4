/*
 * Produces random bytes from one shared SecureRandom and turns them into lower-case hex strings of
 * a requested length.
 */
package f.i.a.c;

import java.security.SecureRandom;

public class CryptoUtils {
    private static final SecureRandom random = new SecureRandom();

    /** A random string of numChars lower-case hex characters. */
    public static String generateHex(int numChars) {
        StringBuilder hex = new StringBuilder();
        // Each byte gives two hex characters, rounded up, so 15 characters take 8 bytes and the
        // substring below drops the sixteenth.
        for (byte b : randomBytes((numChars + 1) / 2)) {
            hex.append(String.format("%02x", b));
        }
        return hex.substring(0, numChars);
    }

    public static byte[] randomBytes(int numBytes) {
        byte[] bytes = new byte[numBytes];
        random.nextBytes(bytes);
        return bytes;
    }
}
