package classes;

import java.nio.charset.StandardCharsets;

/**
 * Reversible hex (base 16) text of the UTF-8 bytes of a string, used for the access password kept
 * in dispositivos.controle. decrypta(encrypta(s)) equals s.
 */
public class Base16 {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String encrypta(String texto) {
		if (texto == null) return "";
		byte[] bytes = texto.getBytes(StandardCharsets.UTF_8);
		char[] result = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			result[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
			result[i * 2 + 1] = HEX[bytes[i] & 0x0F];
		}
		return new String(result);
	}

	/**
	 * Returns "" for input that is not hex text of even length, "null" included. Never throws.
	 */
	public static String decrypta(String texto) {
		if (texto == null || texto.length() % 2 != 0) return "";
		byte[] bytes = new byte[texto.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int alto = Character.digit(texto.charAt(i * 2), 16);
			int baixo = Character.digit(texto.charAt(i * 2 + 1), 16);
			if (alto < 0 || baixo < 0) return "";
			bytes[i] = (byte) ((alto << 4) | baixo);
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
