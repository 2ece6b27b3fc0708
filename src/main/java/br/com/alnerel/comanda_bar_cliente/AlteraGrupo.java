/*
 * Edits or inserts a row of the "grupos" table (name, disabled flag, image file name and sort
 * order) on a screen opened with a group id and name in its intent extras. An id equal to
 * Const.INCLUIR_REG means insert: the lowest free id is reserved at once, defaults are filled in,
 * and the delete item is disabled. Otherwise the row is read through LerDadosX. Saving writes
 * through LerDadosX and, in multi-user mode, mirrors to the local store through LerLocal. Deleting
 * is confirmed through GeneralDialogFragment and refused while active products reference the
 * group.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import classes.CopyImage;

import java.util.ArrayList;

public class AlteraGrupo extends AppCompatActivity
                                    implements GeneralDialogFragment.OnDialogFragmentClickListener {

    /**
     * Indexes into COLUMNS and into the array returned by lerRegistro; their order must match.
     */
    final int xNome=0, xDesativar=1, xImagem=2, xControle=3;
    final String TABELA = "grupos";
    final String[] COLUMNS = {"nome", "desativar", "imagem","controle"};
    private EditText editGrupo, editOrdem;
    private Spinner spinner1;
    private CheckBox checkBox;
    private String selection;
    private boolean incluir = false;
    private int id_grupo = -1;
    private String grupo = "";
    /**
     * Holds the group id for the "id = ?" selection shared by read, update and delete.
     */
    private final String[] selectionargs = new String[1];
    Menu overflow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alt_grupo);
        ShowToolBar.setToolBar(this, 0);

        final Bundle iParams = getIntent().getExtras();
        if (iParams != null) {
            id_grupo = iParams.getInt("id_grupo");
            grupo = iParams.getString("grupo");
            // A missing extras bundle leaves id_grupo at -1 and the screen in edit mode.
            incluir = (id_grupo == Const.INCLUIR_REG);
        }

        // Views and the image spinner must exist before setDefault or lerRegistro fill them.
        atribuiObjetos();

        selection = "id = ?";//Using filter (where) for update

        // For insert the reserved free id is kept both in id_grupo (written as the "id" column)
        // and in the selection argument.
        if (!incluir) {
            selectionargs[0] = String.valueOf(id_grupo);
        } else {
            id_grupo = buscaIdIncluir();
            selectionargs[0] = String.valueOf(id_grupo);
        }

        if (incluir) {
            setTitle(getString(R.string.tit_act_inclusao));
            setDefault();
        } else {
            setTitle(getString(R.string.tit_act_alteracao));
            lerRegistro();
        }

        //posiciona o cursor para digitação no final do edittext Nome
        editGrupo.setSelection(editGrupo.length());
        // Focuses the name with its text selected, after the cursor was placed at the end on the
        // line above.
        gotFocus(editGrupo); //dá foco no campo Nome
    }

    //-----------------------  Atribui objetos ao Layout   ------------------//
    private void atribuiObjetos() {
        editGrupo = findViewById(R.id.editNome);
        //limita o nome do grupo a 20 caracteres
        editGrupo.requestFocus();
        // The name is limited to 20 characters and the sort order to 3.
        editGrupo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        editOrdem = findViewById(R.id.editOrdenacao);
        //limita o campo Ordem a 3 caracteres
        editOrdem.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});

        checkBox = findViewById(R.id.chkDesativarGrupo);
        spinner1 = findViewById(R.id.spinner1);
        // Fills the spinner before any setSelection call in lerRegistro or setDefault.
        preencheSpinner1(); //preenche spinner1 com as imagens da pasta
        atrGotLostFocus();

    }

    //-----------------------  leitura banco de dados   ------------------//
    private void lerRegistro() { //trazer dados do Banco de dados

        String[] resultado;

        // A null result, meaning nothing was read, leaves the fields as the layout created them.
        LerDadosX db = OpDados.getDB(this);
        resultado = db.lerRegistro(TABELA, COLUMNS, selection, selectionargs);

        if (resultado != null) {
            editGrupo.setText(resultado[xNome]);
            checkBox.setChecked(!resultado[xDesativar].equals("0"));
            spinner1.setSelection(posicaoSpinner1(resultado[xImagem]));
            editOrdem.setText(resultado[xControle]);
        }
    }

    private void setDefault() {
        editGrupo.setText(grupo);
        // A new group's sort order defaults to its reserved id, e.g. id 5 shows "5".
        editOrdem.setText(String.valueOf(id_grupo));
        checkBox.setChecked(false);
        spinner1.setSelection(0);
    }

    //-----------------------  Menu toolbar   ------------------//
                /*Habilita botões de acordo com a rotina que chamou o Activity de inclusão/alteração */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.altera, menu);
        overflow = menu;
        // The delete item is enabled only in edit mode.
        configItemMenu(incluir);
        return true;
    }

    /**
     * The parameter shadows the field: true disables delete and shows the delete2 icon, false
     * enables it with the normal icon.
     */
    private void configItemMenu(boolean incluir) {
        // Itens do Menu > 0-Salvar, 1-Excluir, 2-Sair
        overflow.getItem(1).setEnabled(!incluir); //Excluir habilitado/desabilitado
        if(incluir) { //se incluir desabilita botão Excluir
            overflow.getItem(1).setIcon(R.mipmap.delete2);
        } else { //se alteração habilita botão Excluir
            overflow.getItem(1).setIcon(R.mipmap.delete);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch still returns the superclass result; any item other than save or delete
        // closes the activity first.
        switch(item.getItemId()) {
            case R.id.action_salvar:
                salvaDados();
                break;
            case R.id.action_excluir:
                msgExcluir();
                break;
            default:
                finish(); // Voltar para o activity anterior
        }
        return super.onOptionsItemSelected(item);
    }

    // OnfocusChangeListener para os campos de Edit Text
    private void atrGotLostFocus() {
        editGrupo.setOnFocusChangeListener((v, hasFocus) -> {
            if  (hasFocus) {
                gotFocus(editGrupo);
            }
        });
        editOrdem.setOnFocusChangeListener((v, hasFocus) -> {
            if  (hasFocus) {
                gotFocus(editOrdem);
            }
        });
    }

    //the onFocus event
    private void gotFocus(EditText editTex) {
        editTex.setSelectAllOnFocus(true);
        editTex.requestFocus();
        editTex.selectAll();
    }

    private void salvaDados() {
        String nome, imagem, desativar, ordem;
        desativar = "0";
        try {
            String msg = "";
            nome = editGrupo.getText().toString().trim();
            ordem = editOrdem.getText().toString().trim();
            // An empty order is stored as "0" and written back into the field.
            if (ordem.equals("")) {
                ordem = "0";
                editOrdem.setText(ordem);
            }
            if (checkBox.isChecked()) desativar = "1";
            // Spinner position 0 is stored as an empty image name; posicaoSpinner1 maps an empty
            // name back to position 0 when reading.
            if (spinner1.getSelectedItemPosition()>0) {
                imagem = spinner1.getSelectedItem().toString();
            } else {
                imagem = "";
            }

            LerDadosX db = OpDados.getDB(this);
            msg = getString(R.string.gg_erro);
            if (!nome.equals("")) {
                long result;
                if (incluir){
                    // An insert writes the reserved id explicitly, with values in the same order
                    // as these columns.
                    String[] columns = {"id", COLUMNS[xNome],COLUMNS[xDesativar],COLUMNS[xImagem],COLUMNS[xControle]};
                    String[] values = {String.valueOf(id_grupo), nome, desativar, imagem, ordem};
                    result = db.incluiRegistro(TABELA, columns, values);

                    if(result > 0) {
                        // After a successful insert the screen switches to edit mode, so the next
                        // save updates the same row and delete is enabled.
                        incluir = false;
                        configItemMenu(false);
                        msg = getString(R.string.salvoinclusao);
                        // In multi-user mode the insert is repeated locally with no selection.
                        if (MainActivity.multi_usuario) {
                            //Grava registro no SQLite
                            salva_DBLocal(true, values, TABELA, columns, null, null);
                        }
                    }

                } else {
                    // Four values in COLUMNS order for the update keyed by the id selection.
                    String[] values = {nome, desativar, imagem, ordem};
                    //salva dados
                    result = db.salvaRegistro(values, TABELA, COLUMNS, selection, selectionargs);
                    if(result > 0) {
                        msg = getString(R.string.salvoalteracao);
                        // incluir is false here, so the local mirror updates; if that update
                        // throws, salva_DBLocal falls back to an insert.
                        if (MainActivity.multi_usuario) { //atualiza banco SQLite no App
                            salva_DBLocal(incluir, values, TABELA, COLUMNS, selection, selectionargs);
                        }
                    }
                }
                //indica alteração e renova dados da activity de chamada
                CadastroGrupos.renovardados = true;
            }  else {
                // A blank name writes nothing and shows only the blank-name message.
                msg = getString(R.string.nomeembranco);
            }
            mensagem(msg);
        }
        catch (RuntimeException e) {
            mensagem( e.getMessage());
        }
    }

    /**
     * Chooses a local insert or update; an SQLiteException from either is answered by an insert,
     * and an exception from that insert propagates to the caller.
     */
    private void salva_DBLocal (boolean incluir, String[] values, String table,
                                       String[] columns, String where, String[] args) {
        LerLocal lerLocal = new LerLocal(this);

        try {
            if(incluir) {
                lerLocal.incluiRegistro(table, columns, values);
            } else {
                lerLocal.salvaRegistro(values, table, columns, where, args);
            }

        } catch (SQLiteException e) {
            lerLocal.incluiRegistro(table, columns, values);
        }
    }

    private void preencheSpinner1() {
		CopyImage copyImage = new CopyImage(this);
		// The image list from CopyImage feeds a plain text spinner, so each item is a file name
		// string.
		ArrayList<String> listaImagens = copyImage.listaImagensPasta(true);

		ArrayAdapter<String> adapterSp = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, listaImagens);

        adapterSp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(adapterSp); //link adapter to spinner1
    }

    private int posicaoSpinner1(String item) {
        // An empty stored name is looked up as " None".
        item = (item.equals("") ? " None" : item);

        // Linear search comparing the name with each spinner item.
        for(int i= 0;i<spinner1.getCount();i++) {
            if (item.equals(spinner1.getItemAtPosition(i))) {
                return i;
            }
        }
        // A name not in the list, such as an image no longer present, falls back to position 0.
        return 0;
    }

    //-------------   Exclusão de grupo confirmando-----------------//
    public void msgExcluir() {
        String title = getString(R.string.tit_conf_excl_reg);
        String msg = getString(R.string.msg_conf_excl_reg);

        mensagemBoxYesNo(title, msg);
    }

    /**
     * Called from the dialog OK callback; unlike the account screen this removes the row itself.
     */
    private void excluirRegistro() {
        String msg;

        LerDadosX db = OpDados.getDB(this);
        try {
            // A group referenced by any product with ctrreg = 1 is kept, and its name field is
            // reset to the caption passed in.
            if (seTemRelacao(db)) {
                mensagem(getString(R.string.grupotemvinculo));
                editGrupo.setText(grupo);

            } else {
                //exclui registro e, se excluído, também no banco local
                db.excluirRegistros(TABELA, selection, selectionargs);
                // The local copy is deleted only when the remote delete reports a positive
                // response.
                if (db.getResposta() > 0) {
                    LerLocal lerLocal = new LerLocal(this);
                    lerLocal.excluirRegistros(TABELA, selection, selectionargs);
                }

                //indica alteração e renova dados da activity de chamada
                CadastroGrupos.renovardados = true;

                // The success message, the refresh flag and finish run without re-checking the
                // delete response.
                msg = getString(R.string.excluidoregistro);
                mensagem(msg);

                this.finish();
            }
        } catch (Exception e) {
            mensagem( e.getMessage());
        }
    }

    private boolean seTemRelacao(LerDadosX db) {
        //verifica se há produtos ativos vinculados ao grupo
        String[] whereArgs = {"1", String.valueOf(id_grupo)};
        // Counts products with ctrreg = 1 whose id_grupo is this group.
        int resultado = db.quantRegistros("produtos", "WHERE ctrreg = ? AND id_grupo = ?", whereArgs);
        return (resultado > 0);
    }

    /**--- rotina para retornar o ID livre para incluir novo grupo----*/
    private int buscaIdIncluir() {
    	GetFreeIdTable getFreeId = new GetFreeIdTable(this);
    	// Lowest unused "id" in "grupos", with no filter.
    	return getFreeId.getMenorIdLivre("grupos", "id", null, null);
	}

    //-------------   Show box messages with yesNo Callback -------------------------------//
    private void mensagemBoxYesNo(String title, String msg) {
        // The answer arrives through onOkClicked or onCancelClicked below.
        GeneralDialogFragment dialog = GeneralDialogFragment.newInstance(title, msg);
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    //---Interface of class GeneralDialogFragment
    @Override
    public void onOkClicked(GeneralDialogFragment dialog) {
        // Dismisses the dialog before deleting, because excluirRegistro may finish the activity.
        dialog.dismiss();
        excluirRegistro();
    }

    @Override
    public void onCancelClicked(GeneralDialogFragment dialog) {
        dialog.dismiss();
    }

    private void mensagem(String msg) {
        Message.boxOk(msg, this);
    }
}
