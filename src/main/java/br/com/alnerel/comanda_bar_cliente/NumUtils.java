package br.com.alnerel.comanda_bar_cliente;

public class NumUtils {
    /**
     * 3.0 becomes "3" and 2.5 stays "2.5". Only a ".0" at the end or before the exponent is
     * removed, so 1.0E10 becomes "1E10" and 1.05E7 stays "1.05E7".
     */
    public static String tiraZeroDecimal(double number){

        String retorno = String.valueOf(number);

        if (number == Math.floor(number)) {
            retorno = retorno.replaceFirst("\\.0(E|$)", "$1");
        }

        retorno = retorno.trim();

        return retorno;
    }
}
