/*
 * Local SQLite version of GeraDadosX. A read returns one String per row, taken from the second
 * column, or from the only column if there is just one. The first column is kept as ints and
 * columns 2 to 5 as parallel arrays, which the lista getters expose. Those arrays are rebuilt only
 * by a read that finds rows, so the getters reflect the most recent non-empty read. lerDadosCV
 * hands SQL to LerLocal to get rows as ContentValues.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import classes.DataBaseHelper;
import classes.Oper_String;

import java.util.ArrayList;
import java.util.List;

public class GeraDadosLC extends GeraDadosX {
    private final Context context;
    /**
     * First column of each row as an int; null when the query returns a single column.
     */
    private int[] aid1=null;
    private String[] avalor2=null;
    private String[] avalor3=null;
    private String[] avalor4=null;
    private String[] avalor5=null;

    public GeraDadosLC(Context context){
        this.context=context;
    }

    @Override
    public int[] listaInteiro1() {
        return aid1;
    }

    /**
     * Converted from the strings again on every call through Oper_String.
     */
    @Override
    public int[] listaInteiro2() {
        return Oper_String.converteArrayStringToInt(avalor2);
    }

    @Override
    public int[] listaInteiro3() {
        return Oper_String.converteArrayStringToInt(avalor3);
    }

    @Override
    public String[] listaValor2() {
        return avalor2;
    }

    @Override
    public String[] listaValor3() {
        return avalor3;
    }

    @Override
    public String[] listaValor4() {
        return avalor4;
    }

    @Override
    public String[] listaValor5() {
        return avalor5;
    }

    @Override
    public String[] lerDados(String sql,String[] whereargs) throws SQLiteException {
        String[] valores=null;
        // try-with-resources closes the helper even when getCursor throws, and the SQLiteException
        // still reaches the caller.
        try (DataBaseHelper db0 = new DataBaseHelper(context)) {
            db0.openDataBase(SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db0.getCursor(sql, whereargs);
            // An empty result returns null and leaves the arrays from the previous read untouched.
            if (cursor.getCount() > 0) valores = getDados(cursor);
            cursor.close();
        }
        return valores;
    }

    @Override
    public String[] lerDados(String tabela,String[] colunas,String where,String[] whereargs,String orderby) throws SQLiteException {
        String[] valores=null;
        try (DataBaseHelper db0 = new DataBaseHelper(context)) {
            db0.openDataBase(SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db0.getCursor(tabela, colunas, where, whereargs, null, null, orderby);
            if (cursor.getCount() > 0) valores = getDados(cursor);
            cursor.close();
        }
        return valores;
    }

    private String[] getDados(Cursor cursor){
        List<String> lista=new ArrayList<>();
        // Cleared first so that a query with fewer columns does not leave arrays from an earlier
        // query in place.
        aid1=null;
        avalor2=null;
        avalor3=null;
        avalor4=null;
        avalor5=null;
        int cc=cursor.getColumnCount();
        int cr=cursor.getCount();
        // Column k is stored only when the column count is greater than k. Example: three columns
        // (id, name, price) fill aid1 and avalor2, leave avalor3 to avalor5 null, and the returned
        // list holds the names.
        int ivalor1=1,ivalor2=2,ivalor3=3,ivalor4=4,ivalor5=5;
        if (cc>ivalor1) aid1=new int[cr];
        if (cc>ivalor2) avalor2=new String[cr];
        if (cc>ivalor3) avalor3=new String[cr];
        if (cc>ivalor4) avalor4=new String[cr];
        if (cc>ivalor5) avalor5=new String[cr];
        int[] aidx=new int[cc];
        for(int i=0;i<cc;i++)
            aidx[i]=cursor.getColumnIndex(cursor.getColumnName(i));
        int i=0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            if (cc>ivalor1) {
                aid1[i] = cursor.getInt(aidx[0]); //id
                // Concatenating with "" turns a SQL NULL into the text "null" instead of a null
                // entry.
                lista.add(""+cursor.getString(aidx[1])); //valor1
            }else{
                lista.add(""+cursor.getString(aidx[0])); //id
            }
            if (cc>ivalor2) avalor2[i]=""+cursor.getString(aidx[2]); //valor2
            if (cc>ivalor3) avalor3[i]=""+cursor.getString(aidx[3]); //valor3
            if (cc>ivalor4) avalor4[i]=""+cursor.getString(aidx[4]); //valor4
            if (cc>ivalor5) avalor5[i]=""+cursor.getString(aidx[5]); //valor5
            i++;
            cursor.moveToNext();
        }
        return lista.toArray(new String[0]);
    }

    public ContentValues[] lerDadosCV(String sql, String[] whereargs) {
        return new LerLocal(context).getContentValues(sql, whereargs, false);
    }

    @Override
    public ContentValues[] lerDadosCV(String tabela,String[] colunas,String where,String[] whereargs,String orderby){
        // Builds "Select c1,c2 From tabela" and appends Where and Order By only when they are
        // non-null; LerLocal binds whereargs. Example: colunas {"id","nome"} with where "x = ?"
        // gives "Select id,nome From tabela Where x = ?".
        String sql="Select %s From "+tabela;
        StringBuilder s=new StringBuilder();
        int numcols=colunas.length;
        for(int i=0;i<numcols;i++)
            s.append(colunas[i]).append((i<numcols-1) ? "," : "");
        sql=String.format(sql,s);
        if (where!=null) sql+=" Where "+where;
        if(orderby!=null) sql+=" Order By "+orderby;
        return new LerLocal(context).getContentValues(sql, whereargs, false);
    }
}
