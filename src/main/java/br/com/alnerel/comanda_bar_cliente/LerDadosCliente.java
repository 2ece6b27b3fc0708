/*
 * Loads one account's address and phone fields from the contas table by id, using a read-only
 * DataBaseHelper, and exposes them through getters. The fields stay null until ler finds a
 * matching row. When no row matches or a SQLiteException occurs, the earlier values are kept, so
 * ler must run before the getters are read.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import classes.DataBaseHelper;

import java.util.Objects;

public class LerDadosCliente {

    private final Context context;

    private String _endereco;
    private String _numero;
    private String _complemento;
    private String _bairro;
    private String _municipio;
    private String _uf;
    private String _cep;
    private String _telefone;

    public LerDadosCliente(Context context) {
        this.context = context;
    }

    public String endereco() {
        return _endereco;
    }

    public String numero() {
        return _numero;
    }

    public String complemento() {
        return _complemento;
    }

    public String bairro() {
        return _bairro;
    }

    public String municipio() {
        return _municipio;
    }

    public String uf() {
        return _uf;
    }

    public String cep() {
        return _cep;
    }

    public String telefone() {
        return _telefone;
    }

    public void ler(int id) {

        // try-with-resources closes the helper on every exit, including the exception path.
        try (DataBaseHelper db = new DataBaseHelper(context)) {

            db.openDataBase(SQLiteDatabase.OPEN_READONLY);

            String sql = "SELECT endereco, numero, compl, bairro, municipio, uf, cep, telefone " +
                    "FROM contas " +
                    "WHERE id = %d";

            // %d turns the int id into digits, so only a number reaches the query text.
            sql = String.format(sql, id);
            Cursor cursor = db.getCursor(sql, null);

            // With zero rows no field is touched.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // A NULL column becomes "", never a Java null.
                _endereco = Objects.toString(cursor.getString(cursor.getColumnIndex("endereco")), "");
                _numero = Objects.toString(cursor.getString(cursor.getColumnIndex("numero")), "");
                _complemento = Objects.toString(cursor.getString(cursor.getColumnIndex("compl")), "");
                _bairro = Objects.toString(cursor.getString(cursor.getColumnIndex("bairro")), "");
                _municipio = Objects.toString(cursor.getString(cursor.getColumnIndex("municipio")), "");
                _uf = Objects.toString(cursor.getString(cursor.getColumnIndex("uf")), "");
                _cep = Objects.toString(cursor.getString(cursor.getColumnIndex("cep")), "");
                _telefone = Objects.toString(cursor.getString(cursor.getColumnIndex("telefone")), "");
            }
            cursor.close();
        } catch (SQLiteException e) {
            // não faz nada
        }
    }
}
