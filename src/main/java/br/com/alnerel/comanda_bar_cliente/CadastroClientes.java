/*
 * Lists the rows of the contas table whose ctrreg is 2, lets the user narrow that list with a
 * search field, and opens AlteraCliente to add or edit one. geraMatrizes reads the names and two
 * parallel integer lists through OpDados.getGD, prefixes each name and binds a
 * MySimpleArrayAdapter. Typing in the search field swaps in an adapter built by SearchFilter
 * instead. The static renovardados flag links the two paths: filtering sets it, geraMatrizes
 * clears it, and onResume reloads the full list only while it is set. When the query returns
 * nothing, the add screen opens straight away.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class CadastroClientes extends AppCompatActivity{

    final String TABELA = "contas";
    final String[] COLUMNS = new String[] {"id", "nome", "desativar"};
    final String ORDER = "nome";
    /**
     * Only rows with ctrreg equal to 2 are listed, sorted by nome.
     */
    final String SELECTION = "ctrreg = 2";

    /**
     * Id sent to AlteraCliente to mean a new record; existing rows send their id from the id
     * column.
     */
    final int INCLUIR_REG = -1;
    private TextView textView;
    private EditText inputSearch;
    private ListView listView;
    private String[] values;
    private ArrayAdapter<String> adapter;
    private int[] aidconta;
    /**
     * Static, so every instance shares it; true means the list on screen is filtered and must be
     * rebuilt from the database on the next onResume.
     */
    public static boolean renovardados;
    /**
     * Row height and text size handed to both the list adapter and SearchFilter.
     */
    final int txtviewheight = 32;
    final int txtviewSize = 24;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastros_com_filtro);

        ShowToolBar.setToolBar(this, R.mipmap.clientes);

        textView = findViewById(R.id.textView1);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.busca, 0);

        inputSearch = findViewById(R.id.inputSearch);
        inputSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.busca, 0);
        // The search field starts hidden; tapping the title shows it.
        inputSearch.setVisibility(View.GONE);

        //Limita a quantidade de caracteres a serem pesquisados
        InputFilter[] filterArray = new InputFilter[1];
        // With txtviewSize 24, the search accepts at most 22 characters.
        filterArray[0] = new InputFilter.LengthFilter(txtviewSize -2);
        inputSearch.setFilters(filterArray);

        listView = findViewById(R.id.listView1);

        setOnClickListener();
        geraMatrizes();
    }

    private void setOnClickListener(){
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Obtém o 'id' que deve ser passado pois na exibição é apresentado o campo 'nome' e é necessário o 'id'.
            int id_cliente = (int) view.getTag();
            // The name is the row text with surrounding spaces trimmed; the row must be a TextView
            // whose tag is an Integer id, or these casts throw.
            String nome = ((TextView)view).getText().toString().trim();
            alterarCliente(id_cliente, nome);
            // The search is hidden and cleared after the editor is started; renovardados stays
            // true if a filter was applied, so onResume restores the full list.
            inputSearch.setVisibility(View.GONE);
            inputSearch.setText("");
        });

        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Empty text is ignored here, including the clear done when the search closes, so
                // the full list comes back only through geraMatrizes.
                if(cs.length() > 0){
                    // A new SearchFilter is built on each change and matches against the prefixed
                    // values and ids kept from the last geraMatrizes.
                    SearchFilter filtro = new SearchFilter(CadastroClientes.this, txtviewheight, txtviewSize, 99);
                    adapter = filtro.filtro(cs.toString(), values, aidconta, null, null, null, null,true);
                    listView.setAdapter(adapter);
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
                // The title acts as a toggle: closing clears the text, hides the keyboard and
                // reloads the unfiltered list; opening shows and focuses the field.
                if(inputSearch.isShown()){
                    inputSearch.setVisibility(View.GONE);
                    inputSearch.setText("");
                    KeyboardUtils.hideKeyboard(CadastroClientes.this);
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
                // The floating button always opens the editor in add mode with an empty name.
                alterarCliente(INCLUIR_REG, "");
            }
        });
    }

    //Define o título da activity
    private void tituloActivity(){
        String resultado = getString(R.string.sel_cliente);
        textView.setText(resultado);
    }

    //Gera as matrizes
    private void geraMatrizes(){
        tituloActivity();

        // Reset first, so an empty query leaves the list with no adapter.
        adapter = null;
        GeraDadosX gd = OpDados.getGD(this);
        values = gd.lerDados(TABELA, COLUMNS, SELECTION, null, ORDER);
        if(values != null) {
            aidconta = gd.listaInteiro1();
            // Both integer lists are read by index in step with values, so each must be at least
            // as long as values.
            int[] tipo_pessoa_list = gd.listaInteiro2();

            //Adicionar um caracter diferente na descrição conforme cada tipo de pessoa.
            for (int x = 0; x < values.length; x++) {
                // The prefix depends on the second integer: 1 gives "* ", 2 gives "# ", and any
                // other value gives none; for example, 2 with "Ana" shows "# Ana".
                values[x] = (tipo_pessoa_list[x] == 1? "* " : (tipo_pessoa_list[x] == 2?"# " : "")) + values[x];
            }

            adapter = new MySimpleArrayAdapter(this, values, aidconta, txtviewheight, txtviewSize);
        } else {
            //Não tem dados para exibir, então chama alterarCliente.
            alterarCliente(INCLUIR_REG, "");
        }

        listView.setAdapter(adapter);
        // Cleared after each rebuild, so a later onResume keeps this list unless a new filter is
        // typed.
        renovardados = false;
    }

    /**
     * Chama activity para cadastrar/alterar/excluir clientes em uma nova tela;
     * @param id_cliente (Recebe o ID do cliente que será alterado)
     * @param cliente (Recebe a descrição do cliente)
     */
    private void alterarCliente(int id_cliente, String cliente) {
        // here i want to start nested activity
        Intent alterarconta = new Intent(this, AlteraCliente.class);
        // SINGLE_TOP reuses the editor if it is already on top instead of stacking a second copy.
        alterarconta.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle enviodados = new Bundle();
        // The extras carry the id (or INCLUIR_REG), the row text under nome, and origem
        // identifying this screen as the caller.
        enviodados.putInt("id_conta", id_cliente);
        enviodados.putString("nome", cliente);
        enviodados.putInt("origem", Const.ORIGEM_CADASTRO_CLIENTES);

        // Attach all the objects to the Intent object.
        alterarconta.putExtras(enviodados);
        startActivity(alterarconta);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list is reloaded only when flagged; otherwise the list built in onCreate or the last
        // rebuild stays.
        if (renovardados) {
            geraMatrizes();
        }
    }
}
