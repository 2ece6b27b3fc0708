/*
 * Lists products with ctrreg = 1, ordered by nome, with an image per row, and opens AlteraProduto
 * for the chosen row, or for a new product from the button. geraMatrizes reads id, nome, desativar
 * and imagem in one query and prefixes disabled products with "* " before building the adapter.
 * The search box, toggled by tapping the title, replaces the adapter with a SearchFilter result
 * over the same arrays. The static renovardados flag, set by filtering, makes onResume reload the
 * full list.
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

public class CadastroProdutos extends AppCompatActivity {

	public static boolean renovardados = false;
	
	private ListView listView;
	private TextView textView;
	private EditText inputSearch;
	private String [] values;
	private ArrayAdapter<String> adapter;
	private int [] aidproduto;
	/**
	 * Image value for each row, taken from the same query and handed to both the full and the
	 * filtered adapter.
	 */
	private String [] aimagem;

	final String TABELA = "produtos";
	final String [] COLUMNS = {"id", "nome", "desativar", "imagem"};
	final String WHERE = "ctrreg = 1";
	final String ORDER = "nome";
	final int txtviewheight = 32;
	final int txtviewSize = 24;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cadastros_com_filtro);
		ShowToolBar.setToolBar(this, R.mipmap.produto);
		
		textView = findViewById(R.id.textView1);
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.busca, 0);
		inputSearch = findViewById(R.id.inputSearch);
		inputSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.busca, 0);
		inputSearch.setVisibility(View.GONE);
		InputFilter[] filters = new InputFilter[1]; 
		filters[0] = new InputFilter.LengthFilter(25);
		// Caps the search text at 25 characters.
		inputSearch.setFilters(filters);
		
		listView = findViewById(R.id.listView1);

		setOnClickListener();

		geraMatrizes();
	}
	
	private void setOnClickListener() {

		//Seleciona registro para edição
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
    			
				// This adapter variant tags each row with a ViewHolder instead of an Integer, so
				// the id and name come from the holder.
				MySimpleArrayAdapter.ViewHolder holder = (MySimpleArrayAdapter.ViewHolder)view.getTag();
				int id_produto = holder.id1;
				String nome_produto = holder.descr;
				
				alterarProduto(id_produto, nome_produto);
				inputSearch.setVisibility(View.GONE);
				inputSearch.setText("");
			}
		});
		
    	
		//Filtro de Pesquisa de Produtos
		inputSearch.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				// When user changed the Text
				if(cs.length() > 0 && values != null){

					// Uses the same trailing 13 as the adapter in geraMatrizes and passes aimagem,
					// so filtered rows keep their images.
					SearchFilter sf = new SearchFilter(CadastroProdutos.this, txtviewheight, txtviewSize, 13);
					adapter = sf.filtro(cs.toString(), values, aidproduto, null, null, null, aimagem, true);
					listView.setAdapter(adapter);
					// Makes onResume restore the full list after returning from the editor.
					renovardados = true;
				}
			}
		});
		
		//Mostra textinput
		textView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (inputSearch.isShown()) {
					inputSearch.setVisibility(View.GONE);
					inputSearch.setText("");
					KeyboardUtils.hideKeyboard(CadastroProdutos.this);
					// Closing the search reloads the unfiltered list from the table.
					geraMatrizes();
				} else {
					inputSearch.setVisibility(View.VISIBLE);
					inputSearch.setClickable(true);
					inputSearch.setFocusable(true);
					inputSearch.requestFocus();
				}
			}
		});
		
		//btn ADD produto
		FloatingActionButton fab = this.findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Const.INCLUIR_REG tells the editor to create a new product instead of loading
				// one.
				alterarProduto(Const.INCLUIR_REG,"");
   			}
		});
	}
	
	private void tituloActivity(){
		String titulo = getString(R.string.sel_produto);
		textView.setText(titulo);
	}
	
	private void geraMatrizes() {

		tituloActivity();
		// Stays null when there are no products, so the ListView is emptied.
		adapter = null;
		
		GeraDadosX gd = OpDados.getGD(this);
		//gera values
		values = gd.lerDados(TABELA, COLUMNS, WHERE, null, ORDER);
		if(values != null){
			
			//gera array de id's
			aidproduto =  gd.listaInteiro1();
			
			//verifica se o produto esta desativado e se sim, acrescenta marca
			int [] desativar = gd.listaInteiro2();
			aimagem = gd.listaValor3();
			// desativar comes from the same query and is indexed in step with values. A flag of 1
			// turns "Cerveja" into "* Cerveja", so the mark becomes part of the text the search
			// filter matches.
			for(int i = 0; i < values.length; i++){
				if(desativar[i] == 1){
					values[i] = "* "+values[i];
				}
			}
			// The longer constructor takes the image array; the three nulls are passed for
			// arguments this list does not fill.
			adapter = new MySimpleArrayAdapter(this, values, aidproduto, null, null, null, aimagem, txtviewheight, txtviewSize, 13);

		} else {
			// inclui um registro novo
			// No rows, so the editor opens at once to add the first product.
			alterarProduto(Const.INCLUIR_REG,"");
		}
		listView.setAdapter(adapter);
		renovardados = false;
	}
	
	public void alterarProduto(int id, String nome) {
		Intent it = new Intent(this,AlteraProduto.class);
		it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle b = new Bundle();
		b.putInt("id_produto", id);
		b.putString("produto", nome);
		// origem tells AlteraProduto which screen opened it, here the product list.
		b.putInt("origem", Const.ORIGEM_CADASTRO_PRODUTOS);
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
}
