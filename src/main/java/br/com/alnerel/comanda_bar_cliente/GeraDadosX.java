/*
 * Common type for the data readers: callers use the lista getters and the lerDados and lerDadosCV
 * reads without knowing whether the source is local or the server. Here every field is a final
 * null, so the getters and reads return null or whatever Oper_String gives for null. GeraDadosLC
 * and GeraDadosSV override every method and keep their own arrays.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.ContentValues;
import android.database.sqlite.SQLiteException;

import classes.Oper_String;

public class GeraDadosX {
    /**
     * Private and final null, so subclasses cannot fill these and hold their own fields.
     */
    private final int[] aint1=null;
    private final String[] avalor2=null;
    private final String[] avalor3=null;
    private final String[] avalor4=null;
    private final String[] avalor5=null;

    public int[] listaInteiro1() {
        return aint1;
    }

    /**
     * Result depends on how Oper_String.converteArrayStringToInt handles null.
     */
    public int[] listaInteiro2() {
        return Oper_String.converteArrayStringToInt(avalor2);
    }

    public int[] listaInteiro3() {
        return Oper_String.converteArrayStringToInt(avalor3);
    }

    public String[] listaValor2() {
        return avalor2;
    }

    public String[] listaValor3() {
        return avalor3;
    }

    public String[] listaValor4() {
        return avalor4;
    }

    public String[] listaValor5() {
        return avalor5;
    }

    /**
     * Null here means no data, the same result the subclasses give for an empty read.
     */
    public String[] lerDados(String sql, String[] whereargs) throws SQLiteException {
        return null;
    }

    public String[] lerDados(String tabela,String[] colunas,String where,String[] whereargs,String orderby) throws SQLiteException {
        return null;
    }

    public ContentValues[] lerDadosCV(String tabela,String[] colunas,String where,String[] whereargs,String orderby) {
        return null;
    }
}
