/*
 * Runs the LerDadosX reads and writes against the app's SQLite database through DataBaseHelper.
 * Reads turn cursor rows into String arrays, ContentValues arrays, a single column value, a count
 * or an array of int ids. Writes hand inserts, updates, deletes and raw SQL to the helper. Some
 * methods catch SQLiteException and record it in mensagem_erro, while others let it propagate, so
 * callers check getResposta or mensagemErro after the methods that catch.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import classes.DataBaseHelper;

/**
 * Every method opens its own DataBaseHelper in try-with-resources, so it is closed when the call
 * ends. Reads open it read-only and writes read-write. resposta keeps the outcome of the last call.
 */
public class LerLocal extends LerDadosX {

    /**
     * Set to the row count by the cursor reads, 1 or 0 by lerColuna and executaSql, and the
     * helper's result by updates, inserts and deletes; lerIdsTabela, the counts and the min/max
     * reads leave it untouched.
     */
    private int resposta = 1;
    /**
     * Overwritten only by the catch blocks in getContentValues and executaSql; otherwise it keeps
     * its previous text.
     */
    private String mensagem_erro = "Erro nos dados";
    private final Context context;

    public LerLocal(Context pContext){
        super(pContext);
        this.context = pContext;
    }

    /**
     * An opcao of 1 selects db_comanda.db; any other value selects db_comanda_x.db through the
     * ".db" to "_x.db" replacement. The helper is opened and closed at once, and SQLiteException
     * is ignored.
     */
    public void setOpcaoDataBase(int opcao){
        String database = "db_comanda.db";
        if(opcao != 1) database = database.replace(".db","_x.db");
        try{
            new DataBaseHelper(context, database).close();
        }catch(SQLiteException e){
        }
    }

    public int getResposta(){ return resposta;}

    public int retornoCliente(){ return resposta;}

    public String mensagemErro(){
        return mensagem_erro;
    }
    //lê o primeiro registro pela posição das colunas
    public String[] lerRegistro(String pSql, String[] pWhere) throws SQLiteException{
        String[] resultado = null;
        try(DataBaseHelper dbHelper = new DataBaseHelper(context)) {
            dbHelper.openDataBase(SQLiteDatabase.OPEN_READONLY);
            Cursor dbCursor = dbHelper.getCursor(pSql, pWhere);
            if (dbCursor.getCount() > 0) {
                int intCols = 0;
                dbCursor.moveToFirst();
                intCols = dbCursor.getColumnCount();
                resultado = new String[intCols];
                for (int k = 0; k < intCols; k++) {
                    // Concatenating with "" turns a SQL NULL into the text "null", so array
                    // elements are never Java null.
                    resultado[k] = ""+dbCursor.getString(k);
                }
            }
            // Only the first row is returned, but resposta records how many rows matched; with
            // none, the result stays null.
            resposta = dbCursor.getCount();
            dbCursor.close();
        }
        return resultado;
    }

    //busca coluna com varios nomes
    public String[] lerRegistro(String pSql, String[] pCampos, String[] pWhere) throws SQLiteException{
        String[] resultado = null;
        try( DataBaseHelper dbHelper = new DataBaseHelper(context) ){
            dbHelper.openDataBase(SQLiteDatabase.OPEN_READONLY);
            Cursor dbCursor = dbHelper.getCursor(pSql, pWhere);
            if (dbCursor.getCount() > 0) {
                int intCols = 0;
                dbCursor.moveToFirst();
                intCols = dbCursor.getColumnCount();
                resultado = new String[intCols];
                for (int k = 0; k < intCols; k++) {
                    resultado[k] = ""+dbCursor.getString(dbCursor.getColumnIndex(pCampos[k]));

                }
            }
            resposta = dbCursor.getCount();
            dbCursor.close();
        }
        return resultado;
    }

    /**
     * Queries pTabela with the given columns and WHERE arguments, and orders the values to match
     * pColunas.
     */
    @Override
    public String[] lerRegistro(String pTabela, String[] pColunas, String pWhere, String[] pArgs) throws SQLiteException {
        String[] resultado = null;
        try(DataBaseHelper dbHelper = new DataBaseHelper(context)){
            dbHelper.openDataBase(SQLiteDatabase.OPEN_READONLY);
            Cursor dbCursor = dbHelper.getCursor(pTabela,pColunas,pWhere,pArgs,null,null,null);
            if (dbCursor.getCount() > 0) {
                int intCols = 0;
                dbCursor.moveToFirst();
                intCols = dbCursor.getColumnCount();
                resultado = new String[intCols];
                for (int k = 0; k < intCols; k++) {
                    resultado[k] = ""+dbCursor.getString(dbCursor.getColumnIndex(pColunas[k]));
                }
            }
            resposta = dbCursor.getCount();
            dbCursor.close();
        }
        return resultado;
    }

    /**
     * Example: columns {"id","nome"}, table locais, where "id > ?", order "nome" build "SELECT
     * id,nome FROM locais WHERE id > ? ORDER BY nome". A null pColunas selects *, and a null
     * pWhere omits WHERE.
     */
    public ContentValues[] getContentValues(String pTabela, String[] pColunas, String pWhere, String[] pArgs, String pOrderBy){
        StringBuilder xsql = new StringBuilder();
        int k = 0;
        xsql.append("SELECT ");
        if (pColunas != null) {
            for (k = 0; k < pColunas.length; k++) {
                xsql.append(pColunas[k]);
                xsql.append(k < pColunas.length - 1 ? "," : "");
            }
        } else xsql.append("*");
        xsql.append(" FROM ").append(pTabela);
        if (pWhere != null) {
            xsql.append(" WHERE ").append(pWhere);
        }
        // ORDER BY is appended unconditionally, whatever pOrderBy holds.
        xsql.append(" ORDER BY ").append(pOrderBy);
        return getContentValues(xsql.toString(), pArgs,false);
    }

    /**
     * Builds one ContentValues per row, with each value stored as a string. Keys are column names,
     * or "0", "1", ... by position when pNumericoCol is true. An empty result gives a zero-length
     * array.
     */
    public ContentValues[] getContentValues(String pSql, String[] pArgs,boolean pNumericoCol) throws SQLiteException {
        ContentValues[] resultado = null;
        try(DataBaseHelper dbHelper = new DataBaseHelper(context)){
            dbHelper.openDataBase(SQLiteDatabase.OPEN_READONLY);
            Cursor dbCursor = dbHelper.getCursor(pSql, pArgs);
            String[] columns = dbCursor.getColumnNames();
            // The array is sized before the loop, so an empty cursor skips the loop and returns
            // length 0.
            resultado = new ContentValues[dbCursor.getCount()];
            dbCursor.moveToFirst();
            int i = 0;
            while (!dbCursor.isAfterLast()) {
                ContentValues values = new ContentValues();
                for (int j = 0; j < columns.length; j++) {
                    values.put(pNumericoCol?String.valueOf(j):columns[j], dbCursor.getString(dbCursor.getColumnIndex(columns[j])));
                }
                resultado[i] = values;
                dbCursor.moveToNext();
                i++;
            }
            resposta = dbCursor.getCount();
            dbCursor.close();
        }catch( SQLiteException e){
            mensagem_erro = "Erro " +e.getMessage();
        }
        return resultado;
    }

    public String lerColuna(String pSql, String[] pWhere) throws SQLiteException{
        String resultado = null;
        try(DataBaseHelper dbHelper = new DataBaseHelper(context)) {
            dbHelper.openDataBase(SQLiteDatabase.OPEN_READONLY);
            resultado = dbHelper.getColumn(pSql, pWhere);
        }
        // Gives 1 for any non-null value, including an empty string, and 0 for null.
        resposta = resultado == null ? 0:1;
        return resultado;
    }

    /**
     * Both min and max return 0 when SQLiteException is thrown, which looks the same as a real
     * result of 0.
     */
    public int getRegMax(String pTabela, String pCampo){
        int resultado = 0;
        try(DataBaseHelper dbHelper = new DataBaseHelper(context)) {
            dbHelper.openDataBase(SQLiteDatabase.OPEN_READONLY);
            resultado = dbHelper.getRegMax(pTabela, pCampo);
        }catch( SQLiteException e){
        }
        return resultado;
    }

    public int getRegMin(String pTabela, String pCampo, String pWhere){
        int resultado = 0;
        try(DataBaseHelper dbHelper = new DataBaseHelper(context)) {
            dbHelper.openDataBase(SQLiteDatabase.OPEN_READONLY);
            resultado = dbHelper.getRegMin(pTabela, pCampo, pWhere);
        }catch( SQLiteException e){
        }
        return resultado;
    }

    /**
     * Every row goes through one open helper in array order. A failing insert throws and skips the
     * rows after it.
     */
    public void incluiRegistros(String pTabela, ContentValues[] pContent, String pNullColuna) throws SQLiteException{
        try(DataBaseHelper mDbHelper = new DataBaseHelper(context)) {
            mDbHelper.openDataBase(SQLiteDatabase.OPEN_READWRITE);
            for (ContentValues content : pContent) {
                mDbHelper.insert(pTabela, content, pNullColuna);
            }
        }
    }

    /**
     * Each ContentValues must carry pCampoId: its value selects the row. For example, {id=5,
     * nome=X} with pCampoId "id" updates the row with id 5 and also writes id=5 back.
     */
    public void salvaRegistros(String pTabela, ContentValues[] pContent, String pCampoId) throws SQLiteException{
        try(DataBaseHelper mDbHelper = new DataBaseHelper(context )){
            mDbHelper.openDataBase(SQLiteDatabase.OPEN_READWRITE);
            // One shared where clause and a one-slot argument array are reused for every row.
            String mWhereClause = pCampoId + " = ?";
            String[] mWhereArgs = new String[1];
            for (ContentValues cont : pContent) {
                mWhereArgs[0] = cont.getAsString(pCampoId);
                mDbHelper.update(pTabela, cont, mWhereClause, mWhereArgs);
            }
        }
    }

    /**
     * resposta takes the helper's update result and is also returned.
     */
    public int salvaRegistro(String pTabela, ContentValues pContent, String pWhereClause, String[] pWhereArgs) throws SQLiteException{
        try(DataBaseHelper mDbHelper = new DataBaseHelper(context)) {
            mDbHelper.openDataBase(SQLiteDatabase.OPEN_READWRITE);
            resposta = mDbHelper.update(pTabela, pContent, pWhereClause, pWhereArgs);
        }
        return resposta;
    }

    public int salvaRegistro(String[] pCampos, String pTabela, String[] pCont, String pWhereClause, String[] pWhereArgs) throws SQLiteException{
        try(DataBaseHelper mDbHelper = new DataBaseHelper(context) ) {
            mDbHelper.openDataBase(SQLiteDatabase.OPEN_READWRITE);
            resposta = mDbHelper.update(pTabela, pCont, pCampos, pWhereClause, pWhereArgs);
        }
        return resposta;
    }

    /**
     * The insert result is narrowed to int before being stored and returned.
     */
    public int incluiRegistro(String pTabela, String[] pColunas, String[] pValores) throws SQLiteException{
        try(DataBaseHelper mDbHelper = new DataBaseHelper(context) ){
            mDbHelper.openDataBase(SQLiteDatabase.OPEN_READWRITE);
            resposta = (int) mDbHelper.insert(pTabela, pColunas,pValores,null);
        }
        return resposta;
    }

    /**
     * Always returns an empty string. Success or failure is reported only through resposta (1 or
     * 0) and mensagem_erro, since SQLiteException is caught here despite the throws clause.
     */
    public String executaSql(String pSql) throws SQLiteException{
        try( DataBaseHelper mDbHelper = new DataBaseHelper(context) ) {
            mDbHelper.openDataBase(SQLiteDatabase.OPEN_READWRITE);
            mDbHelper.executaSql(pSql);
            resposta = 1;
        } catch (SQLiteException e) {
            resposta = 0;
            mensagem_erro = "Erro " + e.getMessage();
        }
        return "";
    }

    /**
     * resposta receives the delete result; nothing is returned.
     */
    public void excluirRegistros(String pTabela, String pWhereClause, String[] pWhereArgs) throws SQLiteException{
        try(DataBaseHelper mDbHelper = new DataBaseHelper(context)) {
            mDbHelper.openDataBase(SQLiteDatabase.OPEN_READWRITE);
            resposta = mDbHelper.delete(pTabela, pWhereClause, pWhereArgs);
        }
    }

    public int quantRegistros(String pTabela,String pWhere, String[] pArgs) throws SQLiteException{
        int resultado = 0;
        try(DataBaseHelper dbHelper = new DataBaseHelper(context) ){
            dbHelper.openDataBase(SQLiteDatabase.OPEN_READONLY);
            resultado = dbHelper.QuantRegistros(pTabela,pWhere,pArgs);
        }
        return resultado;
    }

    /**
     * True when the count for the table and condition is at least 1.
     */
    public boolean seTemMovimento(String pTabela,String pWhere, String[] pArgs) throws SQLiteException{
        int resultado = 0;
        try( DataBaseHelper dbHelper = new DataBaseHelper(context)){
            dbHelper.openDataBase(SQLiteDatabase.OPEN_READONLY);
            resultado = dbHelper.QuantRegistros(pTabela,pWhere,pArgs);
        }
        return resultado > 0;
    }

    /**
     * Writes contas.aberta for one id in a single read-write session, which salvaFlagAbertaLC
     * relies on.
     */
    public void atualizaFlagAberta(int id_conta, int flagAberta) throws SQLiteException{ //tabela contas
        try(DataBaseHelper mDbHelper = new DataBaseHelper(context) ){
            mDbHelper.openDataBase(SQLiteDatabase.OPEN_READWRITE);
            String sql = String.format("UPDATE %s SET %s WHERE %s",
                    "contas", "aberta = "+flagAberta , "id = "+id_conta);
            mDbHelper.executaSql(sql);
        }
    }

    public void compactaBancoDados() throws SQLiteException{
        try( DataBaseHelper mDbHelper = new DataBaseHelper(context)){
            mDbHelper.openDataBase(SQLiteDatabase.OPEN_READWRITE);
            mDbHelper.CompactDataBase();
        }

    }

    /**
     * Returns the id column values in pOrderBy order. Returns null when nothing matches or
     * SQLiteException is thrown, and leaves resposta unchanged.
     */
    @Override
    public int[] lerIdsTabela(String pTabela, String pIdName, String pWhere, String[] pArgs, String pOrderBy) {
        // A null pIdName falls back to the column named "id".
        String mIdName = pIdName == null ? "id" : pIdName;
        int i = 0;
        String[] column = new String[]{mIdName};
        int[] resultado = null;
        try(
            DataBaseHelper dbHelper = new DataBaseHelper(context)){
            dbHelper.openDataBase(SQLiteDatabase.OPEN_READONLY);
            Cursor dbCursor = dbHelper.getCursor(pTabela,column,pWhere,pArgs, null, null, pOrderBy);
            // The array is allocated only when rows exist, so an empty result returns null rather
            // than an empty array.
            if(dbCursor.getCount() > 0){
                resultado = new int[dbCursor.getCount()];
                int index =  dbCursor.getColumnIndex(column[0]);
                dbCursor.moveToFirst();
                while (!dbCursor.isAfterLast()){
                    resultado[i] = dbCursor.getInt(index);
                    i++;
                    dbCursor.moveToNext();
                }
            }
            dbCursor.close();
        }catch(SQLiteException e){

        }
        return resultado;
    }
}
