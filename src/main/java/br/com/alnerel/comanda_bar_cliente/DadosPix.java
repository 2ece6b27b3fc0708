/*
 * Edits the single Pix record (key, receiver and city) stored in the dados_pix row with id 1.
 * onCreate loads that row into three fields. The save menu action trims the fields, rejects any
 * blank one, and writes them back with the same selection. Any other menu item closes the screen.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class DadosPix extends AppCompatActivity {

    final String TABELA = "dados_pix";
    /**
     * Column order matches both the indexes read in onCreate and the order of values saved in
     * salvaDados.
     */
    final String[] COLUMNS = {"chavepix", "recebedor", "cidade"};
    final String selection = "id = 1";

    private EditText editChavePix, editRecebedor, editCidade;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dadospix);

        ShowToolBar.setToolBar(this,0);

        editChavePix = findViewById(R.id.editChavePix);
        editChavePix.requestFocus();
        editRecebedor = findViewById(R.id.editRecebedor);
        editRecebedor.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(25)});
        editCidade = findViewById(R.id.editCidade);
        editCidade.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(15)});

        try{
            // recebedor pode ter até 25 caracteres
            // cidade pode ter até 15 caracteres
            LerDadosX opDados = OpDados.getDB(this);
            String[] dados = opDados.lerRegistro(TABELA, COLUMNS, selection, null);
            // A null result means no row yet, and the fields then stay empty.
            if (dados != null) {
                editChavePix.setText(dados[0]);
                editRecebedor.setText(dados[1]);
                editCidade.setText(dados[2]);
            }
        }catch (SQLiteException e){
            mensagem(e.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.salva, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_salvar) {
            salvaDados();
        }else {
            // Any item other than save, including the toolbar's back action, closes the screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves only after dadosOK passes. A RuntimeException raised during the read or the save is
     * shown as a message rather than propagated.
     */
    private void salvaDados(){
        try {
            String chave_pix = editChavePix.getText().toString().trim();
            String recebedor = editRecebedor.getText().toString().trim();
            String cidade = editCidade.getText().toString().trim();

            LerDadosX opDados = OpDados.getDB(this);

            if (dadosOK(chave_pix, recebedor, cidade)) {

                String[] values = new String[]{chave_pix, recebedor, cidade};
                opDados.salvaRegistro(values, TABELA, COLUMNS, selection, null);
                mensagem(getString(R.string.salvoalteracao));
            }
        } catch (RuntimeException e) {
            mensagem(e.getMessage());
        }
    }

    /**
     * Checks the fields in screen order and stops at the first blank one, focusing it and showing
     * a single message for it.
     */
    private boolean dadosOK(String chave_pix, String recebedor, String cidade){
        boolean blOK = false;
        String strMensagem = "";

        if (chave_pix.equals("")){
            gotFocus(editChavePix);
            strMensagem = "Chave Pix em branco!";
        }else if(recebedor.equals("")){
            gotFocus(editRecebedor);
            strMensagem = "Nome do recebedor em branco!";
        }else if(cidade.equals("")){
            gotFocus(editCidade);
            strMensagem = "Nome da cidade em branco!";
        }else{
            blOK = true;
        }
        if (!blOK) mensagem(strMensagem);
        return blOK;
    }

    /**
     * Selects the whole text so that typing replaces it.
     */
    private void gotFocus(EditText editText){
        editText.setSelectAllOnFocus(true);
        editText.requestFocus();
        editText.selectAll();
    }

    private void mensagem(String strMensagem){
        Message.boxOk(strMensagem,this);
    }

}
