/*
 * Creates or edits one row of the "locais" table, holding a name, a printer, last coupon and order
 * numbers, a target location to replicate to and a report flag. onCreate takes the id and name
 * from the intent extras, builds the views and spinners, then either loads the stored row or, for
 * a new record, proposes the lowest free id. Saving writes to the OpDados database and, in
 * multi-user mode, mirrors the same values into the LerLocal database. The shared selection and
 * selectionargs always point at the id last stored, so updates and deletes target that row even if
 * the id field was retyped. Deleting goes through a yes/no dialog whose answers come back through
 * the fragment listener methods.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import classes.StringWithTag;

import java.util.ArrayList;

public class AlteraLocal extends AppCompatActivity implements
        AdapterView.OnItemSelectedListener, GeneralDialogFragment.OnDialogFragmentClickListener {

    /**
     * Positions of each column in COLUMNS, used to index both the row read by lerRegistro and the
     * values array built in salvaDados, so they must stay in step with COLUMNS.
     */
    final int xIdLocal = 0,
            xNome = 1,
            xIdImpressora = 2,
            xUltCupom = 3,
            xUltPedido = 4,
            xReplicar = 5,
            xEnviarRel = 6;

    final String TABELA = "locais";
    final String[] COLUMNS = {"id", "nome", "id_impressora", "numero_cupom", "numero_pedido",
            "replicar", "enviar_relatorio"};

    private EditText editIdLocal,
            editNome,
            editUltPedido,
            editUltCupom;

    private CheckBox checkEnviarRelatorio;
    private Spinner spinner1;
    private Spinner spinner2;

    private String selection;
    /**
     * Single-element argument array for selection, shared by reads, updates and deletes; element 0
     * holds the id of the row currently stored, and is only moved to a new id after a successful
     * save.
     */
    private final String[] selectionargs = new String[1];

    /**
     * Null until onCreateOptionsMenu runs; configItemMenu depends on it being set.
     */
    Menu overflow;

    /**
     * True while the row does not yet exist in the table; cleared after the first successful
     * insert so later saves become updates.
     */
    private boolean incluir = false;
    private int id_local = -1;
    private String nome = "";
    private int id_impressora = 0;
    private int id_local_replicar = 0;

    //-----------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alt_local);

        ShowToolBar.setToolBar(this, 0);

        // Without extras the defaults stay in place: id -1, empty name, edit mode.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id_local = bundle.getInt("id_local");
            nome = bundle.getString("nome");
            incluir = id_local == Const.INCLUIR_REG;
        }

        // Runs while id_local still holds the value from the extras, so the visibility checks and
        // the exclusion in the locations spinner use that value, not the free id looked up below.
        atribuiObjetos();

        selection = COLUMNS[xIdLocal] + " = ?";

        // For a new record the lowest unused id is placed in both the field and selectionargs.
        id_local = incluir ? buscaIdIncluir() : id_local;
        selectionargs[0] = String.valueOf(id_local);

        if (!incluir) {
            setTitle(getString(R.string.tit_act_alteracao));
            lerRegistro();
        } else {
            setTitle(getString(R.string.tit_act_inclusao));
            editNome.setText(nome);
            editIdLocal.setText(String.valueOf(id_local));
        }

        // Puts the cursor after the last character of the name.
        editNome.setSelection(editNome.length());
    }

    //-----------------------------------------------------------

    private void atribuiObjetos() {
        editIdLocal = findViewById(R.id.editIdLocal);
        // Length filters cap input at 3 digits for the id, 14 characters for the name, 3 for the
        // coupon and 4 for the order number.
        editIdLocal.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});

        editNome = findViewById(R.id.editNome);
        editNome.requestFocus(); //FORÇAR O FOCO
        editNome.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});

        editUltCupom = findViewById(R.id.editUltCupom);
        editUltCupom.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        // The last-coupon label and field are shown only for ids up to 1.
        if (id_local > 1) {
            TextView textView = findViewById(R.id.txtUltCupom);
            textView.setVisibility(View.GONE);
            editUltCupom.setVisibility(View.GONE);
        }

        editUltPedido = findViewById(R.id.editUltPedido);
        editUltPedido.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        checkEnviarRelatorio = findViewById(R.id.checkEnviarRelatorio);

        spinner1 = findViewById(R.id.spinner1);
        spinner1.setOnItemSelectedListener(this);
        preencheSpinnerImpressoras();

        spinner2 = findViewById(R.id.spinner2);
        spinner2.setOnItemSelectedListener(this);
        preencheSpinnerLocais();

        // Location 1 hides the order-app link text.
        if (id_local == 1) {
            TextView textView = findViewById(R.id.textUrlPedido);
            textView.setVisibility(View.GONE);
        }
    }

    //-----------------------------------------------------------

    private void lerRegistro() {
        // Returns one string per column in COLUMNS order, or null when no row matches, in which
        // case the fields keep their initial contents.
        String[] dados = OpDados.getDB(this).lerRegistro(TABELA, COLUMNS, selection, selectionargs);

        if (dados != null) {

            editIdLocal.setText(dados[xIdLocal]);
            editNome.setText(dados[xNome]);

            // Integer.parseInt throws on a non-numeric stored value; the spinner is then matched
            // by the tag id, falling back to position 0.
            id_impressora = Integer.parseInt(dados[xIdImpressora]);
            spinner1.setSelection(getIndexSpinner(spinner1, id_impressora));

            editUltCupom.setText(dados[xUltCupom]);
            editUltPedido.setText(dados[xUltPedido]);

            // Any stored value other than "0" counts as checked.
            checkEnviarRelatorio.setChecked(!dados[xEnviarRel].equals("0"));

            id_local_replicar = Integer.parseInt(dados[xReplicar]);
            spinner2.setSelection(getIndexSpinner(spinner2, id_local_replicar));
        }
    }

    //-----------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.altera, menu);
        overflow = menu;
        // New records and ids 1 and 2 get the delete item disabled.
        if (incluir || id_local < 3) {
            configItemMenu(true);
        }
        return true;
    }

    /**
     * Assumes the delete action is the item at index 1 of the inflated menu; novo true disables it
     * and swaps in the greyed icon.
     */
    private void configItemMenu(boolean novo) {
        overflow.getItem(1).setEnabled(!novo);
        if (novo) {
            overflow.getItem(1).setIcon(R.mipmap.delete2);
        } else {
            overflow.getItem(1).setIcon(R.mipmap.delete);
        }
    }

    //-----------------------------------------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if ( id == R.id.action_salvar ) {
            salvaDados();
        } else if ( id == R.id.action_excluir ) {
            msgExcluir();
        } else {
            // Any other item, such as the toolbar back arrow, closes the screen without saving.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    //-----------------------------------------------------------

    private void salvaDados() {
        try {
            // An empty or non-numeric id becomes 0, which dadosOK then rejects.
            id_local = Integer.parseInt(editIdLocal.getText().toString().trim());
        } catch (Exception ignored) {
            id_local = 0;
        }

        nome = editNome.getText().toString().trim();

        if (!dadosOK()) return;

        try {
            String id_impressora_str = String.valueOf(id_impressora);
            String numero_cupom = editUltCupom.getText().toString().trim();
            String numero_pedido = editUltPedido.getText().toString().trim();
            String id_local_replicar_str = String.valueOf(id_local_replicar);
            String enviar_relatorio = checkEnviarRelatorio.isChecked() ? "1" : "0";

            LerDadosX Crud = OpDados.getDB(this);

            // Values in COLUMNS order; the spinner values come from the fields updated by
            // onItemSelected.
            String[] dados = {String.valueOf(id_local), nome, id_impressora_str, numero_cupom,
                    numero_pedido, id_local_replicar_str, enviar_relatorio};
            // Stays the error text unless the insert or update reports more than zero rows.
            String msg = getString(R.string.gg_erro);

            if (incluir) {
                if (Crud.incluiRegistro(TABELA, COLUMNS, dados) > 0) {
                    msg = getString(R.string.salvoinclusao);
                    incluir = false;
                    if (MainActivity.multi_usuario) {
                        // The local copy is written only after the main insert succeeds.
                        salva_DBLocal(true, dados, TABELA, COLUMNS, null, null);
                    }
                    selectionargs[0] = dados[xIdLocal];
                }
            } else {
                // Updates target the id last saved (selectionargs), which may differ from the id
                // now typed in the field; after a save selectionargs holds the typed id.
                if (Crud.salvaRegistro(dados, TABELA, COLUMNS, selection, selectionargs) > 0) {
                    msg = getString(R.string.salvoalteracao);
                    if (MainActivity.multi_usuario) {
                        // Called before selectionargs is moved to the new id, so the local copy is
                        // updated by the same old id used for the main update.
                        salva_DBLocal(incluir, dados, TABELA, COLUMNS, selection, selectionargs);
                    }
                    selectionargs[0] = dados[xIdLocal];
                }
            }

            // After a save the delete item follows the saved id: disabled for ids below 3, enabled
            // otherwise.
            configItemMenu(id_local < 3);

            // Set even when the save failed, so the list screen reloads on return.
            CadastroLocais.renovardados = true;

            mensagem(msg);

        } catch (RuntimeException ex) {
            mensagem(ex.getMessage());
        }
    }

    //--------------------------------------------------------------

    private boolean dadosOK() {

        // For example, an empty id field parses to 0 and stops here with the id message.
        if (id_local <= 0){
            mensagem(getString(R.string.idlocalmaiorzero));
            return false;
        }
        if (nome.equals("")) {
            mensagem(getString(R.string.nomeembranco));
            return false;
        }
        return true;
    }

    //-------------------------------------------------------------

    private void salva_DBLocal(boolean incluir, String[] valores, String TABELA,
                              String[] COLUNAS, String selection, String[] selectionargs) {

        LerLocal Crud = new LerLocal(this);
        try {
            if (incluir) {
                Crud.incluiRegistro(TABELA, COLUNAS, valores);
            } else {
                Crud.salvaRegistro(valores, TABELA, COLUNAS, selection, selectionargs);
            }
        } catch (SQLiteException ignored) {
            // If the update throws an SQLiteException, the values are inserted instead; an
            // exception from that insert is not caught here.
            Crud.incluiRegistro(TABELA, COLUNAS, valores);
        }
    }

    //-------------------------------------------------------------

    public void msgExcluir() {
        // Only ids above 1 reach the confirmation; 0 and 1 get the cannot-delete message.
        if (id_local > 1) {
            mensagemBoxYesNo(getString(R.string.tit_conf_excl_reg), getString(R.string.msg_conf_excl_reg));
        } else {
            mensagem(getString(R.string.localnaopodeexcluir));
        }
    }

    //--------------------------------------------------------------

    private void excluirRegistro() {

        LerDadosX Crud = OpDados.getDB(this);
        try {
            // Checks for linked products first; the name field is reset to the last loaded or
            // saved name before returning.
            if (seTemRelacao(Crud)) {
                mensagem(getString(R.string.localtemvinculo));
                editNome.setText(nome);
                return;
            }

            // Deletes by selectionargs, the id last stored, while seTemRelacao checks the id_local
            // field.
            Crud.excluirRegistros(TABELA, selection, selectionargs);
            // The local copy is deleted only when the main delete reports removed rows.
            if (Crud.getResposta() > 0) {
                LerLocal CrudLocal = new LerLocal(this);
                CrudLocal.excluirRegistros(TABELA, selection, selectionargs);
            }
            CadastroLocais.renovardados = true;

            mensagem(getString(R.string.excluidoregistro));
            // The screen closes after any delete that did not throw, whatever the row count.
            finish();

        } catch (Exception e) {
            mensagem(e.getMessage());
        }
    }

    //------------------------------------------------------

    private boolean seTemRelacao(LerDadosX Crud) {
        String tabela = "produtos";
        String[] relation = {"ctrreg", "id_local"};
        // Counts products with ctrreg equal to 1 whose id_local is this location's current id; any
        // match blocks deletion.
        String Where = "WHERE " + relation[0] + " = ? AND " + relation[1] + " = ?";
        String[] argumentos = {"1", String.valueOf(id_local)};
        return Crud.quantRegistros(tabela, Where, argumentos) > 0;
    }

    //------------------------------------------------------------
    //------------------------------------------------------------

    private void preencheSpinnerImpressoras() {
        String tabela = "impressoras";
        String[] colunas = {"id", "nome"};
        String coluna = colunas[0];
        // In single-user mode printers whose imprimirvia is 3 are left out; id 0 is always
        // excluded.
        String filtroVia = !MainActivity.multi_usuario ? "AND imprimirvia != 3" : "";
        String _Where = coluna + " > 0 " + filtroVia;

        try {
            ArrayList<StringWithTag> list = lerDadosWithTag(tabela, colunas, _Where, null, coluna);
            ArrayAdapter<StringWithTag> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // If loading throws, the spinner has no adapter, getCount is 0, and getIndexSpinner
            // returns 0.
            spinner1.setAdapter(adapter);
        } catch (Exception e) {
            mensagem(e.getMessage());
        }
    }

    //------------------------------------------------------------
    //------------------------------------------------------------

    private void preencheSpinnerLocais() {
        String tabela = "locais";
        String[] colunas = {"id", "nome"};
        String coluna = colunas[0];
        // Excludes the location being edited, so a location cannot be chosen as its own
        // replication target.
        String _Where = coluna + " != ?";
        String idTemp[] = {String.valueOf(id_local)};

        try {
            ArrayList<StringWithTag> list = lerDadosWithTag(tabela, colunas, _Where, idTemp, coluna);
            ArrayAdapter<StringWithTag> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner2.setAdapter(adapter);
        } catch (Exception e) {
            mensagem(e.getMessage());
        }
    }

    //----------------------------------------------------------
    //----------------------------------------------------------

    private ArrayList<StringWithTag> lerDadosWithTag(String table, String[] columns,
                                                     String selection, String[] selectionArgs,
                                                     String table_column) throws SQLiteException {
        ArrayList<StringWithTag> lista = new ArrayList<>();
        ContentValues[] dados = OpDados.getGD(this).lerDadosCV(table, columns, selection, selectionArgs, table_column);
        // A null result yields an empty list rather than an exception.
        if (dados != null) {
            for (ContentValues row : dados) {
                // The visible text is the "nome" column and the tag is the "id" column;
                // onItemSelected and getIndexSpinner both read the tag as the id.
                lista.add(new StringWithTag(row.getAsString("nome"), row.getAsInteger("id")));
            }
        }
        return lista;
    }

    //--------------------------------------------------------------

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        StringWithTag selecao;
        // A spinner with an adapter also reports its initial item, so for a new record
        // id_impressora and id_local_replicar take the ids of the first entries without any user
        // action.
        selecao = (StringWithTag) parent.getItemAtPosition(pos);
        if (parent.getId() == R.id.spinner1) {
            id_impressora = (int) selecao.tag;
        } else if (parent.getId() == R.id.spinner2) {
            id_local_replicar = (int) selecao.tag;
        }
    }

    //---------------------------------------------------------------

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    //-----------------------------------------------------------

    private int getIndexSpinner(Spinner spinner, int value) {
        StringWithTag item;
        // Linear search by tag; for example, tags 2, 5, 7 and value 5 return 1, while value 9
        // returns 0 and silently selects the first entry.
        for (int cont=0; cont < spinner.getCount(); cont++) {
            item = (StringWithTag) spinner.getItemAtPosition(cont);
            if ((int) item.tag == value) {
                return cont;
            }
        }
        return 0;
    }

    //--------------------------------------------------------------
    //--------------------------------------------------------------

    private int buscaIdIncluir(){
        GetFreeIdTable Crud = new GetFreeIdTable(this);
        // Looks for the smallest id not yet used in the id column of "locais", with no extra
        // filter.
        return Crud.getMenorIdLivre(TABELA, COLUMNS[xIdLocal], null, null);
    }

    private void mensagem(String s) {
        Message.boxOk(s, this);
    }

    //------------------------------------------------------------------------
    //------------------------------------------------------------------------

    public void instalaAppPedido_Click(View view) {
        // Opens the store listing of the orders app through a web address; if no activity can
        // handle it, the market scheme is tried, and that second attempt is not wrapped.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=br.com.alnerel.pedidos_clientes")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=br.com.alnerel.pedidos_clientes")));
        }
    }

    private void mensagemBoxYesNo(String title, String msg) {
        // The answer returns through onOkClicked or onCancelClicked, which this activity
        // implements as the dialog listener.
        GeneralDialogFragment dialog = GeneralDialogFragment.newInstance(title, msg);
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onOkClicked(GeneralDialogFragment dialog) {
        // The dialog is dismissed before the delete, which may finish the activity.
        dialog.dismiss();
        excluirRegistro();
    }

    @Override
    public void onCancelClicked(GeneralDialogFragment dialog) {
        dialog.dismiss();
    }

} //------------------------------------------------------------------
