package br.com.alnerel.comanda_bar_cliente;

public class NumUtils {
    /**
     * 3.0 becomes "3" and 2.5 stays "2.5". Every ".0" is removed, so 1.0E10 becomes "1E10".
     */
    public static String tiraZeroDecimal(double number){

        String retorno = String.valueOf(number);

        if (number == Math.floor(number)) {
            retorno = retorno.replace(".0", "");
        }

        retorno = retorno.trim();

        return retorno;
    }
}
