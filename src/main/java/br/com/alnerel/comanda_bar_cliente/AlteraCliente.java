/*
 * Creates or edits one customer account row in the "contas" table, and can mark it deleted. The
 * intent extras choose the mode: an id equal to Const.INCLUIR_REG means inclusion, so the form
 * gets defaults; any other id loads the stored row. The query "id = ?" and its one-element
 * argument array are built while the screen opens and are then reused by both saving and deletion.
 * Every write goes through OpDados.getDB; in multi-user mode the same values are also written to
 * the local database through LerLocal. Deletion runs only after the yes/no dialog is confirmed.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.res.Configuration;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import classes.Oper_String;

/**
 * msgExcluir is the only place that opens the yes/no dialog here, so an OK answer always means
 * deletion.
 */
public class AlteraCliente extends AppCompatActivity implements GeneralDialogFragment.OnDialogFragmentClickListener {

	private EditText editNome, editEndereco, editNumero, editCompl, editCep, editMunicipio, editUf, editTxEntrega;      //campos layout
	private EditText editBairro, editCelular;                                                                            // campos layout
	private CheckBox chkDesativar;                                                                                       // campo layout
	/**
	 * Positions in the array that lerRegistro returns for COLUMNS; each index must match the
	 * column at that position, for example xTaxaEntrega 9 is "taxaservico".
	 */
	final int xNome = 0, xEndereco = 1, xNumero = 2, xCompl = 3, xBairro = 4, xMunicipio = 5, xUf = 6;
	final int xCep = 7, xTelefone = 8, xTaxaEntrega = 9, xDesativar = 10;
	final String TABELA = "contas";
	final String[] COLUMNS = {"nome", "endereco", "numero", "compl", "bairro", "municipio", "uf", "cep",
			"telefone", "taxaservico", "desativar"};
	private int origem = Const.ORIGEM_CADASTRO_CLIENTES;
	private boolean incluir = false;
	/**
	 * Stays -1 when there are no extras; on inclusion in single-user mode it is replaced by a free
	 * id from buscaIdIncluir.
	 */
	private int id_conta = -1;
	/**
	 * Name received in the extras; it is prefilled on inclusion and written back to the field when
	 * deletion is refused.
	 */
	private String nome = "", selection;                             //da query
	/**
	 * Deactivation flag as stored when the record was read (0 for a new record); desativarConta
	 * uses it to warn only when the account is being deactivated now.
	 */
	private int desativar_lido = 0;
	Menu overflow;

	/**
	 * Single argument for the selection "id = ?"; lerRegistro, setDefault and a multi-user insert
	 * fill it, and every later save and delete reuses it.
	 */
	private final String[] selectionargs = new String[1];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alt_cliente);

		ShowToolBar.setToolBar(this, 0);

		Bundle extra = getIntent().getExtras();

		// Verifica a mensagem
		if (extra != null) {
			// Keys missing from the extras give 0 for ints and null for the name.
			id_conta = extra.getInt("id_conta");
			nome = extra.getString("nome");
			origem = extra.getInt("origem");
			incluir = (id_conta == Const.INCLUIR_REG);
		}

		atribuiObjetos();

		// Set before either branch, because salvaDados and excluirRegistro use this selection in
		// both modes.
		selection = "id = ?";
		if (incluir) {
			setTitle(getString(R.string.tit_act_inc_cliente));
			setDefault();
		} else {
			setTitle(getString(R.string.tit_act_alteracao));
			lerRegistro();
		}

		// Puts the cursor at the end; gotFocus then selects the whole text so that typing replaces
		// it.
		editNome.setSelection(editNome.length());
		gotFocus(editNome);
	}

	private void atribuiObjetos() {

		editNome = findViewById(R.id.editNome);
		editNome.requestFocus();

		// cada campo recebe seu próprio array de filtros
		InputFilter fArray[] = new InputFilter[1];
		// Limits in characters: name, address, district and city 22, number 6, complement 10,
		// state 2 forced to capitals, phone 20, postal code 9, delivery fee 12.
		fArray[0] = new InputFilter.LengthFilter(22);
		editNome.setFilters(fArray);

		editEndereco = findViewById(R.id.editEndereco);
		fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(22);
		editEndereco.setFilters(fArray);

		editNumero = findViewById(R.id.editNumero);
		fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(6);
		editNumero.setFilters(fArray);

		editCompl = findViewById(R.id.editComplemento);
		fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(10);
		editCompl.setFilters(fArray);

		editMunicipio = findViewById(R.id.editMunicipio);
		fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(22);
		editMunicipio.setFilters(fArray);

		editBairro = findViewById(R.id.editBairro);
		fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(22);
		editBairro.setFilters(fArray);

		editUf = findViewById(R.id.editUF);
		fArray = new InputFilter[2];
		fArray[0] = new InputFilter.LengthFilter(2);
		fArray[1] = new InputFilter.AllCaps();
		editUf.setFilters(fArray);

		editCelular = findViewById(R.id.editCelular);
		fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(20);
		editCelular.setFilters(fArray);

		editCep = findViewById(R.id.editCEP);
		fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(9);
		editCep.setFilters(fArray);

		editTxEntrega = findViewById(R.id.editTxEntrega);
		// Gives the fee field a numeric-style keypad, with no filter on which characters are
		// accepted; VerificaTaxa cleans the text on save.
		editTxEntrega.setRawInputType(Configuration.KEYBOARD_12KEY);
		fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(12);
		editTxEntrega.setFilters(fArray);

		chkDesativar = findViewById(R.id.chkDesativarConta);
		atrGotLostFocus();
		// Origins 0 and 1 become ORIGEM_CLASSE_CONTAS, which later disables the delete item and
		// makes a successful update flag Contas for refresh.
		if (origem == 1 || origem == 0) {
			origem = Const.ORIGEM_CLASSE_CONTAS;
		}
	}

	/**
	 * Loads the row for id_conta and fills each field by its index in COLUMNS; a null result
	 * leaves the form empty, and database errors are shown in a dialog.
	 */
	private void lerRegistro() {
		selectionargs[0] = String.valueOf(id_conta);
		try {
			String[] data = OpDados.getDB(this).lerRegistro(TABELA, COLUMNS, selection, selectionargs);
			if (data != null) {
				editNome.setText(data[xNome]);
				editEndereco.setText(data[xEndereco]);
				editNumero.setText(data[xNumero]);
				editCompl.setText(data[xCompl]);
				editBairro.setText(data[xBairro]);
				editMunicipio.setText(data[xMunicipio]);
				editUf.setText(data[xUf]);
				editCep.setText(data[xCep]);
				editCelular.setText(data[xTelefone]);
				desativar_lido = Integer.parseInt(data[xDesativar]);
				// Any non-zero stored value checks the box, so the value 2 that desativarConta can
				// return also shows as deactivated.
				chkDesativar.setChecked(desativar_lido != 0);
				data[xTaxaEntrega] = FormatoDecimal.formata(data[xTaxaEntrega]);
				editTxEntrega.setText((data[xTaxaEntrega]));
			}
		} catch (SQLiteException ex) {
			mensagem(ex.getMessage());
		}
	}

	/**
	 * Prepares inclusion: the name from the extras, an empty fee and an unchecked box.
	 */
	private void setDefault() {

		if (MainActivity.multi_usuario) {
			// In multi-user mode no id is reserved here; the argument holds this literal text, and
			// salvaRegistro receives it unchanged on insert.
			selectionargs[0] = "%1$s ctrreg";
		} else {
			// In single-user mode a vacant id is reserved up front, so the insert targets that id.
			id_conta = buscaIdIncluir();
			selectionargs[0] = String.valueOf(id_conta);
		}

		editNome.setText(nome);
		editTxEntrega.setText("");
		chkDesativar.setChecked(false);
	}

	/**
	 * Passes Const.QUANT_REG_ADD_TABELAS to quantRegistrosIncluir and then asks getRegVagoLC for a
	 * vacant id in "contas", giving "id" and "nome" as the columns.
	 */
	private int buscaIdIncluir() {
		GetFreeIdTable getFreeIdTable = new GetFreeIdTable(this);
		getFreeIdTable.quantRegistrosIncluir(Const.QUANT_REG_ADD_TABELAS);
		return getFreeIdTable.getRegVagoLC(TABELA,"id","nome","");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.altera, menu);
		// Kept so that configItemMenu can change the menu after a successful insert.
		overflow = menu;
		// Deletion is disabled for a record not yet saved and when the screen was opened from the
		// accounts list.
		if (incluir || origem == Const.ORIGEM_CLASSE_CONTAS) {
			configItemMenu(true);
		}
		return true;
	}

	/**
	 * Despite the parameter name, true disables the item at index 1 and shows the delete2 icon,
	 * while false enables it with the delete icon; overflow must already be set by
	 * onCreateOptionsMenu.
	 */
	private void configItemMenu(boolean enabled) {
		overflow.getItem(1).setEnabled(!enabled);
		if (enabled) {
			overflow.getItem(1).setIcon(R.mipmap.delete2);
		} else {
			overflow.getItem(1).setIcon(R.mipmap.delete);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.action_salvar:
				salvaDados();
				break;
			case R.id.action_excluir:
				msgExcluir();
				break;
			default:
				// Any other item, such as navigation, closes the screen without saving.
				finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void atrGotLostFocus() {
		// Each field selects all its text on focus, so typing replaces the old value instead of
		// appending to it.
		editNome.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				gotFocus(editNome);
			}
		});

		editEndereco.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				gotFocus(editEndereco);
			}
		});

		editNumero.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				gotFocus(editNumero);
			}
		});

		editCompl.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				gotFocus(editCompl);
			}
		});

		editBairro.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				gotFocus(editBairro);
			}
		});

		editMunicipio.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				gotFocus(editMunicipio);
			}
		});

		editUf.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				gotFocus(editUf);
			}
		});

		editCep.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				gotFocus(editCep);
			}
		});

		editTxEntrega.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				gotFocus(editTxEntrega);
			}
		});

		editCelular.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				gotFocus(editCelular);
			}
		});
	}

	private void gotFocus(EditText edit) {
		edit.setSelectAllOnFocus(true);
		edit.requestFocus();
		edit.selectAll();
	}

	/**
	 * Reads and trims every field, normalizes the fee, then inserts or updates; an empty name
	 * saves nothing, and the result or error always ends in one message dialog.
	 */
	private void salvaDados() {

		try {
			String nome = editNome.getText().toString().trim();
			String endereco = editEndereco.getText().toString().trim();
			String numero = editNumero.getText().toString().trim();
			String compl = editCompl.getText().toString().trim();
			String bairro = editBairro.getText().toString().trim();
			String municipio = editMunicipio.getText().toString().trim();
			String uf = editUf.getText().toString().trim();
			String cep = editCep.getText().toString().trim();
			String cel = editCelular.getText().toString().trim();
			int desativar = (chkDesativar.isChecked()) ? 1 : 0;
			String strTaxa = editTxEntrega.getText().toString().trim();
			strTaxa = VerificaTaxa(strTaxa);

			LerDadosX ler = OpDados.getDB(this);

			// The deactivation rule runs only for an existing record whose box is checked.
			if (!incluir) {
				if (desativar == 1) {
					// 0 refuses deactivation and clears the box; 1 or 2 is the value written to
					// "desativar".
					desativar = desativarConta(ler, id_conta, desativar);
					if (desativar == 0) {
						chkDesativar.setChecked(false);
						mensagem(getString(R.string.naopossodesativarcta));
					}
				}
			}

			String[] val, cmp;

			String msg = getString(R.string.gg_erro);

			if (!nome.equals("")) {
				// salva o registro
				if (incluir) {
					// An insert also sets "aberta" to "0" and "ctrreg" to "2", which are columns
					// the update below leaves unchanged.
					cmp = new String[]{
							"nome", "endereco",
							"numero", "compl", "bairro",
							"municipio", "uf", "cep", "telefone",
							"taxaservico", "aberta", "desativar", "ctrreg"
					};
					val = new String[]{
							nome, endereco, numero, compl,
							bairro, municipio, uf, cep,
							cel, strTaxa, "0", String.valueOf(desativar), "2"};
					if (ler.salvaRegistro(val, TABELA, cmp, selection, selectionargs) > 0) {
						// After a successful insert the screen switches to edit mode, so the next
						// save becomes an update and deletion is enabled.
						incluir = false;
						configItemMenu(false);
						msg = getString(R.string.salvoinclusao);

						if (MainActivity.multi_usuario) {
							// In multi-user mode the id assigned by the main database is fetched,
							// and the local copy is saved under that id.
							id_conta = ler.retornoCliente();
							selectionargs[0] = String.valueOf(id_conta);
							salva_DBLocal(val, TABELA, cmp, selection, selectionargs);
						}
					}
				} else {
					cmp = new String[]{
							"nome", "endereco",
							"numero", "compl", "bairro",
							"municipio", "uf", "cep", "telefone",
							"taxaservico", "desativar"
					};
					val = new String[]{
							nome, endereco, numero, compl,
							bairro, municipio, uf, cep,
							cel, strTaxa, String.valueOf(desativar)};

					if (ler.salvaRegistro(val, TABELA, cmp, selection, selectionargs) > 0) {
						msg = getString(R.string.salvoalteracao);
						if (origem == Const.ORIGEM_CLASSE_CONTAS) {
							Contas.renovardados = true;
						}

						if (MainActivity.multi_usuario) {
							salva_DBLocal(val, TABELA, cmp, selection, selectionargs);
						}
					}
				}
				if (origem == Const.ORIGEM_CADASTRO_CLIENTES) {
					CadastroClientes.renovardados = true;   // indica que precisa renovar o cadastro de clientes
				}

				// Shows the normalized fee, so for example an entry of "-5" comes back formatted
				// from "0.0".
				strTaxa = FormatoDecimal.formata(strTaxa);
				editTxEntrega.setText(strTaxa);

			} else {
				msg = getString(R.string.clienteembranco);
			}
			mensagem(msg);
		} catch (RuntimeException e) {
			mensagem(e.getMessage());
		}
	}

	/**
	 * Mirrors a write into the local database; an SQLiteException there is swallowed, so the main
	 * save is still reported.
	 */
	private void salva_DBLocal(String[] val, String tabela, String[] cmp, String selection, String[] selectionargs) {
		LerLocal ler = new LerLocal(this);
		try {
			ler.salvaRegistro(val, tabela, cmp, selection, selectionargs);
		} catch (SQLiteException ignored) {
		}
	}

	/**
	 * Returns 1 when the account has no rows in "comanda"; if it has rows, it returns 2 when
	 * parameter check1 is true and 0 when it is false.
	 */
	private int desativarConta(LerDadosX ler, int id_conta, int desativar) {

		int retorno = 1;    // pode desativar

		String str = "SELECT %s FROM parametros WHERE id = 1";
		String sql = String.format(str, "check1");

		String param = ler.lerColuna(sql, null);
		// return um parâmetro string de "true" ou "false"
		boolean bloqueia = Oper_String.stringToBoolean(param);

		// The row count is taken before the decision, whichever way check1 reads.
		boolean contem = seContaTemMovimento(ler, id_conta);

		if (bloqueia) {    // está bloqueado
			if (contem) {
				retorno = 2;    // desativa com alerta de lançamentos
			}
		} else {    // não está bloqueado
			if (contem) {
				retorno = 0;    // não pode desativar
			}
		}

		// alerta a contas que tem lançamento
		if (desativar_lido == 0 && desativar == 1 && retorno == 2) {
			mensagem(getString(R.string.msg_clientetemlanc));
		}

		return retorno;
	}

	/**
	 * Counts rows in "comanda" with ctrreg = 1 for this account; any count above zero counts as
	 * having movement.
	 */
	private boolean seContaTemMovimento(LerDadosX ler, int id_conta) {
		String selection = "WHERE ctrreg = 1 AND id_conta = ?";
		String[] selectionArgs = {String.valueOf(id_conta)};
		int i = ler.quantRegistros("comanda", selection, selectionArgs);
		return (i > 0);
	}

	/**
	 * Converts a comma decimal to a dot and clamps the result: "12,50" gives "12.5", "-3" gives
	 * "0.0", and text that does not parse, including an empty string, gives "0.0".
	 */
	private String VerificaTaxa(String taxa) {

		double num;

		taxa = taxa.replace(",", ".");

		try {
			num = Double.parseDouble(taxa);
			if (num < 0) {
				num = 0;
			}
		} catch (Exception e) {
			num = 0;
		}

		return String.valueOf(num);
	}

	public void msgExcluir() {
		String titulo = getString(R.string.tit_conf_excl_reg);
		String msg = getString(R.string.msg_conf_excl_reg);
		mensagemBoxYesNo(titulo, msg);
	}

	/**
	 * Refuses when the account still has movement; otherwise it zeroes four columns of the row and
	 * keeps the row itself, then closes the screen.
	 */
	private void excluirRegistro() {
		LerDadosX ler = OpDados.getDB(this);

		// verifica se já existem produtos lançados para conta
		if (seContaTemMovimento(ler, id_conta)) {
			String msg = getString(R.string.contatemmovimento);
			mensagem(msg);
			editNome.setText(nome);
		} else {
			try {
				String[] cmp = {"taxaservico", "aberta", "desativar", "ctrreg"};
				String[] val = {"0", "0", "0", "0"};
				ler.salvaRegistro(val, TABELA, cmp, selection, selectionargs);
				int resposta = ler.getResposta();
				// getResposta reports the result of the update just made; zero or less means
				// nothing was written, so the local copy is skipped.
				if (resposta <= 0) {
					mensagem(getString(R.string.gg_erro));
					return;
				}
				if(MainActivity.multi_usuario) {
					if (resposta > 0) {
						salva_DBLocal(val, TABELA, cmp, selection, selectionargs);
					}
				}
				CadastroClientes.renovardados = true;    // indica que precisa renovar o cadastro de clientes
				String msg = getString(R.string.excluidoregistro);
				mensagem(msg);
				finish();
			} catch (SQLiteException e) {
				String erro = e.getMessage();
				mensagem(erro);
			}
		}
	}

	private void mensagemBoxYesNo(String title, String msg) {
		GeneralDialogFragment
				.newInstance(title, msg)
				.show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public void onOkClicked(GeneralDialogFragment dialog) {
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
