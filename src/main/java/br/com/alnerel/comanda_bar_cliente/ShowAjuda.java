/*
 * Shows either the app help text or an "about" text, depending on whether the "origem" extra
 * equals Const.ORIGEM_AJUDA. The about text combines the formatted version and contact details
 * with the device id. When licensed it adds the single- or multi-user mode and the expiry date,
 * and it always ends with the table/product limits.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class ShowAjuda extends AppCompatActivity {

    final String SALTO_1_LIN = "\r\n", SALTO_2_LIN = "\r\n\n";
    private int origem = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_ajuda);
		ShowToolBar.setToolBar(this, R.mipmap.ajuda);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			origem = extras.getInt("origem");
		}

		TextView textHelp = findViewById(R.id.textAjuda);
		textHelp.setTextColor(ContextCompat.getColor(this, R.color.azul_verde));

		if (origem == Const.ORIGEM_AJUDA) {
			setTitle(getString(R.string.tit_ajudaapp));
			textHelp.setText(getString(R.string.texto_ajuda_app));
		} else {
			setTitle(getString(R.string.menu_sobre_app));

			// The texto_sobre_app resource must take four placeholders in this order: version,
			// site, email, phone.
			String txHint = SALTO_1_LIN+String.format(getString(R.string.texto_sobre_app), versaoAplicativo(), "www.appvendor.example", "contato@appvendor.example", "+55 00 900000000");
			txHint = txHint +SALTO_1_LIN+"Id: "+ MainActivity.id_dispositivo;
			if (MainActivity.seLicenciado){
				txHint = txHint + SALTO_2_LIN+ getString(MainActivity.multi_usuario ? R.string.c16_multiusuario : R.string.c16_monousuario);
				String dvencLic = DateUtil.getDateString(this, MainActivity.data_Vencimento_Licenca);
				txHint = txHint + SALTO_2_LIN+ getString(R.string.vencimlicenca) + " " + dvencLic +"";
			}
			txHint = txHint + SALTO_2_LIN+ getString(R.string.limiterestricao) + " " + MainActivity.iQuant_Mesas_Limite+"/"+MainActivity.iQuant_Produtos_Limite;

			textHelp.setText(txHint);
		}

	}


	@Override
	protected void onDestroy() 	{
		super.onDestroy();
	}


	/**
	 * Reads versionName from the package manager; if the package is not found, a fixed text is
	 * returned.
	 */
	private String versaoAplicativo() {
		Context context = getApplicationContext();
		PackageManager manager = context.getPackageManager();
		String packageName = context.getPackageName();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(packageName, 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "2.2.??";
		}
	}


}
