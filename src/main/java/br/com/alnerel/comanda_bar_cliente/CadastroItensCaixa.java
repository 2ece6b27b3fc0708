/*
 * Shows the itenscaixa records, ordered by ordem, in a ListView and opens AlteraItemCaixa for the
 * tapped row, passing its id and trimmed text. There is no search box, no add button and no insert
 * mode: with no rows the screen simply closes. The static renovardados flag makes onResume reload
 * the list.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class CadastroItensCaixa extends AppCompatActivity {
	
	public static boolean renovardados = false;
	
	private ListView listView;
	private TextView textView;
	final String TABELA = "itenscaixa";
	final String [] COLUMNS = {"id", "nome" };
	final String ORDER = "ordem";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cadastro_sem_filtro);

		ShowToolBar.setToolBar(this, R.mipmap.money);

		textView = findViewById(R.id.textView1);
		
		listView = findViewById(R.id.listView1);

		//Seleciona registro para edição
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				// Each row view carries its record id as an Integer tag.
				int id_item = (Integer)view.getTag();
				String nome_item = ((TextView) view).getText().toString().trim();
				alterarItemCaixa(id_item, nome_item);
			}
		});

		geraMatrizes();
	}
	
	private void tituloActivity(){
		String titulo = getString(R.string.sel_itemcaixa);
		textView.setText(titulo);
	}
	
	private void geraMatrizes() {
		

		tituloActivity();
		// Cleared before the query, so the flag does not stay set even when the screen finishes
		// for lack of rows.
		renovardados = false;
		
		GeraDadosX gd = OpDados.getGD(this);
		//gera adapter
		String [] values = gd.lerDados(TABELA, COLUMNS, null, null, ORDER);

		if(values != null) {
			int[] aid = gd.listaInteiro1();
			
			int txtviewheight = 38;
			int txtviewSize = 28;
			MySimpleArrayAdapter adapter = new MySimpleArrayAdapter(this, values, aid, txtviewheight, txtviewSize);
			listView.setAdapter(adapter);
		} else {
			// The activity closes instead of showing an empty list.
			finish();
		}
	}
	
	//Abre Activity para atualização do item de caixa selecionado
	public void alterarItemCaixa(int id, String nome) {
		Intent it = new Intent(this,AlteraItemCaixa.class);
		it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle b = new Bundle();
		b.putInt("id_item", id);
		b.putString("item", nome);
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
