/*
 * Builds a device identifier from the Android ANDROID_ID setting. It uses the first 16 characters,
 * or in multi-user mode the first 15 with a "t" inserted after the tenth.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Context;
import android.provider.Settings;

public class Gera_Id_Dispositivo {
    public static String gera(Context context){
        if (MainActivity.multi_usuario){
            String id=geraId(context,15).trim(),id2;
            // Example: "abcdefghijklmno" becomes "abcdefghijtklmno", which has 16 characters.
            id2=id.substring(0,10)+"t"+id.substring(10);
            return id2;
        }else {
            return geraId(context, 16).trim();
        }
    }

    private static String geraId(Context context,int tam){
        String s=Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An ID shorter than tam is used whole.
        tam=(tam>s.length()) ? s.length() : tam;
        return s.substring(0,tam);
    }
}
