/*
 * Returns reversed copies of arrays and leaves the input unchanged: {"a","b","c"} gives
 * {"c","b","a"}, and an empty array gives an empty one.
 */
package br.com.alnerel.comanda_bar_cliente;

public class OperUtils {

    public static String[] inverteArrayString(String[] dados){
        String[] retorno = new String[dados.length];

        // y walks down from the last index while the loop walks forward.
        int y = dados.length - 1;
        for (String dado : dados){
            retorno[y] = dado;
            y--;
        }

        return retorno;
    }

    public static int[] inverteArrayInteger(int[] dados){
        int[] retorno = new int[dados.length];

        int y = dados.length - 1;
        for (int dado : dados){
            retorno[y] = dado;
            y--;
        }

        return retorno;
    }

}
