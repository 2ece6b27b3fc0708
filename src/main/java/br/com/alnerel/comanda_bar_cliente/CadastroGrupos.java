/*
 * Lists every row of the grupos table, with its image, in a searchable list, and opens AlteraGrupo
 * to add or edit a group. geraMatrizes loads names, ids, a second integer list and image values
 * through OpDados.getGD, prefixes flagged names and binds a MySimpleArrayAdapter that also
 * receives the images. A typed search swaps in a SearchFilter adapter built from the same arrays
 * and sets the static renovardados flag, which onResume reads to decide whether to reload. An
 * empty table sends the user straight to the add screen.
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

public class CadastroGrupos extends AppCompatActivity{

	static final String TABELA = "grupos";
	static final String[] COLUMNS = new String[] {"id", "nome", "desativar", "imagem"};
	/**
	 * No selection is used for this table, so all rows are read, sorted first by controle and then
	 * by nome.
	 */
	static final String ORDER = "controle, nome";
	/**
	 * Id meaning "new group" when sent to AlteraGrupo.
	 */
	static final int INCLUIR_REG = -1;
	private String[] values;
	private ArrayAdapter<String> adapter;
	private int[] aidgrupo;
	/**
	 * Image values read alongside the names and passed by index to both adapters.
	 */
	private String[] aimagem;
	/**
	 * Static, so shared across instances; true means the list shows a filter result and needs a
	 * reload on resume.
	 */
	public static boolean renovardados;
	/**
	 * These rows are taller and use larger text than those on the account and client screens.
	 */
	final int txtviewheight = 38;
	final int txtviewSize = 28;

    private TextView textView;
	private EditText inputSearch;
	private ListView listView;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastros_com_filtro);

		ShowToolBar.setToolBar(this, R.mipmap.grupo);

		textView = findViewById(R.id.textView1);
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.busca, 0);

		inputSearch = findViewById(R.id.inputSearch);
		inputSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.busca, 0);
		inputSearch.setVisibility(View.GONE);

		//Limita a quantidade de caracteres a serem pesquisados
		InputFilter[] filterArray = new InputFilter[1];
		// With txtviewSize 28, the search allows at most 20 characters.
		filterArray[0] = new InputFilter.LengthFilter(txtviewSize -8);
		inputSearch.setFilters(filterArray);

		listView = findViewById(R.id.listView1);

        setOnClickListener();
        geraMatrizes();
    }

    private void setOnClickListener(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the other lists, this adapter's rows carry a ViewHolder tag, so the id
                // and the description come from it rather than from the view text.
                MySimpleArrayAdapter.ViewHolder viewHolder = (MySimpleArrayAdapter.ViewHolder) view.getTag();
                int id_grupo = viewHolder.id1;
                String grupo = viewHolder.descr;
                alterarGrupo(id_grupo, grupo);

                // The search is closed after opening the editor; if a filter was used,
                // renovardados stays true and onResume reloads the full list.
                inputSearch.setVisibility(View.GONE);
                inputSearch.setText("");
            }
        });

        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // An empty field, such as after the clear on close, does not refilter; only
                // geraMatrizes restores the full list.
                if(cs.length() > 0){
                    SearchFilter filtro = new SearchFilter(CadastroGrupos.this, txtviewheight, txtviewSize, 13);
                    // The filter receives the image array too, so the filtered rows keep their
                    // pictures; it searches the "* "-prefixed values from the last load.
                    adapter = filtro.filtro(cs.toString(), values, aidgrupo, null, null, null, aimagem, true);
                    listView.setAdapter(adapter);
                    // Marks the list as filtered for the next onResume.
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
                // The title toggles the search: closing empties it, hides the keyboard and reloads
                // the groups; opening shows and focuses the field.
                if(inputSearch.isShown()){
                    inputSearch.setVisibility(View.GONE);
                    inputSearch.setText("");
                    KeyboardUtils.hideKeyboard(CadastroGrupos.this);
                    geraMatrizes();
                }else{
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
				// The floating button always opens AlteraGrupo in add mode.
				alterarGrupo(INCLUIR_REG, "");
			}
		});
    }

    //Define o título da activity
	private void tituloActivity(){
		String resultado = getString(R.string.sel_grupo);
		textView.setText(resultado);
	}

	//Gera as matrizes e carrega as listas
	private void geraMatrizes(){
		tituloActivity();

		// Reset so that a null read leaves the list without an adapter.
		adapter = null;
    	GeraDadosX gd = OpDados.getGD(this);
		values = gd.lerDados(TABELA, COLUMNS, null, null, ORDER);
		if (values != null) {
            aidgrupo = gd.listaInteiro1();
            int[] tipo_grupo = gd.listaInteiro2();
            // All three lists are indexed in step with values, so each must hold at least
            // values.length entries.
            aimagem = gd.listaValor3();

            //Adicionar um caracter diferente na descrição conforme cada tipo de grupo.
            for (int x = 0; x < values.length; x++) {
                // A second integer of 1 adds "* "; for example, 1 with "Bebidas" shows "*
                // Bebidas", and any other value leaves the name unchanged.
                values[x] = (tipo_grupo[x] == 1? "* " + values[x] : values[x]);
            }

            adapter = new MySimpleArrayAdapter(this, values, aidgrupo, null, null, null, aimagem, txtviewheight, txtviewSize, 13);
        } else {
            //Não tem dados para exibir, então chama activity para cadastrar grupo
            alterarGrupo(INCLUIR_REG, "");
        }

		listView.setAdapter(adapter);
        // Cleared after each load, so resuming without a new filter keeps the current list.
        renovardados = false;
	}

    /**
     * Chama activity para cadastrar/alterar/excluir agrupamento de produtos em uma nova tela;
     * @param id_grupo ID do grupo que será alterado
     * @param grupo nome da descrição do grupo
     */
    public void alterarGrupo(int id_grupo, String grupo) {
    	Intent alterargrupo = new Intent (this, AlteraGrupo.class);
        // SINGLE_TOP reuses AlteraGrupo if it is already on top instead of adding another.
        alterargrupo.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	Bundle bundle = new Bundle();
    	// Only id_grupo (the id or INCLUIR_REG) and grupo are sent; unlike the client and account
    	// screens, no origem is added.
    	bundle.putInt("id_grupo", id_grupo);
    	bundle.putString("grupo", grupo);
    	alterargrupo.putExtras(bundle);
    	startActivity(alterargrupo);
    }

	@Override
	protected void onResume() {
		super.onResume();
		// The groups are reloaded on resume only after a filter has set the flag.
		if(renovardados){
			geraMatrizes();
		}
	}
}
