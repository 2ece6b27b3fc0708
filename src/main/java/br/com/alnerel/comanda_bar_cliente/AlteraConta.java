/*
 * Edits one row of the "contas" table, or inserts a new one, on a screen that receives the account
 * id, name and caller origin as intent extras. An id equal to Const.INCLUIR_REG switches the
 * screen to insert mode: fields get defaults and the delete menu item is disabled. Otherwise the
 * row is read through LerDadosX and shown. Saving validates the fields and writes through
 * LerDadosX, and in multi-user mode mirrors the write to the local SQLite store through LerLocal.
 * Deleting asks for confirmation through GeneralDialogFragment, whose OK callback zeroes the row's
 * control columns.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import classes.CorrigeDecimal;

public class AlteraConta extends AppCompatActivity
										implements GeneralDialogFragment.OnDialogFragmentClickListener {

	/**
	 * Indexes into COLUMNS and into the array returned by lerRegistro, so their order must match
	 * COLUMNS.
	 */
	final int xNome =0, xTaxaServico=1, xDesativar=2, xTelefone=3, xAdiant=4;
	final String TABELA = "contas";
	final String[] COLUMNS = {"nome", "taxaservico", "desativar", "telefone","adiantamento"};
	private	EditText editNome, editTxServ, editWhatsApp, editAdiant;
	private CheckBox chkDesativar;
	private TextView textView1;
	private String selection;
	/**
	 * Read from the extras in onCreate; atribuiObjetos rewrites 0 and 1 to
	 * Const.ORIGEM_CLASSE_CONTAS, and onCreateOptionsMenu and salvaDados branch on the rewritten
	 * value.
	 */
	private int origem = Const.ORIGEM_CADASTRO_CONTAS; //origem da chamada da activity
	private boolean incluir = false;
	private int id_conta = -1;
	private String conta = "";
	/**
	 * Single-element argument array for the "id = ?" selection, shared by every read, update and
	 * delete on this screen, so it must hold the current id before any of them runs.
	 */
	private final String[] selectionargs = new String[1];
	Menu overflow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alt_conta);
		ShowToolBar.setToolBar(this, 0);

    	// Must run before atribuiObjetos, which reads incluir, conta and origem to set up the
    	// views.
    	final Bundle iParams = getIntent().getExtras();
		if (iParams != null) {
			id_conta = iParams.getInt("id_conta");
			conta = iParams.getString("conta");
			origem = iParams.getInt("origem");
			incluir = (id_conta == Const.INCLUIR_REG);
		}

		// Binds the views before lerRegistro or setDefault writes into them.
		atribuiObjetos();

		selection = "id = ?";

		if(incluir) {
			setTitle( getString(R.string.tit_act_inclusao));
			setDefault();
		} else {
			setTitle( getString(R.string.tit_act_alteracao));
			lerRegistro();
		}

		//posiciona o cursor para digitação no final do edittext Nome
		editNome.setSelection(editNome.length());
	}

	//-----------------------  Atribui objetos ao Edit   ------------------//
	private void atribuiObjetos() {
		textView1 = findViewById(R.id.textView1);
		showDescricao();
		editNome = findViewById(R.id.editNome);
		// Length filters cap input at 22 characters for the name, 2 for the service fee and 25 for
		// phone and advance.
		editNome.setFilters(new InputFilter[] {new InputFilter.LengthFilter(22)});
		if(origem == Const.ORIGEM_CADASTRO_CONTAS || origem == 0) editNome.requestFocus();
		editTxServ = findViewById(R.id.editTxServ);
		editTxServ.setFilters(new InputFilter[] {new InputFilter.LengthFilter(2)});
		editWhatsApp = findViewById(R.id.editWhatsapp);
		editWhatsApp.setFilters(new InputFilter[] {new InputFilter.LengthFilter(25)});
		editAdiant = findViewById(R.id.editAdiant);
		editAdiant.setFilters(new InputFilter[] {new InputFilter.LengthFilter(25)});
		chkDesativar = findViewById(R.id.chkDesativarConta);

		// This runs before lerRegistro fills the checkbox; lerRegistro disables the field for a
		// stored disabled account.
		if(incluir || chkDesativar.isChecked()) {
			//desabilita o campo adiantamento
			editAdiant.setInputType(InputType.TYPE_NULL);
			editAdiant.setSelected(false);
			editAdiant.setFocusable(false);
			editAdiant.setFocusableInTouchMode(false);
		}

		// Origin 0 or cadastro focuses the name, origin 1 focuses the service fee, and any other
		// origin leaves focus as the layout sets it.
		if(origem == 0 || origem == Const.ORIGEM_CADASTRO_CONTAS) {
			gotFocus(editNome);						//dá foco no campo Nome
		} else {
			if(origem == 1) gotFocus(editTxServ);	//dá foco no campo Taxa de serviço
		}
		// Runs after the focus choice above, so the raw origin still decides focus, while the menu
		// and the save refresh flags see the rewritten value.
		if(origem == 1 || origem == 0) origem = Const.ORIGEM_CLASSE_CONTAS; //Define como origem campos Alteração/Inclusão
		atrGotLostFocus();
	}

	private void showDescricao() { //mostra descrição no toolbar
		if(!incluir) {
			textView1.setVisibility(View.VISIBLE);
			textView1.setText(conta);
		} else {
			textView1.setVisibility(View.GONE);
		}
	}

	//-----------------------  leitura banco de dados   ------------------//
	private void lerRegistro() {
		String[] resultado;

		// Id 7 becomes the argument "7" for the "id = ?" selection.
		selectionargs[0] = String.valueOf(id_conta);
		try {
			LerDadosX db = OpDados.getDB(this);
			resultado = db.lerRegistro(TABELA,COLUMNS,selection,selectionargs);
		    // A response of 0 means no row was found; a negative response fills nothing and shows
		    // no message.
		    if(db.getResposta() == 0) {
				mensagem( "Registro não existe!");
			} else {
				if (db.getResposta() > 0) {
					editNome.setText(resultado[xNome]);
					editTxServ.setText(resultado[xTaxaServico]);
					// Any stored value other than "0" counts as disabled, and a disabled account
					// also gets the advance field made non-editable.
					chkDesativar.setChecked(!resultado[xDesativar].equals("0"));
					if(chkDesativar.isChecked()) {
						editAdiant.setInputType(InputType.TYPE_NULL);
						editAdiant.setFocusable(false);
						editAdiant.setFocusableInTouchMode(false);
					}
					editWhatsApp.setText(resultado[xTelefone]);
					// The stored advance is shown formatted by FormatoDecimal.
					editAdiant.setText(FormatoDecimal.formata(resultado[xAdiant]));
				}
			}
		} catch (SQLiteException e) {
			mensagem( e.getMessage());
		}
	}

	private void setDefault() {
		if (MainActivity.multi_usuario) {
			selectionargs[0] = "%1$s ctrreg";
		} else {
			// In single-user mode a free id is reserved up front and used as the selection
			// argument for the first save.
			id_conta = buscaIdIncluir();
			selectionargs[0] = String.valueOf(id_conta);
		}
		editNome.setText(conta);
		editTxServ.setText("");
		editWhatsApp.setText("");
		editAdiant.setText("");
		chkDesativar.setChecked(false);
	}

	/**
	 * Asks GetFreeIdTable to prepare Const.QUANT_REG_ADD_TABELAS spare rows and then returns a
	 * vacant id from "contas", judged by the "nome" column.
	 */
	private int buscaIdIncluir() {
		GetFreeIdTable getFreeId = new GetFreeIdTable(this);
		getFreeId.quantRegistrosIncluir(Const.QUANT_REG_ADD_TABELAS);
		return getFreeId.getRegVagoLC(TABELA, "id", "nome", ""); //procura vago ID
	}

	//-----------------------  Menu toolbar   ------------------//
	/*Habilita botões de acordo com a rotina que chamou o formulário de inclusão/alteração */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.altera, menu);
		overflow = menu;
		// Incoming origin 0 or 1 was rewritten to ORIGEM_CLASSE_CONTAS, so those callers get
		// delete disabled even when editing; other origins keep the menu exactly as inflated.
		if (incluir || origem == Const.ORIGEM_CLASSE_CONTAS) {
			configItemMenu(true); //true=apenas Icon
		}
		return true;
	}
	/**
	 * The parameter shadows the field: true disables the delete item and gives it the delete2
	 * icon, false enables it with the normal icon.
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
	    switch(item.getItemId()) {
	        case R.id.action_salvar:
				salvaDados();
				return true;
			case R.id.action_excluir:
				msgExcluir();
				return true;
		    // Any item other than save or delete closes the activity before handing the item to
		    // the superclass.
		    default:
				finish(); // Volta para o activity anterior
		        return super.onOptionsItemSelected(item);
	    }
	}

	// OnfocusChangeListener
	private void atrGotLostFocus() {
		editNome.setOnFocusChangeListener((v, hasFocus) -> {
			if  (hasFocus) {
				gotFocus(editNome);
			}
		});

		editTxServ.setOnFocusChangeListener((v, hasFocus) -> {
			if  (hasFocus) {
				gotFocus(editTxServ);
			}
		});
		editWhatsApp.setOnFocusChangeListener((v, hasFocus) -> {
			if  (hasFocus) {
				gotFocus(editWhatsApp);
			}
		});
		// Besides selecting all text on focus, the advance field reformats its own text when it
		// loses focus, so the user sees the normalized value right away.
		editAdiant.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				gotFocus(editAdiant);
			} else {
				//formata valor adiantamento
				editAdiant.setText(FormatoDecimal.formata(editAdiant.getText().toString()));
			}
		});
	}

	//the onFocus event
	private void gotFocus(EditText editTex) {
		// setSelectAllOnFocus makes later focus changes select the whole text, and selectAll also
		// selects it now.
		editTex.setSelectAllOnFocus(true);
		editTex.requestFocus();
		editTex.selectAll();
	}

	private void salvaDados() {
		String nome, taxaServico, desativar, telefone, adiantamento;
		desativar = "0";
		try {
			String msg = "";
			nome = editNome.getText().toString().trim();
			// verificaTaxa turns bad or negative input into "0.0", so the fee column always
			// receives a number.
			taxaServico = verificaTaxa(editTxServ.getText().toString().trim());
			if (chkDesativar.isChecked()) desativar = "1";
			telefone = editWhatsApp.getText().toString().trim();
			// The "0" prefix keeps an empty field from reaching CorrigeDecimal.converte as an
			// empty string; the result is then echoed back into the field formatted.
			adiantamento = String.valueOf(CorrigeDecimal.converte("0"+editAdiant.getText().toString().trim()));
			editAdiant.setText(FormatoDecimal.formata(adiantamento));

			LerDadosX db = OpDados.getDB(this);

			// Only an existing account can block deactivation; a new account is saved with
			// whatever the checkbox says.
			if(!incluir){
				if(desativar.equals("1")) {
					//Verifica se conta sem movimento para poder desativar
					if(seContaTemMovimento(db, id_conta,1)) {
						// When the account still has comandas with ctrreg = 1, the checkbox is
						// cleared and the row is saved as active, with a message explaining why.
						chkDesativar.setChecked(false);
						desativar = "0";
						msg = getString(R.string.naopossodesativarcta);
						mensagem(msg);
					}
				}
			}

			// Preset to the generic error text, which is shown if the insert or update reports
			// result <= 0.
			msg = getString(R.string.gg_erro);
			if (!nome.equals("")) {
				long result;
				if (incluir) {
					// Values line up index by index with the columns array on the next line; a new
					// account is stored with aberta "0" and ctrreg "1".
					String[] values = {nome, taxaServico, "0", desativar, telefone, adiantamento, "1"};
					String[] columns = {COLUMNS[xNome], COLUMNS[xTaxaServico], "aberta", COLUMNS[xDesativar], COLUMNS[xTelefone], COLUMNS[xAdiant], "ctrreg"};
					// The insert also goes through salvaRegistro, with the same id selection that
					// setDefault prepared.
					result = db.salvaRegistro(values, TABELA, columns, selection, selectionargs);
					if (result > 0) {
						// After a successful insert the screen switches to edit mode, so the next
						// save takes the update branch and delete becomes available.
						incluir = false;
						configItemMenu(false);
						msg = getString(R.string.salvoinclusao);
						if (MainActivity.multi_usuario) {
							// In multi-user mode the id generated by the server-side write
							// replaces the selection argument before the same values are mirrored
							// locally.
							id_conta = db.retornoCliente(); //pega ID gerado p/ salvar no SQLLite
							selectionargs[0] = String.valueOf(id_conta);
							salva_DBLocal(values, TABELA,columns,selection,selectionargs);
						}
						// The saved name becomes the account caption shown in textView1.
						conta = nome;
						showDescricao();
					}
				} else {
					// Five values in COLUMNS order; aberta and ctrreg are left untouched on
					// update.
					String[] values = {nome, taxaServico, desativar, telefone, adiantamento};
					//Salva dados
					result = db.salvaRegistro(values, TABELA, COLUMNS, selection, selectionargs);
					if (result > 0) {
						msg = getString(R.string.salvoalteracao);
						//indica alteração e renova dados da activity de chamada
						if(origem == Const.ORIGEM_CLASSE_CONTAS) Contas.renovardados = true;
						if (MainActivity.multi_usuario) {
							salva_DBLocal(values, TABELA,COLUMNS,selection,selectionargs);
						}
						// Shows the saved advance again in the same format after a successful
						// update.
						editAdiant.setText(FormatoDecimal.formata(adiantamento));
					}
				}
				//indica alteração e renova dados da activity de chamada
				if(origem == Const.ORIGEM_CADASTRO_CONTAS) CadastroContas.renovardados = true;
			}  else {
				// A blank name (after trim) skips all writes and shows only the blank-name
				// message.
				msg = getString(R.string.contaembranco);
			}
			mensagem( msg);
		}
		catch (RuntimeException e) {
			// Any runtime failure during validation or writing is shown as a message box instead
			// of ending the activity.
			mensagem( e.getMessage());
		}
	}

	/**
	 * Mirrors a write into the local store; an SQLiteException there is swallowed, so the
	 * server-side result message still stands.
	 */
	private void salva_DBLocal (String[] values, String table, String[] columns, String where, String[] args){
		LerLocal lerLocal = new LerLocal(this);

		try {
			lerLocal.salvaRegistro(values, table, columns, where, args);
		} catch (SQLiteException e) {
			/*nada será feito*/
		}
	}

	private boolean seContaTemMovimento(LerDadosX db, int Id, int aberta) {
		String[] whereArgs = {String.valueOf(Id)};
		// aberta 0 builds "WHERE ctrreg  > 0 AND id_conta = ?" (any comanda), any other value
		// builds "WHERE ctrreg  = 1 AND id_conta = ?".
		String sqlstrg = String.format("WHERE ctrreg %s AND id_conta = ?", aberta == 0 ?" > 0":" = 1");
		int resultado = db.quantRegistros("comanda",sqlstrg,whereArgs);
		return resultado > 0;
	}

	/**
	 * Accepts a comma as decimal separator: "12,5" gives "12.5", "-3" gives "0.0", and "" or
	 * non-numeric text fails parsing and gives "0.0".
	 */
	private String verificaTaxa(String text) {
		double taxa = 0;
		text = text.replace(",", ".");
		try {
			double i = Double.parseDouble(text);
			taxa = ((i < 0) ? 0:i);
		} catch(Exception e) {
			taxa = 0;
		}
		return String.valueOf(taxa);
	}

	private void msgExcluir() {
		String title = getString(R.string.tit_conf_excl_reg);
		String msg = getString(R.string.msg_conf_excl_reg);

		mensagemBoxYesNo(title, msg);
	}

	/**
	 * Runs only from the dialog OK callback; an account with any comanda whose ctrreg > 0 is
	 * refused and its name restored.
	 */
	private void excluirRegistro() {
		try {
			LerDadosX db = OpDados.getDB(this);
			if (seContaTemMovimento(db, id_conta, 0)) {
				String mensagem = getString(R.string.contatemmovimento);
				mensagem( mensagem);
				editNome.setText(conta);
				return;
			}

			// Deleting keeps the row and writes "0" into taxaservico, aberta, desativar and
			// ctrreg.
			String[] values = {"0", "0", "0", "0"}; // taxa de serviço, aberta, desativa, ctrreg
			String[] columns = {COLUMNS[xTaxaServico], "aberta", "desativar","ctrreg"};

			int result = db.salvaRegistro(values, TABELA, columns, selection, selectionargs);
			if (result <= 0) {
				mensagem(getString(R.string.gg_erro));
				return;
			}
			// The local mirror is written only in multi-user mode and when the remote write
			// reported a positive response.
			if (MainActivity.multi_usuario && db.getResposta() > 0) {
				salva_DBLocal(values, TABELA, columns, selection, selectionargs);
			}

			//indica alteração e renova dados da activity de chamada
			CadastroContas.renovardados = true;

			mensagem(getString(R.string.excluidoregistro));

			// After a successful delete the activity closes, and CadastroContas reloads because
			// its flag was set.
			this.finish();
		} catch (SQLiteException e) {
			mensagem( e.getMessage());
		}
	}

	//-------------   Show box messages with yesNo Callback -------------------------------//
	private void mensagemBoxYesNo(String title, String msg) {
		// The dialog reports back through onOkClicked or onCancelClicked, which this activity
		// implements.
		GeneralDialogFragment dialog = GeneralDialogFragment.newInstance(title,msg);
		dialog.show(getSupportFragmentManager(),"dialog");
	}

	//---Interface of class GeneralDialogFragment-------------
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
