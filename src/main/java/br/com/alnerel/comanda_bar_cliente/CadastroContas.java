/*
 * Shows the rows of the contas table whose ctrreg is 1 as a searchable list and opens AlteraConta
 * to add, change or remove one. onCreate wires the listeners and then calls geraMatrizes, which
 * reads names and ids through OpDados.getGD, marks some names with "* " and binds a
 * MySimpleArrayAdapter. Typing in the hidden-by-default search field replaces that adapter with
 * one from SearchFilter and raises the static renovardados flag. onResume uses that flag to decide
 * whether to rebuild the full list. If the query yields no rows, the add screen is opened at once.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class CadastroContas extends AppCompatActivity {

    final String TABELA = "contas";
    final String[] COLUMNS = new String[] {"id", "nome", "desativar"};
    final String ORDER = "nome";
    /**
     * Same table as CadastroClientes, but only rows with ctrreg equal to 1 are listed.
     */
    final String SELECTION = "ctrreg = 1";
    /**
     * Id meaning "new account" when passed to AlteraConta.
     */
    final int INCLUIR_REG = -1;
    private TextView textView;
    private EditText inputSearch;
    private ListView listView;
    private String[] values;
    private ArrayAdapter<String> adapter;
    private int[] aidconta;
    /**
     * Shared by all instances because it is static; while true, onResume rebuilds the list from
     * the database.
     */
    public static boolean renovardados;
    final int txtviewheight = 32;
    /**
     * Text size for each row; it also sets the search length limit below.
     */
    final int txtviewSize = 24;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastros_com_filtro);

        ShowToolBar.setToolBar(this, R.mipmap.conta);

        textView = findViewById(R.id.textView1);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.busca, 0);

        inputSearch = findViewById(R.id.inputSearch);
        inputSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.busca, 0);
        inputSearch.setVisibility(View.GONE);

        //Limita a quantidade de caracteres a serem pesquisados
        InputFilter[] filterArray = new InputFilter[1];
        // With txtviewSize 24, this allows up to 22 characters.
        filterArray[0] = new InputFilter.LengthFilter(txtviewSize - 2);
        inputSearch.setFilters(filterArray);

        listView = findViewById(R.id.listView1);

        setOnClickListener();
        geraMatrizes();
    }

    private void setOnClickListener(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Obtém o 'id' que deve ser passado pois na exibição é apresentado o campo 'nome' (descr) e é necessário o 'id'.
                int id_mesa = (int) view.getTag();
                // The row view is cast to TextView, and its trimmed text becomes the name sent to
                // the editor.
                String nome = ((TextView)view).getText().toString().trim();
                alterarConta(id_mesa, nome);
                // The search is closed after opening the editor; if a filter was active,
                // renovardados is still true, so returning here reloads the whole list.
                inputSearch.setVisibility(View.GONE);
                inputSearch.setText("");
            }
        });

        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Clearing the field produces length 0 and is skipped, so the filtered adapter
                // stays until geraMatrizes runs.
                if(cs.length() > 0){
                    SearchFilter filtro = new SearchFilter(CadastroContas.this, txtviewheight, txtviewSize, 99);
                    // Filtering works on the values and aidconta arrays from the last
                    // geraMatrizes, so it sees the "* " prefixes already applied.
                    adapter = filtro.filtro(cs.toString(), values, aidconta, null, null, null, null,true);
                    listView.setAdapter(adapter);
                    // Flags the filtered list for a rebuild when the activity resumes.
                    renovardados = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,    int arg2, int arg3) { }

            @Override
            public void afterTextChanged(Editable arg0) {  }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the search is open, it is closed and emptied, the keyboard is hidden and the
                // full list is read again; otherwise the field is shown and given focus.
                if(inputSearch.isShown()){
                    inputSearch.setVisibility(View.GONE);
                    inputSearch.setText("");
                    KeyboardUtils.hideKeyboard(CadastroContas.this);
                    geraMatrizes();
                } else {
                    inputSearch.setVisibility(View.VISIBLE);
                    inputSearch.setClickable(true);
                    inputSearch.setFocusable(true);
                    inputSearch.requestFocus();
                }
            }
        });

        //Determina a OnClickListener para o botão flutuante
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floating button opens AlteraConta for a new account with an empty
                // description.
                alterarConta(INCLUIR_REG, "");
            }
        });
    }

    //Gera as matrizes
    private void geraMatrizes(){
        tituloActivity();

        // Reset before reading, so a null result binds no adapter to the list.
        adapter = null;
        GeraDadosX gd = OpDados.getGD(this);

        values = gd.lerDados(TABELA, COLUMNS, SELECTION, null, ORDER);
        if(values != null) {
            // aidconta and the second integer list line up by index with values, and later clicks
            // and filters rely on that alignment.
            aidconta = gd.listaInteiro1();
            int[] tipo_conta_list = gd.listaInteiro2();

            //Adicionar um caracter diferente na descrição conforme cada tipo de conta.
            for(int x=0; x < values.length; x++) {
                // Only a second integer of 1 adds a prefix; for example, 1 with "Mesa 3" becomes
                // "* Mesa 3", and 0 leaves "Mesa 3" as is.
                values[x] = (tipo_conta_list[x] == 1? "* " + values[x] : values[x]);
            }

            adapter = new MySimpleArrayAdapter(this, values, aidconta, txtviewheight, txtviewSize);

        } else {
            //Não tem dados para exibir, então chama alterarConta.
            alterarConta(INCLUIR_REG, "");
        }

        listView.setAdapter(adapter);
        // Lowered after each rebuild so that the next onResume skips reloading unless a filter
        // raises it again.
        renovardados = false;
    }

    //Define o título da activity
    private void tituloActivity(){
        String resultado = getString(R.string.sel_mesa);
        textView.setText(resultado);
    }

    /**
     * Chama activity para cadastrar/alterar/excluir contas em uma nova tela;
     * @param id_conta (Recebe o ID da conta que será alterada)
     * @param conta (Recebe a descrição da conta)
     */
    private void alterarConta(int id_conta, String conta) {
        // here i want to start nested activity
        Intent alterarconta = new Intent(CadastroContas.this, AlteraConta.class);
        // SINGLE_TOP keeps a second AlteraConta from stacking if one is already on top.
        alterarconta.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle enviodados = new Bundle();
        // The extras are id_conta (the id or INCLUIR_REG), conta (the row text) and origem (this
        // screen's constant).
        enviodados.putInt("id_conta", id_conta);
        enviodados.putString("conta", conta);
        enviodados.putInt("origem", Const.ORIGEM_CADASTRO_CONTAS);

        // Attach all the objects to the Intent object.
        alterarconta.putExtras(enviodados);
        startActivity(alterarconta);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds only when renovardados is set, which avoids a database read on every resume.
        if (renovardados) {
            geraMatrizes();
        }
    }
}
