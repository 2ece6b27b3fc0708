/*
 * Derives a check code from the first n_digitos hex characters of a text's SHA-1, at most 40, and
 * compares a given code against it.
 */
package classes;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class ConfereDados {
    public static boolean digitoConfere(String texto_digito, String confere, int n_digitos){
        return digito(texto_digito, n_digitos).equals(confere);
    }

    public static String digito(String texto_digito, int n_digitos){
        String id_dispositivo = texto_digito;
        try{
            id_dispositivo = AeSimpleSHA1.sha1(texto_digito);
            id_dispositivo = id_dispositivo.substring(0, (n_digitos > id_dispositivo.length()) ? id_dispositivo.length() : n_digitos );
        }catch(NoSuchAlgorithmException | UnsupportedEncodingException ae){
        }
        // If hashing fails, the input text itself is returned unchanged.
        return id_dispositivo;
    }
}
