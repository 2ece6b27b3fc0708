/*
 * Turns numbers into text with grouping and exactly two decimals, using a DecimalFormat in the
 * default locale. String and object inputs are trimmed and parsed by CorrigeDecimal first. A blank
 * value becomes 0, unless manter_vazio asks for it to stay empty.
 */
package br.com.alnerel.comanda_bar_cliente;

import classes.CorrigeDecimal;

import java.text.DecimalFormat;

public class FormatoDecimal {
    /**
     * There is always at least one integer digit and two decimals. Example: 1234.5 gives
     * "1,234.50" in an English locale, and 0.004 gives "0.00".
     */
    static final String formato="###,###,##0.00";

    public static String formata(double numero){
        DecimalFormat formatador=new DecimalFormat(formato);
        return formatador.format(numero).trim();
    }

    public static String formata(Object numero){
        return formata(String.valueOf(numero));
    }
    public static String formata(String numero){
        String texto=numero.trim();
        if (texto.equals("")) texto="0";
        return formata(CorrigeDecimal.converte(texto));
    }
    
    public static String formata(Object numero,boolean manter_vazio){
        return formata(String.valueOf(numero),manter_vazio);
    }

    /**
     * With manter_vazio true, a blank input gives "" instead of "0.00".
     */
    public static String formata(String numero,boolean manter_vazio){
        String texto=numero.trim();
        if (texto.equals("")) {
            if (manter_vazio) return texto;
            texto="0";
        }
        return formata(CorrigeDecimal.converte(texto));
    }

    /**
     * Output has no grouping and always uses a dot. String.format uses the default locale, and any
     * comma it produces is replaced. Example: 1234.5 gives "1234.50".
     */
    public static String formataPix(double numero){
        return String.format("%.2f",numero).replace(",",".").trim();
    }
}
