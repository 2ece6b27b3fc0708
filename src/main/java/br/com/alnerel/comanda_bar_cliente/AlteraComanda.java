/*
 * Edits one line of the "comanda" table, chosen by the id in the intent: its quantity, price and
 * note, with value shown as quantity times price. Each read and write goes through
 * OpDados.getDB(this, blerserver), so the extra "lerserver" picks the database used for the whole
 * session. One yes/no dialog serves two actions, deleting the line or sending the order, and
 * itemselec records which one is pending. A successful save or delete flags DadosContas and Contas
 * for refresh. When the origin is Const.ORIGEM_QUANTIDADE2, the shared ArrayListSingleton entry
 * for this id is also updated or removed.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import classes.CorrigeDecimal;
import classes.Oper_Data;

/**
 * The dialog callbacks route on itemselec, which must be set before the dialog is shown.
 */
public class AlteraComanda extends AppCompatActivity implements GeneralDialogFragment.OnDialogFragmentClickListener {

	private TextView textData, textPedido;
	private EditText editQuant, editPreco, editValor, editObs;
	private final String TABELA = "comanda";
	/**
	 * Read order: lerRegistro uses indices 0 to 4 in exactly this order.
	 */
	private final String[] COLUMNS = {"quantidade", "preco", "data", "obs", "pedido"};
	String item;
	private String where, conta;
	private String squant, spreco;      //conteúdo das edit
	private boolean blerserver = false;
	/**
	 * itemselec is 0 for delete and 1 for sending the order.
	 */
	private int itemselec = 0, id = 0, id_conta = 0, origem = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alt_comanda);

		ShowToolBar.setToolBar(this, 0);

		// A confirmation shown again after a rotation keeps the choice it was opened for.
		if (savedInstanceState != null) itemselec = savedInstanceState.getInt("itemselec");

		Bundle extra = getIntent().getExtras();

		// Verifica a mensagem
		if (extra != null) {
			origem = extra.getInt("origem");
			id = extra.getInt("id");
			item = extra.getString("item");
			// Keeps 0 when the key is absent.
			id_conta = extra.getInt("id_conta", id_conta);
			conta = extra.getString("conta");
			blerserver = extra.getBoolean("lerserver");
		}

		TextView textView = findViewById(R.id.textView1);
		textView.setText(item);

		// object de comanda
		textData = findViewById(R.id.txtViewDataInclusao);

		editQuant = findViewById(R.id.editQuant);
		editQuant.requestFocus();

		InputFilter fArray[] = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(9);
		editQuant.setFilters(fArray);

		editPreco = findViewById(R.id.editPreco);
		// Price is read-only unless the global editar_preco_prod setting allows it; its focus
		// listener is skipped in the same case.
		if (!MainActivity.editar_preco_prod) {
			editPreco.setInputType(InputType.TYPE_NULL);
			editPreco.setFocusable(false);
			editPreco.setFocusableInTouchMode(false);
		}

		// Value is display-only and is recomputed after each load and save.
		editValor = findViewById(R.id.editValor);
		editValor.setInputType(InputType.TYPE_NULL);
		editValor.setFocusable(false);
		editValor.setFocusableInTouchMode(false);

		editObs = findViewById(R.id.editObs);
		fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(32);
		editObs.setFilters(fArray);

		textPedido = findViewById(R.id.textPedido);

		atrGotLostFocus();

		where = "id = " + id;
		// Needs where, which is built from the id just before this call.
		lerRegistro();

		gotFocus(editQuant);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("itemselec", itemselec);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.altera, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_salvar) {
			salvaDados();
			return true;
		}

		if (id == R.id.action_excluir) {
			msgExcluir();
			return true;
		}

		// Any other item, such as navigation, closes the screen.
		finish();

		return super.onOptionsItemSelected(item);
	}

	private void atrGotLostFocus() {
		editQuant.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				gotFocus(editQuant);
			}
		});

		if (MainActivity.editar_preco_prod) {
			editPreco.setOnFocusChangeListener((v, hasFocus) -> {
				if (hasFocus) {
					gotFocus(editPreco);
				}
			});
		}
	}

	private void gotFocus(EditText edit) {
		edit.setSelectAllOnFocus(true);
		edit.requestFocus();
		edit.selectAll();
	}

	/**
	 * Loads the line, fills the fields and computes the value; any exception, including a missing
	 * column, is shown in a dialog.
	 */
	private void lerRegistro() {
		try {
			String[] data = OpDados.getDB(this, blerserver).lerRegistro(TABELA, COLUMNS, where, null);
			if (data != null) {
				squant = data[0];
				editQuant.setText(squant);

				spreco = data[1];
				spreco = FormatoDecimal.formata(spreco);
				editPreco.setText(spreco);

				double quant = CorrigeDecimal.converte(squant);
				double preco = CorrigeDecimal.converte(spreco);

				// For example, texts that convert to 2 and 3.5 give 7.0 before formatting.
				double valor = quant * preco;
				String svalor = FormatoDecimal.formata(valor);
				editValor.setText(svalor);

				int pos = editQuant.length();
				editQuant.setSelection(pos);

				// The stored date pattern is turned into day-first order for display.
				data[2] = Oper_Data.converteFormato(
						data[2],
						"yyyy-MM-dd HH:mm:ss",
						"dd/MM/yyyy HH:mm:ss");

				String inclusao = getString(R.string.datainclusao);
				String hora = String.format("%s  %s", inclusao, data[2]);

				textData.setText(hora);
				editObs.setText(data[3]);
				// "0" means no order number, so the label keeps its layout text.
				if (!data[4].equals("0")) {
					textPedido.setText(data[4]);
				}
			}
		} catch (Exception e) {
			mensagem(e.getMessage());
		}
	}

	private void msgExcluir() {
		String title = getString(R.string.msg_conf_exclusao);
		String msg2 = getString(R.string.msg_conf_exclusao_item);
		mensagemBoxYesNo(title, msg2, 0);
	}

	public void cancelar_Click(View view) {
		finish();
	}

	public void pedido_Click(View view) {
		String title = getString(R.string.chkenviarpedido);
		String msg = getString(R.string.solicconfpedido);
		mensagemBoxYesNo(title, msg, 1);
	}

	/**
	 * On failure it shows the sender's message; on success it reloads the line so that the new
	 * order number appears, and shows any returned text.
	 */
	private void enviaPedido() {
		EnviaPedidos enviaPedidos = new EnviaPedidos(this, blerserver);
		boolean retorno = enviaPedidos.enviaPedidos(id_conta, conta, id);
		String txt = enviaPedidos.texto();
		if (!retorno) {
			String title = getString(R.string.msg_pedidos);
			String ms = enviaPedidos.mensagem();
			Message.boxOkFixo(title, ms, this);
		} else {
			lerRegistro();
			if (txt != null) {
				String title = getString(R.string.msg_pedidos);
				Message.boxOkFixo(title, txt, this);
			}
		}
	}

	/**
	 * Both numbers must be above zero; the value is then recomputed locally only after the
	 * database reports a successful write.
	 */
	private void salvaDados() {
		String sval;
		String[] cmp = {"quantidade", "preco", "obs"};

		try {
			squant = editQuant.getText().toString().trim();
			spreco = editPreco.getText().toString().trim();
			double quant = CorrigeDecimal.converte(squant);
			double preco = CorrigeDecimal.converte(spreco);

			if (dadosOk(quant, preco)){
				// Saved as Java double text, so an entry of "2" is stored as "2.0".
				squant = String.valueOf(quant);
				spreco = String.valueOf(preco);

				sval = editObs.getText().toString().trim();

				String[] val = {squant, spreco, sval};

				if (OpDados.getDB(this, blerserver).salvaRegistro(val, TABELA, cmp, where, null) > 0) {
					double valor = quant * preco;
					editValor.setText(FormatoDecimal.formata(valor));
					String msg = getString(R.string.salvoalteracao);
					mensagem(msg);
					DadosContas.renovardados = true;
					Contas.renovardados = true;
					if (origem == Const.ORIGEM_QUANTIDADE2) {
						sval = NumUtils.tiraZeroDecimal(quant) + " x $ ";
						sval += FormatoDecimal.formata(preco) + " - ";
						// Keeps everything after the first " - " of the list text; with no " - ",
						// indexOf gives -1 and the cut starts at position 2.
						sval += item.substring(item.indexOf(" - ") + 3);
						ArrayListSingleton.getInstance().setItemText(id, sval);
					}
				} else {
					String msg = getString(R.string.gg_erro);
					mensagem(msg);
				}
				KeyboardUtils.hideKeyboard(this);
			}
		} catch (RuntimeException e) {
			mensagem(e.getMessage());
		}
	}

	/**
	 * Checks quantity before price, so at most one message appears.
	 */
	private boolean dadosOk(double quant, double preco) {
		boolean retorno = true;
		String msg;
		if (quant <= 0){
			msg = getString(R.string.msg_quantprodzero);
			retorno = false;
			mensagem(msg);
		} else if (preco <= 0) {
			msg = getString(R.string.msg_precoprodzero);
			retorno = false;
			mensagem(msg);
		}
		return retorno;
	}

	/**
	 * Marks the line as removed and repoints it to account 1 and product 1 instead of deleting the
	 * row; where holds only the numeric id.
	 */
	public void excluiRegistro() {
		String query = "UPDATE comanda SET ctrreg=0,id_conta=1,id_produto=1,controle='' WHERE " + where;

		OpDados.getDB(this, blerserver).executaSql(query);
		if (MainActivity.multi_usuario) {
			atualizaStatusContas(id_conta);
		}
		String msg = getString(R.string.excluidoregistro);
		mensagem(msg);
		DadosContas.renovardados = true;
		Contas.renovardados = true;

		if(origem == Const.ORIGEM_QUANTIDADE2) {
			ArrayListSingleton.getInstance().removeItem(id);
		}
		finish();
	}

	private void atualizaStatusContas(int id_conta) {
		AtualizaStatus atualizaStatus = new AtualizaStatus(this);
		atualizaStatus.atualizaSvToLc(id_conta);
	}

	private void mensagemBoxYesNo(String title, String msg, int selecao) {
		// Stored before showing so that onOkClicked, and a dialog shown again after rotation, run
		// the matching action.
		itemselec = selecao;
		GeneralDialogFragment
				.newInstance(title, msg)
				.show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public void onOkClicked(GeneralDialogFragment dialog) {
		dialog.dismiss();
		// Any other value does nothing after dismissal.
		switch (itemselec) {
			case 0:
				excluiRegistro();
				break;
			case 1:
				enviaPedido();
				break;
		}
	}

	@Override
	public void onCancelClicked(GeneralDialogFragment dialog) {
		dialog.dismiss();
	}

	private void mensagem(String msg) {
		Message.boxOk(msg, this);
	}

}
