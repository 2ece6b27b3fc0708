/*
 * Screen where the user enters a 16-character license key for this device, copies the device id
 * and sees the current expiry and the table/product limits. Saving from the menu lowercases the
 * key, then passes it first through comandoEsp, which intercepts the special "ultdata#" command,
 * and only then through dadosOk and salvaLicenca. dadosOk fills fator and tipo from the Licenca
 * check, and salvaLicenca relies on them to set the expiry and limits held in MainActivity's
 * static fields, so the two must run in that order. showDadosLicenca reads those same static
 * fields to refresh the text.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import classes.GeraSenhaMestra;
import classes.Licenca;
import classes.Oper_Data;

import java.util.Objects;


public class SalvaLicenca extends AppCompatActivity {

	private EditText editLicenca, editIdDisp;
	private TextView textViewVenc;
	private Button btnPaste;
	/**
	 * Used both as the input cap on editLicenca and as the minimum length dadosOk accepts, so an
	 * accepted key is exactly 16 characters.
	 */
	final int LENGTHKEY = 16;
	/**
	 * Set only by a successful dadosOk; salvaLicenca turns fator into the expiry date and uses
	 * tipo as an index into the limit arrays.
	 */
	private int fator = 0;
	private int tipo = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salvalicenca);
        ShowToolBar.setToolBar(this, 0);

        TextView txWhats = findViewById(R.id.textWhatsApp);
        txWhats.setTextColor(ContextCompat.getColor(this, R.color.azul_verde));
        txWhats.setText(getString(R.string.whatsapp)+"  +55 00 900000000");

        editLicenca = findViewById(R.id.editLicenca);
        editLicenca.requestFocus();
        editLicenca.setFilters(new InputFilter[] { new InputFilter.LengthFilter(LENGTHKEY) } ); 
        editLicenca.setTextColor(ContextCompat.getColor(this, R.color.textColor));
        btnPaste = findViewById(R.id.btncolar);

        editIdDisp = findViewById(R.id.editIdDisp);
        // The device id field takes no keyboard input; its text only leaves the screen through
        // copiar_Click.
        editIdDisp.setRawInputType(InputType.TYPE_NULL);
        editIdDisp.setHeight(70);
        editIdDisp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        editIdDisp.setTextColor(ContextCompat.getColor(this, R.color.vermelho));
		editIdDisp.setText(MainActivity.id_dispositivo);
		

		textViewVenc = findViewById(R.id.textViewVenc);
        textViewVenc.setTextColor(ContextCompat.getColor(this, R.color.azul_verde));

		showDadosLicenca();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.salva, menu);
		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any other item, including the toolbar's up/home button, closes the screen.
		if (item.getItemId() == R.id.action_salvar) {
			salvaDados();
		} else {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}
	
	
	private void salvaDados() {
		// Keys are compared in lowercase, and writing the normalized text back shows the user
		// exactly what was checked and saved.
		String codkey = editLicenca.getText().toString().trim().toLowerCase();
		editLicenca.setText(codkey);
		if (comandoEsp(codkey)) {
			if (dadosOk(codkey)) {
                salvaLicenca(codkey);
            }
		}
	}


	/**
	 * Returns false whenever the text contains the command, which stops salvaDados from treating
	 * it as a license key whether or not the command matched.
	 */
	private boolean comandoEsp(String codkey) {
		boolean retorno = true;
		String entrada;
		if (codkey.contains("ultdata#")) {
			retorno = false;
			// The expected command is "ultdata#" followed by a code generated from the first 8
			// characters of the device id, so it differs from device to device.
			entrada = "ultdata#"+gerarSenhaMestra(MainActivity.id_dispositivo.substring(0, 8));
			if (codkey.equals(entrada)) {
				limpaUltimaData();
            } else mensagem("Comanda inválido, solicite a administração o comando correto.");
		}
		return retorno;
	}


	private String gerarSenhaMestra(String idDispositivo) {
		return new GeraSenhaMestra().geraSenha(idDispositivo, 8);
	}

	/**
	 * Checks run in the order blank, too short, then the Licenca check against the device id; each
	 * failure shows its own message and ends the check.
	 */
	private boolean dadosOk(String codkey) {
		boolean retorno = true;
		if (codkey.equals("")) {
			mensagem(getString(R.string.lic_chave_em_branco));
			retorno = false;
		} else if (codkey.length() < LENGTHKEY) {
			mensagem(getString(R.string.lic_chave_incompleta));
			retorno = false;
		} else {
			Licenca licenca = new Licenca(MainActivity.data_Vencimento_Licenca);
			if (licenca.verificaLicenca(codkey, MainActivity.id_dispositivo)) {
				fator = licenca.fator();
				tipo = licenca.tipo();
			} else {
				mensagem(getString(R.string.lic_chave_incorreta));
				retorno = false;
			}
		}
		return retorno;
	}

	/**
	 * Writes the "Today" record with a null value; the message tells the user the change only
	 * takes effect once the app is reopened.
	 */
	private void limpaUltimaData() {
		Relatorios.Registro registro = new Relatorios.Registro(this);
		registro.salvaRegistro("Today", null, false);
		textViewVenc.setText("The date advance has been fixed!\n\nFeche a abra novamente o aplicativo para efeito.");
	}
	
	
	
	/**
	 * Persists the key, then updates MainActivity's static license state in memory so the rest of
	 * the app sees the new expiry and limits at once.
	 */
	private void salvaLicenca(String codkey) {
        Relatorios.Registro registro = new Relatorios.Registro(this);
		registro.salvaRegistro("Licenca", codkey,true);
		mensagem(getString(R.string.licenca_salva));
		MainActivity.reiniciar_licenca = true;
        MainActivity.seLicenciado = true;
		MainActivity.data_Vencimento_Licenca = Oper_Data.dataFator(fator);
		// The bound check keeps an out-of-range tipo from indexing past the limit table; in that
		// case both limits keep their previous values.
		if (tipo < Const.aQUANT_MESAS_LIMITE.length) {
			MainActivity.iQuant_Mesas_Limite = Const.aQUANT_MESAS_LIMITE[tipo];
			MainActivity.iQuant_Produtos_Limite = Const.aQUANT_PRODUTOS_LIMITE[tipo];
		}
		showDadosLicenca();
	}
    
    
    
    private void showDadosLicenca() {
    	String stringData = "";
		// The expiry line appears only when licensed, while the limits always appear as
		// tables/products, e.g. limits 5 and 20 give "5/20".
		if (MainActivity.seLicenciado) { 
			String dVencLicenca = DateUtil.getDateString(this, MainActivity.data_Vencimento_Licenca);
			stringData = getString(R.string.vencimlicenca)+" "+dVencLicenca+"\r\n\n";
		}
		String stringQtd = getString(R.string.limiterestricao)+" "+MainActivity.iQuant_Mesas_Limite+"/"+MainActivity.iQuant_Produtos_Limite;
		textViewVenc.setText(stringData+stringQtd);
    }

    
    public void colar_Click(View v) {
    	String c = readFromClipboard();
    	editLicenca.setText(c);
    }
    

    public void copiar_Click(View v) {
    	String c = editIdDisp.getText().toString().trim();
    	copyToClipboard(c);
    }

    
    /**
     * Returns null when the clipboard has no clip, and colar_Click passes that straight to
     * setText; only the clip's first item is read.
     */
    private String readFromClipboard() {
        // Gets a handle to the clipboard service.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (!(clipboard.hasPrimaryClip())){
            return null;
        } else {
            ClipData.Item item = Objects.requireNonNull(clipboard.getPrimaryClip()).getItemAt(0);
            return item.getText().toString();
        }
    }


    /**
     * Replaces the primary clip with the given text and confirms with a dialog.
     */
    private void copyToClipboard(String text){
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        if(clip == null) return;
        clipboard.setPrimaryClip(clip);
        mensagem("Id copied to transfer area");
    }
 
    
	private void mensagem(String message) {
		Message.boxOk(message, this);
	}
}
