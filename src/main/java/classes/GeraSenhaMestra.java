/*
 * Derives a qtdchar-character password by hashing the document number interleaved with today's
 * yyyyMMdd date, so the result changes daily; if hashing fails, the initial value is returned.
 */
package classes;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class GeraSenhaMestra {
	
	public String geraSenha(@NonNull final String cpfcnpj, final int qtdchar) {
		final String cpfcnpj_Ok = Oper_String.intercalaStrings(cpfcnpj,
				                  Oper_Data.getDate("yyyyMMdd"));

		String senha = "MASTER_PASSWORD_PLACEHOLDER"; //default

		try {
			senha = AeSimpleSHA1.sha1(cpfcnpj_Ok).substring(0, qtdchar);
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException ignored) {
		}

		return senha;

	}
}
