/*
 * Activity for choosing a date-time period for a sales or cash-withdrawal report, selected by the
 * "tipo" extra. It pre-fills both fields and validates them on processar_Click. It then opens
 * ResumoVendas or ResumoCaixa, passing the two strings as "data_ini" and "data_fim"; in multi-user
 * mode the report opens only if VerWiFiSocket.seComOk returns true.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import classes.Oper_Data;

import java.util.Date;

public class SelecPeriodo extends AppCompatActivity {

	/**
	 * Any other tipo from the caller leaves the title empty and makes selecionaRelatorio close the
	 * screen.
	 */
	final int VENDAS = 0, CAIXA = 1;
	int tipo = VENDAS;
	EditText data_ini, data_fim;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selec_periodo);
		ShowToolBar.setToolBar(this, 0);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			tipo = extras.getInt("tipo");
		}
		
		setTitle(tipo == VENDAS ? getString(R.string.titacitrelvendas) : tipo == CAIXA ? getString(R.string.titacitrelretir) : "");

		data_ini = findViewById(R.id.editDataIni);
		// 19 characters is the length of "dd/MM/yyyy HH:mm:ss".
		data_ini.setFilters(new InputFilter[] { new InputFilter.LengthFilter(19) });
		data_fim = findViewById(R.id.editDataFim);
		data_fim.setFilters(new InputFilter[] { new InputFilter.LengthFilter(19) });

		dataInicial();
	}
	
	
	
	public void processar_Click(View v) {
		if (dadosOk()){
			if (MainActivity.multi_usuario) {
				if (VerWiFiSocket.seComOk(this, true)) selecionaRelatorio(tipo);
			} else selecionaRelatorio(tipo);
		}
	}

	
	private void selecionaRelatorio(int tipoRel) {
		Bundle extras;
		Intent intent;
		
		switch (tipoRel){
			case VENDAS: 
				intent = new Intent(this, ResumoVendas.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				extras = new Bundle();
				extras.putString("data_ini", data_ini.getText().toString());
				extras.putString("data_fim", data_fim.getText().toString());
				intent.putExtras(extras);
				startActivity(intent);
				break;
				
			case CAIXA:
				intent = new Intent(this, ResumoCaixa.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				extras = new Bundle();
				extras.putString("data_ini", data_ini.getText().toString());
				extras.putString("data_fim", data_fim.getText().toString());
				intent.putExtras(extras);
				startActivity(intent);
				break;
			default : finish();
		}
	}

	
	/**
	 * On days before the 10th, both dates are derived from the day before the date dataIniMes
	 * gives for today; from the 10th on, the start comes from dataIniMes of today and the end is
	 * today.
	 */
	private void dataInicial() {
		String dataIni, dataFim, hoje = Oper_Data.getDate("dd/MM/yyyy");
		if (Oper_Data.getDay() < 10) {
			Date d = Oper_Data.addDayDate(-1, Oper_Data.dataIniMes(hoje, null));
			hoje = Oper_Data.converteDataToString(d, null);
			dataIni = Oper_Data.converteDataToString(Oper_Data.dataIniMes(d), null);
		}else {
			dataIni = Oper_Data.converteDataToString(Oper_Data.dataIniMes(hoje, null), null);
		}
		
		// Only the date part (first 10 characters) is kept, and the times are fixed to the start
		// and end of the day.
		dataIni = dataIni.substring(0, 10) + " 00:00:00";
		dataFim = hoje.substring(0, 10) + " 23:59:59";
		data_ini.setText(dataIni);
		data_fim.setText(dataFim);
	}
	
	
	public void cancelar_Click(View v) {
		finish();
	}

	
	
	/**
	 * The fields are completed first, so a bare date counts as the whole day; the checks run
	 * start, end, then order, and stop at the first failure.
	 */
	private boolean dadosOk() {
		boolean retorno = true;
		
		String dataIni = complementaData(data_ini, true);
		String dataFim = complementaData(data_fim, false);
		
		if (!Oper_Data.isValid(dataIni, null)) {
			retorno = false;
			mensagem("A data inicial não é válida!");
		} else if (!Oper_Data.isValid(dataFim, null)) {
			retorno = false;
			mensagem("A data final não é válida!");
		} else if (dataFimMenordataIni(dataIni, dataFim)) {
			retorno = false;
			mensagem("A data final não pode ser menor que a data inicial!");
		}
		return retorno;
	}

	
	private String complementaData(EditText data, boolean ini) {
		String tempo = data.getText().toString().trim();
		// A value of 10 characters or fewer gets a time appended and is written back, so
		// "dd/MM/yyyy" becomes "dd/MM/yyyy 00:00:00" for the start or "dd/MM/yyyy 23:59:59" for
		// the end.
		if (tempo.length() <= 10) {
			tempo = tempo + ( ini ? " 00:00:00" : " 23:59:59");
			data.setText(tempo);
		}
		return tempo;
	}
	
	
	/**
	 * Reformatting to yyyyMMddHHmmss makes numeric order match chronological order; if conversion
	 * or parsing throws, the method returns false and the order check does not block.
	 */
	private boolean dataFimMenordataIni(String dataIni, String dataFim) {
		long ea = 0, eb = 0;
		try {
			ea = Long.parseLong(Oper_Data.converteFormato(dataIni, "dd/MM/yyyy HH:mm:ss", "yyyyMMddHHmmss")); 
			eb = Long.parseLong(Oper_Data.converteFormato(dataFim, "dd/MM/yyyy HH:mm:ss", "yyyyMMddHHmmss"));
			return ea > eb;
		} catch (Exception e) {
		}
		return false ;
	}

	
	@Override
	protected void onRestart() {
		super.onRestart();
	}


	
	private void mensagem(String m) {
		Message.boxOk(m, this);
	}
	

}
