/*
 * Edits this device's access settings in its "dispositivos" row: six permission checkboxes plus an
 * access password stored through Base16.encrypta in "controle". If MainActivity already holds a
 * password, the Password activity runs first, and the form is built only after it returns OK with
 * "Yes". Any other result closes this activity. Saving writes the row, then copies the new
 * password into MainActivity and sets reiniciar_configuracoes, so the next visit asks for the new
 * password.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import classes.Base16;

public class Config_Acesso extends AppCompatActivity {

	final int REQUEST_CODE = 50;
	final int QT_CHECKBOX = 6;        // Quantidade de checkbox

	final int xSenha = 6;

	final String TABELA   = "dispositivos";
	/**
	 * The first six columns follow the aCheck order, and "controle" sits at index QT_CHECKBOX;
	 * lerDados and salvaDados both rely on this layout.
	 */
	final String[] COLUMNS = {"check2","check3","check4","check9","check10","check8","controle"};

	/**
	 * Position in the texto_campo result for each checkbox label, always the column number minus
	 * one: check2 uses 1, check9 uses 8, check8 uses 7.
	 */
	final int[] idxchk = { 1,2,3,8,9,7 };  // Indices usados na tabela "texto_campo"

	final String SELECTION = "id_dispositivo = ?";
	/**
	 * Computed when the activity object is built; id_dispositivo needs at least 8 characters, or
	 * substring throws.
	 */
	final String[] SELECTIONARGS = { MainActivity.id_dispositivo.substring(0,8) };

	private final CheckBox[] aCheck = new CheckBox[QT_CHECKBOX];
	private EditText editSenha;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// No content view is set before the password check; iniciaActivity sets it only once
		// access is granted.
		if (!MainActivity.senha_acesso.isEmpty())
			iniciaPassword();
		else
			iniciaActivity();
	}

	private void iniciaActivity() {
		setContentView(R.layout.activity_config_acesso);

		ShowToolBar.setToolBar(this, getString(R.string.tit_exigir_senha), 0, true);

		atribuiObjetos();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//inflate a menu xml to this actionbar
		getMenuInflater().inflate(R.menu.salva, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item other than save, such as the toolbar's home button, closes the screen without
		// saving.
		if (item.getItemId() == R.id.action_salvar)	salvaDados();
		else										finish();

		return super.onOptionsItemSelected(item);
	}

	private void iniciaPassword() {
		Intent intent = new Intent(this, Password.class);
		Bundle param = new Bundle();
		param.putString("senha", MainActivity.senha_acesso);
		// The length 8 matches the LengthFilter(8) on the password field, so a saved password is
		// never longer than Password accepts.
		param.putInt("len_pwd", 8);
		intent.putExtras(param);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE) {
				if (data.getStringExtra("result").equals("Yes")) {
					iniciaActivity();
				}
				else
					finish();
			}
			else
				finish();
		}
		else
			finish();
	}

	private void atribuiObjetos() {
		editSenha = findViewById(R.id.editPassword);
		// Eight characters at most; the visibility checkbox below switches only the input type,
		// not the text.
		editSenha.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});

		CheckBox chkVisivel;
		chkVisivel = findViewById(R.id.chkVisivel);
		chkVisivel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					editSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				else
					editSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		});

		atribuiCheckBox();

		lerDados();

	}

	private void atribuiCheckBox() {
		int[] res_chkbox = {	R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4, R.id.checkBox5,  R.id.checkBox6,
								R.id.checkBox7, R.id.checkBox8, R.id.checkBox9, R.id.checkBox10, R.id.checkBox11, R.id.checkBox12};

		int cont;
		View view;

		// The layout holds twelve checkboxes; only the first QT_CHECKBOX are used and the rest are
		// hidden.
		for (cont = 0; cont < QT_CHECKBOX; cont++)
			aCheck[cont] = findViewById(res_chkbox[cont]);

		for (cont = QT_CHECKBOX; cont < res_chkbox.length; cont++) {
			view = findViewById(res_chkbox[cont]);
			view.setVisibility(View.GONE);
		}

		String[] result = lerTextos();

		// When the labels cannot be read, the checkboxes keep the text from the layout.
		if (result != null)
			for (cont = 0; cont < QT_CHECKBOX; cont++)
				aCheck[cont].setText(result[idxchk[cont]]);
	}

	/**
	 * Reads the field texts defined for the "dispositivos" table, ordered by indice; returns null
	 * after showing the error when SQLite fails.
	 */
	private String[] lerTextos() {
		String[] result = null;
		String strSQL = String.format("SELECT indice, texto FROM texto_campo WHERE tabela = '%s' ORDER BY indice", TABELA);
		try {
			GeraDadosLC geraDadosLC = new GeraDadosLC(this);
			result = geraDadosLC.lerDados(strSQL, null);
		} catch (SQLiteException e) {
			mensagem(e.getMessage());
		}
		return result;
	}

	private void lerDados() {
		String[] result;
		LerLocal lerLocal = new LerLocal(this);

		// With no row for this device, the form keeps an empty password and the checkboxes as the
		// layout sets them.
		result = lerLocal.lerRegistro(TABELA, COLUMNS, SELECTION, SELECTIONARGS);
		if (result != null) {
			String x = result[QT_CHECKBOX];

			if ((x != null) && !x.isEmpty())
				editSenha.setText(Base16.decrypta(x));

			for (int cont = 0; cont < QT_CHECKBOX; cont++)
				aCheck[cont].setChecked(!result[cont].equals("0"));
		}
	}

	private void salvaDados() {

		try {
			String senha = editSenha.getText().toString().trim();

			// DATA mirrors COLUMNS: six "1"/"0" flags, then the encoded password at index
			// QT_CHECKBOX.
			String[] DATA = new String[QT_CHECKBOX + 1];

			for (int cont = 0; cont < QT_CHECKBOX; cont++)
				DATA[cont] = (aCheck[cont].isChecked()) ? "1" : "0";
			DATA[QT_CHECKBOX] = Base16.encrypta(senha);

			LerLocal lerLocal = new LerLocal(this);

			lerLocal.salvaRegistro(DATA, TABELA, COLUMNS, SELECTION, SELECTIONARGS);

			mensagem(getString(R.string.salvoalteracao));

			// The static state changes only after salvaRegistro returns without an exception; an
			// empty password means the next visit opens the form without asking for one.
			MainActivity.senha_acesso = senha;
			MainActivity.reiniciar_configuracoes = true;

		} catch(Exception e) {
			mensagem(e.getMessage());
		}
	}

	private void mensagem(String msg) {
		Message.boxOk(msg, this);
	}
}
