/*
 * Computes the SHA-1 digest of a string and renders it as lowercase hexadecimal, two characters
 * per digest byte, 40 characters in all.
 */
package classes;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AeSimpleSHA1 {

    public static String sha1(String texto) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // ISO-8859-1 gives one byte per char, so texto.length() spans the whole array; chars
        // outside Latin-1 are hashed as '?'.
        md.update(texto.getBytes(StandardCharsets.ISO_8859_1), 0, texto.length());
        return convertToHex(md.digest());

    }

    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte datum : data) {
            // high nibble first, then low nibble
            int halfbyte = datum >>> 4 & 15;
            int twoHalves = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9)) {
                    buf.append((char) ('0' + halfbyte));
                } else {
                    buf.append((char) ('a' + halfbyte - 10));
                }
                halfbyte = datum & 15;
            } while (twoHalves++ < 1);
        }
        return buf.toString();
    }
}
