/*
 * Shows a two-item report menu, sales and withdrawals, and opens SelecPeriodo with the tapped
 * position as the report type, unless report access is disabled. With
 * MainActivity.desativar_relatorios set, the first tap greys out and disables both rows and shows
 * a notice, and later taps do nothing. Registro is a separate helper that reads and writes string
 * values in a SharedPreferences file whose name depends on multi-user mode.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import classes.ItemListView;

import java.util.ArrayList;

public class Relatorios extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Positions of the rows added in createListView; the tapped position is also sent to
     * SelecPeriodo as tipo.
     */
    final int VENDAS = 0, CAIXA = 1;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorios);

        ShowToolBar.setToolBar(this, 0);

        listView = findViewById(R.id.listView1);
        createListView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int which, long l) {
        if (acessoDesativado(which)) {
            return;
        }
        if ((which == VENDAS) || (which == CAIXA)) {
            Intent intent = new Intent(this, SelecPeriodo.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putInt("tipo", which);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            finish();
        }
    }

    private void createListView() {

        ArrayList<ItemListView> lista = new ArrayList<>();
        ItemListView itemVenda = new ItemListView(getString(R.string.titacitrelvendas), R.mipmap.printer);
        ItemListView itemRetirada = new ItemListView(getString(R.string.titacitrelretir), R.mipmap.printer);
        lista.add(itemVenda);
        lista.add(itemRetirada);

        AdapterListView adapter = new AdapterListView(this, lista, 34, 22);
        listView.setAdapter(adapter);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setOnItemClickListener(this);
    }

    /**
     * Returns true when the tap must be ignored. The disabling step runs only while the tapped row
     * is still enabled, so the notice appears only on that first tap. The loop expects both rows
     * as children 0 and 1.
     */
    private boolean acessoDesativado(int which) {
        boolean disabled = false;

        // In single-user mode with an access password, MainActivity has already asked for it.
        if (MainActivity.desativar_relatorios && (MainActivity.multi_usuario || MainActivity.senha_acesso.isEmpty())
                && listView.getChildAt(which).isEnabled()){  //primeiro clique
            //desativar botoes
            for (int z = 0; z <= 1; z++) {
                listView.getChildAt(z).setBackgroundColor(Color.LTGRAY);
                listView.getChildAt(z).setEnabled(false);
            }

            disabled = true;
        }
        if (!listView.getChildAt(which).isEnabled()) { // clique em qq botao desativado
            if (disabled) { // mensagem mostrada só no primeiro clique
                mensagemBoxOk("Relatórios", "O acesso aos relatórios está desativado!");
            }
            return true;
        }
        return false;
    }

    private void mensagemBoxOk(String titulo, String msg) {
        Message.boxOkOnly(titulo, msg, this);
    }

    /**
     * pref_file persists between calls: once a call with atualizar_file true picks "Lic_multi" or
     * "Licenca", later calls with false keep that file.
     */
    public static class Registro {   // Classe q guarda armazenamento em arquivo do Shared Preferences
        private String pref_file = "Licenca";
        private final Context context;

        public Registro(Context context){
            this.context = context;
        }

        public String lerRegistro(String campo, boolean atualizar_file){
            if (atualizar_file) {
                 pref_file = (MainActivity.multi_usuario ? "Lic_multi" :
                        "Licenca");
             }
            SharedPreferences p = getPreferenceObject();
            // Returns null when the key is absent.
            return p.getString(campo, null);
        }

        public void salvaRegistro(String campo, String valor, boolean atualizar_file){
            if (atualizar_file) {
                pref_file = (MainActivity.multi_usuario ? "Lic_multi" :
                       "Licenca");
            }
            SharedPreferences.Editor p = getPreferenceEditObject();
            // commit writes to storage synchronously before returning.
            p.putString(campo, valor).commit();
        }

        private SharedPreferences getPreferenceObject(){
            // Mode 0 is Context.MODE_PRIVATE, so the file is private to the app.
            return context.getSharedPreferences(pref_file,0);
        }

        private SharedPreferences.Editor getPreferenceEditObject(){
            SharedPreferences p = context.getSharedPreferences(pref_file,0);
            return p.edit();
        }
    }
}
