/*
 * Displays the five cash-register totals and an optional service value from one saldocaixa row,
 * with labels and column order taken from itenscaixa. The intent extra "origem" chooses the mode:
 * 0 allows a withdrawal, and 1 is a read-only view whose title carries the "data" extra. onCreate
 * must run atrTextView before lerAcumuladoCaixa, because atrTextView fills aid, the slot-to-column
 * map every value lookup uses. If the labels cannot be read, the activity closes. A confirmed
 * withdrawal goes through the yes/no dialog to processaRetirada, which shifts the saldocaixa rows
 * and starts a new zeroed current row.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import classes.Oper_Data;

import java.util.Arrays;

public class Caixa extends AppCompatActivity implements GeneralDialogFragment.OnDialogFragmentClickListener {

	/**
	 * editValor1 to editValor5 are display slots in itenscaixa order; aid decides which stored
	 * column each slot shows.
	 */
	private EditText editValor1, editValor2, editValor3, editValor4, editValor5, editTotal;
	private Button btnRetirar;
	private int origem = 0; //  0 = retirada    1 = acumulado em caixa
	/**
	 * Row of saldocaixa to read; with no extras it stays 1, the row that processaRetirada resets
	 * as the current one.
	 */
	private int id = 1;
	/**
	 * Indexed by column position in lerAcumuladoCaixa's COLUMNS (0 = valor1), not by display slot.
	 */
	private final double[] valor = new double[Const.QTITENSCAIXA];
	/**
	 * After atrTextView, aid[slot] is the zero-based column index for that slot; before that, it
	 * is an all-zero placeholder.
	 */
	private int[] aid = new int[Const.QTITENSCAIXA];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caixa);

		ShowToolBar.setToolBar(this, R.mipmap.money);

		String data = "";
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			origem = bundle.getInt("origem");
			id = bundle.getInt("id");
			data = bundle.getString("data");
		}

		Arrays.fill(valor, 0);

		String title;
		TextView txtTitle = findViewById(R.id.textView1);
		if (origem == 0) {
			title = getString(R.string.tit_form_caixa1);
			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		}
		else
			title = getString(R.string.tit_form_caixa2) + ' ' + data;
		txtTitle.setText(title);

		btnRetirar = findViewById(R.id.btnretirar);
		// In read-only mode both buttons disappear, so only the back navigation closes the screen.
		if (origem == 1) {
			btnRetirar.setEnabled(false);
			btnRetirar.setClickable(false);
			btnRetirar.setVisibility(View.GONE);

			Button btnCancelar = findViewById(R.id.btnCancelar);
			btnCancelar.setEnabled(false);
			btnCancelar.setVisibility(View.GONE);
		}

		atrEditText();

		// Values are read only when the labels loaded fully; otherwise aid was never converted to
		// zero-based indices, and the screen is closed instead.
		if (atrTextView())
			lerAcumuladoCaixa();
		else
			finish();
	}

	public void retirar_Click(View v){
		mensagemBoxYesNo(getString(R.string.msg_ret_caixa), getString(R.string.msg_conf_ret_caixa)); 
	}

	public void cancelar_Click(View v){
		finish();
	}

	/**
	 * Withdrawal: every saldocaixa id moves up by one, the highest-numbered row is recycled as a
	 * zeroed row 1, and the former current row, now id 2, is stamped with the current time.
	 * Example: ids 1, 2, 3 become 2, 3, 4; row 4 is reset to id 1; row 2 gets the date.
	 */
	private void processaRetirada() {
		
		// The button is disabled before the updates and never re-enabled here, so a second tap
		// cannot repeat the shift.
		btnRetirar.setEnabled(false);
		
		LerDadosX lerDadosX = OpDados.getDB(this);
		
		// Faz backup e recupera o registro do cursor excluído para alteração
		String SQL = "UPDATE saldocaixa SET id = -(id+1)";
		// Going through negative values means no row takes an id that another row still holds
		// partway through the update; -(id+1) followed by -id yields id+1.
		lerDadosX.executaSql(SQL);
		
		SQL = "UPDATE saldocaixa SET id = -id WHERE id < 0";
		lerDadosX.executaSql(SQL);
		
		SQL = "UPDATE saldocaixa SET " +
					"id=1,valor1=0,valor2=0,valor3=0,valor4=0,valor5=0,valor6=0,valor10=0,data=''" + 
				" WHERE id=(Select MAX(id) From saldocaixa)";
		lerDadosX.executaSql(SQL);

		SQL = String.format("UPDATE saldocaixa SET data = '%s' WHERE id = 2", Oper_Data.getDate("yyyy-MM-dd HH:mm:ss"));
		lerDadosX.executaSql(SQL);

		mensagem(getString(R.string.msg_proc_ret_caixa));
	}

	/**
	 * Reads the row selected by id. Result positions 0 to 4 are valor1 to valor5 and position 5 is
	 * valor10, the service value. When the row is missing, every value stays 0 and the screen
	 * shows zeros.
	 */
	private void lerAcumuladoCaixa() {
		double somaValores = 0;
		double valorServico = 0;
		final String TABELA = "saldocaixa";
		final String[] COLUMNS = {"valor1","valor2","valor3","valor4","valor5","valor10"};  // Indice usado abaixo !!!
		final String SELECTION = "id = ?";
		final String[] SELECTIONARGS = {String.valueOf(id)};
		String[] result;

		LerDadosX lerDadosX = OpDados.getDB(this);

		try {
			result = lerDadosX.lerRegistro(TABELA, COLUMNS, SELECTION, SELECTIONARGS);
			if (result != null) {
				// Each slot reads the column aid points at. Example: itenscaixa ids in ordem order
				// 3, 1, 2, 5, 4 give aid 2, 0, 1, 4, 3, so slot 0 shows valor3. The sum covers the
				// same columns regardless of order.
				for (int cont = 0; cont < Const.QTITENSCAIXA; cont++) {
					int idx = aid[cont];
					valor[idx] = Double.parseDouble(result[idx]);
					somaValores += valor[idx];
				}

				valorServico = Double.parseDouble(result[5]);
			}

			atrValores(somaValores);
			atrServico(valorServico);

		} catch (SQLiteException e) {
			mensagem(e.getMessage());
		}
	}

	private void atrValores(double total) {
		editValor1.setText(FormatoDecimal.formata(valor[aid[0]]));
		editValor2.setText(FormatoDecimal.formata(valor[aid[1]]));
		editValor3.setText(FormatoDecimal.formata(valor[aid[2]]));
		editValor4.setText(FormatoDecimal.formata(valor[aid[3]]));
		editValor5.setText(FormatoDecimal.formata(valor[aid[4]]));
		editTotal.setText(FormatoDecimal.formata(total));

		// A withdrawal is offered only while the summed total is positive; in read-only mode the
		// button is already gone.
		if (origem == 0)
			btnRetirar.setEnabled(total > 0);
	}

	private void atrServico(double valorServico) {

		// A zero service value leaves its label and field hidden; a nonzero value shows them
		// read-only, with no keyboard and no focus.
		if (valorServico != 0) {
			TextView textServico = findViewById(R.id.textServico);
			textServico.setTextColor(ContextCompat.getColor(this, R.color.azul_verde));
			textServico.setVisibility(View.VISIBLE);

			EditText editServico;
			editServico = findViewById(R.id.editServico);
			editServico.setTextColor(ContextCompat.getColor(this, R.color.azul_verde));
			editServico.setVisibility(View.VISIBLE);

			editServico.setInputType(InputType.TYPE_NULL);
			editServico.setFocusableInTouchMode(false);
			editServico.setFocusable(false);
			editServico.setSelected(false);
			editServico.setText(FormatoDecimal.formata(valorServico));
		}
	}

	/**
	 * Loads the item names from itenscaixa rows with id up to 5, ordered by ordem, into the five
	 * labels, and takes aid from the same read. Returns true only when exactly Const.QTITENSCAIXA
	 * names came back; the total label is set either way.
	 */
	private boolean atrTextView() {
		String[] result;
		final String[] COLUMNS = {"id","nome"};
		final String SELECTION = "id <= 5";
		final String ORDERBY = "ordem";

		TextView textValor01;
		TextView textValor02;
		TextView textValor03;
		TextView textValor04;
		TextView textValor05;
		TextView textTotal;

		GeraDadosX geraDados = OpDados.getGD(this);

		result = null;
		try {
			result = geraDados.lerDados("itenscaixa", COLUMNS, SELECTION, null, ORDERBY);
			aid = geraDados.listaInteiro1();

			if (result != null && result.length == Const.QTITENSCAIXA) {
				int cont;

				textValor01 = findViewById(R.id.textValor01);
				textValor02 = findViewById(R.id.textValor02);
				textValor03 = findViewById(R.id.textValor03);
				textValor04 = findViewById(R.id.textValor04);
				textValor05 = findViewById(R.id.textValor05);

				textValor01.setText(result[0]);
				textValor02.setText(result[1]);
				textValor03.setText(result[2]);
				textValor04.setText(result[3]);
				textValor05.setText(result[4]);

				// Turns the one-based ids into indices for valor and the result columns: ids 1 to
				// 5 become 0 to 4. This happens only on a complete read, so aid is never
				// decremented twice.
				for (cont = 0; cont < aid.length; cont++)
					aid[cont]--;
			}

		} catch (SQLiteException e) {
			mensagem(e.getMessage());
		}

		textTotal = findViewById(R.id.textTotal);

		textTotal.setTextColor(ContextCompat.getColor(this, R.color.azul_verde));
		textTotal.setText(getString(R.string.total));

		return (result != null && result.length == Const.QTITENSCAIXA);
	}

	/**
	 * The value fields cannot take focus, so the totals cannot be edited by touch; the total field
	 * also uses TYPE_NULL so no keyboard opens.
	 */
	private void atrEditText() {
		editValor1 = findViewById(R.id.editValor01);
		editValor1.setFocusableInTouchMode(false);
		editValor1.setFocusable(false);
		editValor1.setSelected(false);

		editValor2 = findViewById(R.id.editValor02);
		editValor2.setFocusableInTouchMode(false);
		editValor2.setFocusable(false);
		editValor2.setSelected(false);

		editValor3 = findViewById(R.id.editValor03);
		editValor3.setFocusableInTouchMode(false);
		editValor3.setFocusable(false);
		editValor3.setSelected(false);

		editValor4 = findViewById(R.id.editValor04);
		editValor4.setFocusableInTouchMode(false);
		editValor4.setFocusable(false);
		editValor4.setSelected(false);

		editValor5 = findViewById(R.id.editValor05);
		editValor5.setFocusableInTouchMode(false);
		editValor5.setFocusable(false);
		editValor5.setSelected(false);

		editTotal = findViewById(R.id.editTotal);
		editTotal.setTextColor(ContextCompat.getColor(this, R.color.azul_verde));
		editTotal.setInputType(InputType.TYPE_NULL);
		editTotal.setFocusableInTouchMode(false);
		editTotal.setFocusable(false);
		editTotal.setSelected(false);

	}

	private void mensagemBoxYesNo(String t, String m){
		FragmentManager fm = getSupportFragmentManager();
		GeneralDialogFragment dialog = GeneralDialogFragment.newInstance(t, m);
		dialog.show(fm, "dialog");
	}

	@Override
	public void onOkClicked(GeneralDialogFragment dialog) {
		dialog.dismiss();
		// The check matches the only mode in which the Retirar button exists.
		if (origem == 0)
			processaRetirada();
	}
	@Override
	public void onCancelClicked(GeneralDialogFragment dialog) {
		dialog.dismiss();
	}

	private void mensagem(String msg) {
		Message.boxOk(msg, this);
	}
	
}
