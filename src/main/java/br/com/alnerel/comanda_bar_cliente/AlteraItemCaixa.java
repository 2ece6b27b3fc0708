/*
 * Edits the name and order of one existing "itenscaixa" row, chosen by the id_item extra, with no
 * add or delete. onCreate loads the row into two fields and leaves focus on the order field with
 * its text selected. Saving writes through OpDados.getDB and, in multi-user mode after a
 * successful write, repeats the update in LerLocal.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class AlteraItemCaixa extends AppCompatActivity {
    private EditText editNome;
    private EditText editOrdem;

    /**
     * Stays -1 when no extras arrive, so selection then names id -1.
     */
    private int id_item = -1;
    private String item = "";
    private String selection;

    final String TABELA = "itenscaixa";
    /**
     * id is not among the columns, so the read returns only name and order at indexes 0 and 1.
     */
    final String[] COLUMNS = new String[]{"nome", "ordem"};
    final int xNome = 0;
    final int xOrdem = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alt_itemcaixa);
        ShowToolBar.setToolBar(this, 0);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id_item = extras.getInt("id_item");
            item = extras.getString("item");
        }

        this.editNome = findViewById(R.id.editItemCaixa);
        this.editNome.requestFocus();
        this.editNome.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        editOrdem = findViewById(R.id.editOrdem);
        // Order is limited to a single character.
        editOrdem.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});

        atrGotLostFocus();

        setTitle(getString(R.string.tit_act_alteracao));
        selection = "id = " + id_item;

        try {
            LerDadosX ler = OpDados.getDB(this);
            String[] dados = ler.lerRegistro(TABELA, COLUMNS, selection, null);

            if (dados != null) {
                this.editNome.setText(dados[xNome]);
                editOrdem.setText(dados[xOrdem]);
            }
        } catch (SQLiteException ex) {
            mensagem(ex.getMessage());
        }

        // Puts the caret at the end of the name, then moves focus to the order field with its text
        // selected.
        this.editNome.setSelection(editNome.length());
        gotFocus(editOrdem);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.altera, menu);
        // Item 1 of R.menu.altera is the delete action, disabled here because this screen never
        // deletes.
        menu.getItem(1).setEnabled(false);
        menu.getItem(1).setIcon(R.mipmap.delete2);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_salvar) {
            salvaDados();
        } else {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void atrGotLostFocus() {
        // Both listeners select the whole text whenever a field gains focus, so typing replaces
        // the old value.
        this.editNome.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                gotFocus(editNome);
            }
        });
        editOrdem.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                gotFocus(editOrdem);
            }
        });
    }

    private void gotFocus(EditText editText) {
        editText.setSelectAllOnFocus(true);
        editText.requestFocus();
        editText.selectAll();
    }

    private void salvaDados() {
        LerDadosX banco = OpDados.getDB(this);
        try {
            item = this.editNome.getText().toString().trim();
            String msg = getString(R.string.nomeembranco);
            if (!item.equals("")) {
                String ordem = editOrdem.getText().toString().trim();
                // An empty order is saved as "0", and the field is updated to show it.
                if (ordem.equals("")) {
                    ordem = "0";
                    editOrdem.setText("0");
                }
                String[] valores = new String[]{item, ordem};
                int salvo = banco.salvaRegistro(valores, TABELA, COLUMNS, selection, null);
                // The saved message and the refresh flag follow any write that does not throw,
                // even one that reports zero rows.
                msg = getString(R.string.salvoalteracao);
                CadastroItensCaixa.renovardados = true;
                if (MainActivity.multi_usuario && salvo > 0) {
                    salva_DBLocal(valores, TABELA, COLUMNS, selection, null);
                }
            }
            mensagem(msg);

        } catch (Exception ex) {
            mensagem(ex.getMessage());
        }
    }

    //insere os registros no banco local do dispositivo
    private void salva_DBLocal(String[] novo, String tab, String[] col,
                               String sel, String[] selArgs) {
        LerLocal banco2 = new LerLocal(this);
        try {
            // If the local update throws SQLiteException, the values are inserted as a new local
            // row instead.
            banco2.salvaRegistro(novo, tab, col, sel, selArgs);
        } catch (SQLiteException ex) {
            banco2.incluiRegistro(tab, col, novo);
        }
    }

    private void mensagem(String msg) {
        Message.boxOk(msg, this);
    }
}
