/*
 * Lists the places in the locais table with id above zero and opens AlteraLocal for the tapped
 * row, or for a new record from the button. geraMatrizes fills values and aidlocal from one query
 * and builds the adapter. The search box, shown by tapping the title, swaps in a filtered adapter
 * from SearchFilter built over those same arrays. The static renovardados flag records that a
 * filter was applied, so onResume reloads the full list; the back callback and onDestroy clear it.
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

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class CadastroLocais extends AppCompatActivity {

	/**
	 * Static, so it is shared by every instance and survives this one until back press or
	 * onDestroy resets it.
	 */
	public static boolean renovardados = false;
	
	private ListView listView;
	private EditText inputSearch;
	private TextView textView;
	private String[] values;
	private ArrayAdapter<String> adapter;
	private int [] aidlocal;
	
	// SQL 
	final String TABELA = "locais";
	final String [] COLUMNS = {"id", "nome"};
	final String WHERE = "id > 0";
	final String ORDER = "id";
	final int INCLUIR_REG = -1;
	final int txtviewheight=38;
	final int txtviewSize=28;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setTheme must run before setContentView for the layout to be inflated with that theme.
		setTheme(R.style.Theme_ComandaBarCliente_NoActionBar);
		setContentView(R.layout.activity_cadastros_com_filtro);

		ShowToolBar.setToolBar(this, R.mipmap.user_home);
		
		textView = findViewById(R.id.textView1);
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.busca, 0);
		inputSearch = findViewById(R.id.inputSearch);
		inputSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.busca, 0);
		inputSearch.setVisibility(View.GONE);
		InputFilter[] filters = new InputFilter[1]; 
	  	// Caps the search text at 14 characters; longer input is cut off by the filter, not
	  	// rejected.
	  	filters[0] = new InputFilter.LengthFilter(14);
	  	inputSearch.setFilters(filters);
		
		listView = findViewById(R.id.listView1);

		setOnClickListener();
		
		setOnBackPressed();

		geraMatrizes();
	}
	
	private void setOnClickListener() {

		//Seleciona registro para edição
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				// The record id is read from the row view's Integer tag.
				int id_local = (Integer)view.getTag();
				String nome_local = ((TextView) view).getText().toString().trim();
				alterarLocal(id_local, nome_local);
				// Hiding and emptying the box does not rebuild the list, because the watcher
				// ignores empty text.
				inputSearch.setVisibility(View.GONE);
				inputSearch.setText("");
			}
		});
		
		//Filtro de Pesquisa de Locais
		inputSearch.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				// When user changed the Text
				if(cs.length() > 0){
					
					// Filters over the arrays from the last geraMatrizes call, so the results are
					// never newer than that query.
					SearchFilter sf = new SearchFilter(CadastroLocais.this, txtviewheight, txtviewSize, 99);
					adapter = sf.filtro(cs.toString(), values, aidlocal, null, null, null,null, true);
					listView.setAdapter(adapter);
					// Makes onResume reload the full list after the editor closes.
					renovardados = true;
				}
			}
		});
		
		//Mostra textinput
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (inputSearch.isShown()) {
					inputSearch.setVisibility(View.GONE);
					inputSearch.setText("");
					KeyboardUtils.hideKeyboard(CadastroLocais.this);
					// Closing the search also restores the full, unfiltered list.
					geraMatrizes();
				} else {
					inputSearch.setVisibility(View.VISIBLE);
					inputSearch.setClickable(true);
					inputSearch.setFocusable(true);
					inputSearch.requestFocus();
				}
			}
		});
		
		//btn novo local
		FloatingActionButton fab = this.findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//faz alterações
   				alterarLocal(INCLUIR_REG,"");
			}
		});
	}
	
	private void tituloActivity(){
		String titulo = getString(R.string.sel_local);
		textView.setText(titulo);
	}
	
	private void geraMatrizes() {

		tituloActivity();
		// Left null when there are no rows, which clears the ListView.
		adapter = null;
		
		GeraDadosX gd = OpDados.getGD(this);
		//gera adapter
		values = gd.lerDados(TABELA, COLUMNS, WHERE, null, ORDER);
		
		// A null result means no matching places, and the editor opens straight away in insert
		// mode.
		if(values != null){
			aidlocal = gd.listaInteiro1();
			adapter = new MySimpleArrayAdapter(this, values,aidlocal ,txtviewheight, txtviewSize);
		} else {
			// inclui um registro
			alterarLocal(INCLUIR_REG,"");
		}
		listView.setAdapter(adapter);
		renovardados = false;
	}
	
	/*
	 * Abre tela de alteração do item selecionado - ou local para inclusão
	 * */
	public void alterarLocal(int id, String nome) {
		Intent it = new Intent(this,AlteraLocal.class);
		// SINGLE_TOP reuses AlteraLocal if it is already on top, so repeated taps do not stack
		// editors.
		it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle b = new Bundle();
		b.putInt("id_local", id);
		b.putString("nome", nome);
		it.putExtras(b);
		startActivity(it);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		//se foi feito alterações refaz as matrizes
		if(renovardados)
			geraMatrizes();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the static flag so the next instance does not start with a stale reload request.
		renovardados = false;
	}

	private void setOnBackPressed() {
		getOnBackPressedDispatcher().addCallback(this,new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				renovardados = false;
				finish();
			}
		});
	}
}
