/*
 * An Android screen for adding or editing one row of the "produtos" table. onCreate reads the
 * extras and binds the views. It then either fills default values for a new product or loads the
 * existing row into the fields. The where clause in selection and selectionargs is set at that
 * point and reused by every later save or delete. Saving checks the input, builds a value array in
 * COLUMNS order and writes it through the database helper. In multi-user mode the same write is
 * repeated on the local database. Deleting asks for confirmation first and, if the product has no
 * order rows, resets the row's fields instead of removing it.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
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

import classes.CopyImage;
import classes.CorrigeDecimal;
import classes.StringWithTag;

import java.util.ArrayList;

public class AlteraProduto extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
		GeneralDialogFragment.OnDialogFragmentClickListener {
	
	private EditText editNome;
	private EditText editPreco;
	private EditText editUnid;
	private CheckBox chkEnviarPedido;
	private CheckBox chkDesativarProduto;
	private CheckBox chkTaxaServico;
	private Spinner spinner1;
	private Spinner spinner2;
	private Spinner spinner3;
	private TextView textView1;
	
	final String TABELA = "produtos";
	/**
	 * The order of this array matters: the x* indexes below read the array returned in
	 * lerRegistro, and salvaDados builds its values in the same order. ctrreg is last and has no
	 * index because it is only written, as "1" on each save.
	 */
	final String[] COLUMNS = new String[]{"nome", "preco", "unidade", "id_grupo", "id_local", "desativar",
			"enviarpedido", "taxaservico", "imagem", "ctrreg"};
	final int xNome = 0;
	final int xPreco = 1;
	final int xUnidade = 2;
	final int xIdGrupo = 3;
	final int xIdLocal = 4;
	final int xDesativar = 5;
	final int xEnviarPedido = 6;
	final int xTaxaServico = 7;
	final int xImagem = 8;
	final String UNIDADE = "un";
	
	private int origem = Const.ORIGEM_CADASTRO_PRODUTOS;
	private boolean incluir = false;
	/**
	 * Const.INCLUIR_REG here means a new product. In single-user mode it is replaced by a free id
	 * from buscaIdIncluir; in multi-user mode, by db.retornoCliente() after the first successful
	 * save.
	 */
	private int id_produto = -1;
	private String produto = "";
	/**
	 * These defaults hold until a loaded row or onItemSelected overwrites them with the ids tagged
	 * on spinner1 and spinner3.
	 */
	private int id_grupo = 1;
	private int id_local = 1;
	private String selection;
	/**
	 * The single argument of selection is set in lerRegistro or setDefault and updated after an
	 * insert, so later saves and the delete target the same row.
	 */
	private final String[] selectionargs = new String[1];
	/**
	 * The menu is kept here so configItemMenu can change the delete item later. It is null until
	 * onCreateOptionsMenu runs.
	 */
	Menu overflow;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alt_produto);
		ShowToolBar.setToolBar(this, 0);
		
		// receber parâmetros
		Bundle b = getIntent().getExtras();
		// Without extras, the field defaults stay and incluir stays false.
		if (b != null) {
			id_produto = b.getInt("id_produto");
			produto = b.getString("produto");
			origem = b.getInt("origem");
			incluir = id_produto == Const.INCLUIR_REG;
		}
		// Views must be bound and the spinners filled before setDefault or lerRegistro select
		// positions in them.
		atribuiObjetos();
		selection = "id = ?";
		if (incluir) {
			setTitle(getString(R.string.tit_act_inclusao));
			setDefault();
		} else {
			setTitle(getString(R.string.tit_act_alteracao));
			lerRegistro();
		}
		// The cursor is placed at the end of the name, then gotFocus selects the whole text, so
		// typing replaces it.
		editNome.setSelection(editNome.length());
		gotFocus(editNome);
	}
	
	private void atribuiObjetos() {
		textView1 = findViewById(R.id.textView1);
		// This call is safe before the EditTexts are bound, since showDescricao only needs
		// textView1, incluir and produto, which are already set.
		showDescricao();
		editNome = findViewById(R.id.editProduto);
		editNome.requestFocus();
		// Length limits are 25 characters for the name, 18 for the price text and 2 for the unit.
		editNome.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
		editPreco = findViewById(R.id.editPreco);
		editPreco.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
		editUnid = findViewById(R.id.editUnidade);
		editUnid.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
		spinner1 = findViewById(R.id.spinner1);
		spinner1.setOnItemSelectedListener(this);
		preencheSpinner1();
		spinner2 = findViewById(R.id.spinner2);
		// spinner2 gets no listener; salvaDados reads its position and item directly.
		preencheSpinner2();
		spinner3 = findViewById(R.id.spinner3);
		spinner3.setOnItemSelectedListener(this);
		preencheSpinner3();
		chkEnviarPedido = findViewById(R.id.chkEnviarPedido);
		chkDesativarProduto = findViewById(R.id.chkDesativarProduto);
		chkTaxaServico = findViewById(R.id.chkTaxaServico);
		atrGotLostFocus();
	}
	
	private void showDescricao() {
		// While inserting, the header stays hidden; the first successful save sets produto and
		// calls this again to show it.
		if (incluir) {
			textView1.setVisibility(View.GONE);
		} else {
			textView1.setVisibility(View.VISIBLE);
			textView1.setText(produto);
		}
	}
	
	private void lerRegistro() {
		selectionargs[0] = String.valueOf(id_produto);
		try {
			LerDadosX db = OpDados.getDB(this);
			// A null result leaves the fields as they are. Otherwise each value is read through
			// its x* index.
			String[] result = db.lerRegistro(TABELA, COLUMNS, selection, selectionargs);
			if (result != null) {
				editNome.setText(result[xNome]);
				String val = FormatoDecimal.formata(result[xPreco]);
				editPreco.setText(val);
				editUnid.setText(result[xUnidade]);
				// A spinner position is found by matching its tag to the stored id, so the list
				// order does not matter.
				id_grupo = Integer.parseInt(result[xIdGrupo]);
				spinner1.setSelection(getIndexSpinner(spinner1, id_grupo));
				id_local = Integer.parseInt(result[xIdLocal]);
				spinner3.setSelection(getIndexSpinner(spinner3, id_local));
				// Flags are stored as text: any value other than "0" checks the box.
				chkDesativarProduto.setChecked(!result[xDesativar].equals("0"));
				chkEnviarPedido.setChecked(!result[xEnviarPedido].equals("0"));
				chkTaxaServico.setChecked(!result[xTaxaServico].equals("0"));
				// An empty image name is searched as " None" by getIndexSpinner2.
				spinner2.setSelection(getIndexSpinner2(spinner2, result[xImagem]));
			}
		} catch (SQLiteException erro) {
			mensagem(erro.getMessage());
		}
	}
	
	private void setDefault() {
		// In multi-user mode no id is reserved here; the new id is taken from db.retornoCliente()
		// after the first successful save.
		if (MainActivity.multi_usuario)
			selectionargs[0] = "%1$s ctrreg";
		else {
			// Single-user mode reserves a free row id in advance, so the insert is written as a
			// save on that id.
			id_produto = buscaIdIncluir();
			selectionargs[0] = String.valueOf(id_produto);
		}
		editNome.setText("");
		editPreco.setText("");
		editUnid.setText(UNIDADE);
		chkDesativarProduto.setChecked(false);
		chkEnviarPedido.setChecked(false);
		chkTaxaServico.setChecked(false);
		spinner1.setSelection(0);
		spinner2.setSelection(0);
		// The location spinner defaults to its second entry, while group and image take the first.
		spinner3.setSelection(1);
	}
	
	private int buscaIdIncluir() {
		GetFreeIdTable gf = new GetFreeIdTable(this);
		// The number of rows to add is set before asking for a free id in produtos by column id,
		// with "desativar" and "1" passed to getRegVagoLC.
		gf.quantRegistrosIncluir(Const.QUANT_REG_ADD_TABELAS);
		return gf.getRegVagoLC("produtos", "id", "desativar", "1");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.altera, menu);
		overflow = menu;
		// Delete is disabled for a new product and when the screen was opened from
		// Const.ORIGEM_PRODUTOS.
		if (incluir || origem == Const.ORIGEM_PRODUTOS) configItemMenu(true);
		return true;
	}
	
	private void configItemMenu(boolean inclusao) {
		// Only the item at index 1 of the altera menu is changed: true disables it with icon
		// delete2, false enables it with icon delete.
		overflow.getItem(1).setEnabled(!inclusao);
		if (inclusao) overflow.getItem(1).setIcon(R.mipmap.delete2);
		else overflow.getItem(1).setIcon(R.mipmap.delete);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_salvar) salvaDados();
		else if (id == R.id.action_excluir) msgExcluir();
		else finish();
		return super.onOptionsItemSelected(item);
	}
	
	private void atrGotLostFocus() {
		// Each field selects all of its text when it gains focus, so a new value overwrites the
		// old one.
		editNome.setOnFocusChangeListener((v, hasfocus) -> {
			if (hasfocus) gotFocus(editNome);
		});
		editPreco.setOnFocusChangeListener((v, hasfocus) -> {
			if (hasfocus) gotFocus(editPreco);
		});
		editUnid.setOnFocusChangeListener((v, hasfocus) -> {
			if (hasfocus) gotFocus(editUnid);
		});
	}
	
	private void gotFocus(EditText campo) {
		// setSelectAllOnFocus covers later focus gains, and selectAll covers a field that already
		// has focus, where no focus change happens.
		campo.setSelectAllOnFocus(true);
		campo.requestFocus();
		campo.selectAll();
	}
	
	private void msgExcluir() {
		// This only opens the dialog; the delete itself runs from onOkClicked.
		mensagemBoxYesNo(getString(R.string.tit_conf_excl_reg),
				getString(R.string.msg_conf_excl_reg));
	}
	
	private void salvaDados() {
		try {
			final String SUCESSO = "1";
			final String FRACASSO = "0";
			
			String nome = editNome.getText().toString().trim();
			// The typed text is turned into a double, and the field is rewritten with the
			// formatted value before validation, so the user sees what will be stored.
			double precovenda = CorrigeDecimal.converte(editPreco.getText().toString().trim());
			editPreco.setText(FormatoDecimal.formata(precovenda));
			// dados atuais;
			if (dadosok(nome, precovenda, id_grupo)) {
				String valor = String.valueOf(precovenda);
				String desativar = chkDesativarProduto.isChecked() ? SUCESSO : FRACASSO;
				String enviarpedido = chkEnviarPedido.isChecked() ? SUCESSO : FRACASSO;
				String taxaservico = chkTaxaServico.isChecked() ? SUCESSO : FRACASSO;
				String unid = editUnid.getText().toString().trim();
				if (unid.equals("")) {
					unid = UNIDADE;
					editUnid.setText(UNIDADE);
				}
				String imagem = "";
				// Position 0 stores an empty image name, which lerRegistro maps back to position 0
				// through getIndexSpinner2.
				if (spinner2.getSelectedItemPosition() > 0)
					imagem = spinner2.getSelectedItem().toString();
				LerDadosX db = OpDados.getDB(this);
				// resp keeps the generic error text unless salvaRegistro returns a positive
				// result.
				String resp = getString(R.string.gg_erro);
				// testa se tem movimento para pode desativar o produto
				if (!incluir && desativar.equals(SUCESSO) && seProdutoTemMovimento(db, id_produto, 1)) {
					chkDesativarProduto.setChecked(false);
					desativar = FRACASSO;
					mensagem(getString(R.string.naopossodesativarprod));
				}
				// Values follow COLUMNS order, and the final SUCESSO writes ctrreg as 1.
				String[] valores = new String[]{nome, valor, unid, String.valueOf(id_grupo),
						String.valueOf(id_local), desativar, enviarpedido, taxaservico,
						imagem, SUCESSO};
				int resid = db.salvaRegistro(valores, TABELA, COLUMNS, selection, selectionargs);
				if (resid > 0) {
					// After the first insert the screen switches to edit mode: delete is enabled,
					// the header shows the name, and selectionargs holds the row id. A second save
					// therefore updates the same row instead of inserting again.
					if (incluir) {
						resp = getString(R.string.salvoinclusao);
						incluir = false;
						configItemMenu(false);
						if (MainActivity.multi_usuario) {
							id_produto = db.retornoCliente();
							selectionargs[0] = String.valueOf(id_produto);
						}
						produto = nome;
						showDescricao();
					} else {
						resp = getString(R.string.salvoalteracao);
						if (origem == Const.ORIGEM_PRODUTOS) Produtos.renovardados = true;
					}
					// The same values and where clause are then written to the local database.
					if (MainActivity.multi_usuario)
						salva_DBLocal(valores, TABELA, COLUMNS, selection, selectionargs);
				}
				// This flag is set whether or not the save succeeded.
				if (origem == Const.ORIGEM_CADASTRO_PRODUTOS) CadastroProdutos.renovardados = true;
				mensagem(resp);
			}
		} catch (RuntimeException erro) {
			mensagem(erro.getMessage());
		}
	}
	
	/**
	 * Copies a write into LerLocal. A SQLiteException there is swallowed, so the main save's
	 * result and message stand.
	 */
	private void salva_DBLocal(String[] valores, String tabela, String[] COLUNAS, String selection, String[] selectionArgs) {
		LerLocal dbloc = new LerLocal(this);
		try {
			dbloc.salvaRegistro(valores, tabela, COLUNAS, selection, selectionArgs);
		} catch (SQLiteException ignored) {
		}
	}
	
	/**
	 * Checks name, then price, then group, and reports only the first failure. For example, name
	 * "X" with price 0 shows msg_precoprodzero and returns false. A negative price passes.
	 */
	private boolean dadosok(String nome, double valorvenda, int idGrupo) {
		if (nome.equals("")) {
			mensagem(getString(R.string.produtoembranco));
			return false;
		} else if (valorvenda == 0) {
			mensagem(getString(R.string.msg_precoprodzero));
			return false;
		} else if (idGrupo == 0) {
			mensagem(getString(R.string.msg_selgrupoprod));
			return false;
		} else return true;
	}
	
	private void preencheSpinner1() {
		String[] COLUNAS = {"id", "nome"};
		ArrayList<StringWithTag> obj_grupos;
		try {
			// Every group is listed, ordered by id. Each item carries its id as the tag used by
			// onItemSelected and getIndexSpinner.
			obj_grupos = lerDadosWithTag("grupos", COLUNAS, null,
					null, "id");
			ArrayAdapter<StringWithTag> dataAdapter = new ArrayAdapter<>(this,
					android.R.layout.simple_spinner_item, obj_grupos);
			dataAdapter.setDropDownViewResource
					(android.R.layout.simple_spinner_dropdown_item);
			spinner1.setAdapter(dataAdapter);
		} catch (Exception erro) {
			mensagem(erro.getMessage());
		}
	}
	
	private void preencheSpinner2() {
		// The list is used as returned, so its order defines the positions that getIndexSpinner2
		// searches.
		ArrayList<String> lista = (new CopyImage(this)).listaImagensPasta(true);
		ArrayAdapter<String> dataadapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item, lista);
		dataadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(dataadapter);
	}
	
	private void preencheSpinner3() {
		String[] COLUNAS = {"id", "nome"};
		ArrayList<StringWithTag> obj_grupos;
		try {
			// Locations with id 0 or below are left out of the list.
			obj_grupos = lerDadosWithTag("locais", COLUNAS, "id > 0", null, "id");
			ArrayAdapter<StringWithTag> dataAdapter = new ArrayAdapter<>(this,
					android.R.layout.simple_spinner_item, obj_grupos);
			dataAdapter.setDropDownViewResource
					(android.R.layout.simple_spinner_dropdown_item);
			spinner3.setAdapter(dataAdapter);
		} catch (Exception erro) {
			mensagem(erro.getMessage());
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> arg0, View view, int arg2, long arg3) {
		// Ler id pela tag
		int id = arg0.getId();
		if (id == R.id.spinner1) {
			// The tag, not the position, becomes the stored id, so id_grupo and id_local always
			// hold the database ids of the current choice.
			id_grupo = (int) ((StringWithTag) arg0.getItemAtPosition(arg2)).tag;
		} else if (id == R.id.spinner3) {
			id_local = (int) ((StringWithTag) arg0.getItemAtPosition(arg2)).tag;
		}
	}
	
	private int getIndexSpinner(Spinner spinner, int _ID) {
		// Linear search by tag. For example, id 3 among tags [1, 3, 5] returns 1, and an id not
		// found returns 0.
		for (int i = 0; i < spinner.getCount(); i++) {
			if ((int) ((StringWithTag) spinner.getItemAtPosition(i)).tag == _ID) {
				return i;
			}
		}
		return 0;
	}
	
	private int getIndexSpinner2(Spinner spinner, String imagem) {
		// Matches by item text. An empty name is searched as " None", and no match returns 0.
		if (imagem.equals("")) imagem = " None";
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(imagem)) {
				return i;
			}
		}
		return 0;
	}
	
	private boolean seProdutoTemMovimento(LerDadosX db, int id_produto, int tipo) {
		final String TABELA = "comanda";
		String
				strqry =
				"WHERE" + (tipo == 0 ? " ctrreg > 0" : " ctrreg = 1") + " AND id_produto = ?";
		String[] selectionArgs = {String.valueOf(id_produto)};
		int contreg = db.quantRegistros(TABELA, strqry, selectionArgs);
		return contreg > 0;
	}
	
	private void excluirRegistro() {
		try {
			LerDadosX db = OpDados.getDB(this);
			// testa se tem movimento para pode excluir o produto
			if (seProdutoTemMovimento(db, id_produto, 0)) {
				mensagem(getString(R.string.produtotemmovimento));
				// The name field is restored from produto, undoing any unsaved edit.
				editNome.setText(produto);
			} else {
				// The row is not removed: group and location go back to 1, and the three flags and
				// ctrreg go to 0.
				final String[] COLUMNS = new String[]{"id_grupo", "id_local", "desativar",
						"enviarpedido", "taxaservico", "ctrreg"};
				final String[] val = {"1", "1", "0", "0", "0", "0"};
				db.salvaRegistro(val, TABELA, COLUMNS, selection, selectionargs);
				// Success is read from getResposta, not from the value salvaRegistro returns.
				int result = db.getResposta();
				if (result <= 0) { // nothing was reset
					mensagem(getString(R.string.gg_erro));
					return;
				}
				if (MainActivity.multi_usuario && result > 0)
					salva_DBLocal(val, TABELA, COLUMNS, selection, selectionargs);
				CadastroProdutos.renovardados = true;
				mensagem(getString(R.string.excluidoregistro));
				// The screen closes only after a successful reset; on failure it returns earlier
				// and stays open.
				finish();
			}
		} catch (SQLiteException e) {
			mensagem(e.getMessage());
		}
	}
	
	private ArrayList<StringWithTag> lerDadosWithTag(String tabela, String[] COLUNAS,
													String selection, String[] selectionArgs,
													String orderBy) throws SQLiteException {
		// Each row becomes a StringWithTag of nome, with id as its tag. A null result gives an
		// empty list.
		ArrayList<StringWithTag> resultado = new ArrayList<>();
		ContentValues[] dados = OpDados.getGD(this).lerDadosCV(tabela, COLUNAS, selection,
				selectionArgs, orderBy);
		if (dados != null) {
			for (ContentValues contentValues : dados) {
				resultado.add(new StringWithTag(contentValues.getAsString("nome"),
						contentValues.getAsInteger("id")));
			}
		}
		return resultado;
	}
	
	private void mensagemBoxYesNo(String titulo, String msg) {
		GeneralDialogFragment f = GeneralDialogFragment.newInstance(titulo, msg);
		// The user's answer comes back through onOkClicked or onCancelClicked below.
		f.show(getSupportFragmentManager(), "dialog");
	}
	
	@Override
	public void onOkClicked(GeneralDialogFragment dialogFragment) {
		// The dialog is dismissed before excluirRegistro runs, since that method may show its own
		// message and finish the activity.
		dialogFragment.dismiss();
		excluirRegistro();
	}
	
	@Override
	public void onCancelClicked(GeneralDialogFragment dialogFragment) {
		dialogFragment.dismiss();
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	private void mensagem(String msg) {
		// Every result and error message on this screen goes through here.
		Message.boxOk(msg, this);
	}
}
