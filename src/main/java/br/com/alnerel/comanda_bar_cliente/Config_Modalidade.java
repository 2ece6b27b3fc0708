/*
 * Lets the user choose multi-user mode (first radio button) or single-user mode (second),
 * persisted as "1" or "0" under the key "Modalidade" through Relatorios.Registro. When saving
 * changes the mode, it updates MainActivity's globals, regenerates the device id and raises the
 * restart flags for the license and settings. On destroy it opens and closes the database file for
 * the current mode and, in multi-user mode, asks DataBaseHelper to create the database.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import classes.DataBaseHelper;

import java.io.IOException;

public class Config_Modalidade extends AppCompatActivity {

    private boolean multi_usuario;
    private RadioButton[] radiobutton;
    private TextView txtTitUrl, url_App_Pedidos;

    /**
     * Seeds the mode from the global; onCreate replaces it with the stored value.
     */
    public Config_Modalidade() {
        multi_usuario = MainActivity.multi_usuario;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_modalidade);

        /* Menu */
        ShowToolBar.setToolBar(this, 0);

        radiobutton = new RadioButton[2];
        radiobutton[0] = findViewById(R.id.radioButton1);
        radiobutton[1] = findViewById(R.id.radioButton2);

        lerModalidadeApp();
        radiobutton[0].setChecked(multi_usuario);
        radiobutton[1].setChecked(!multi_usuario);

        // Each button unchecks the other by hand, keeping exactly one of the two checked.
        radiobutton[0].setOnClickListener(v -> radiobutton[1].setChecked(false));
        radiobutton[1].setOnClickListener(v -> radiobutton[0].setChecked(false));

        txtTitUrl = findViewById(R.id.txtTitLink);
        url_App_Pedidos = findViewById(R.id.url_App_Pedidos);

        String url = "https://play.google.com/store/apps/details?id=" + getString(R.string.url_app_pedidos_cliente);
        url_App_Pedidos.setText(url);
        // The link to the other app is shown only in multi-user mode.
        setVisibilidadeUrl(multi_usuario ? TextView.VISIBLE : TextView.INVISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.salva, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_salvar) {
            salvaDados();
        } else {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void lerModalidadeApp() {
        Relatorios.Registro reg = new Relatorios.Registro(this);
        String mult_u = reg.lerRegistro("Modalidade", false);

        // A missing key counts as single-user.
        if (mult_u == null)
            mult_u = "0";

        multi_usuario = mult_u.equals("1");
    }

    private void setVisibilidadeUrl(int visible) {
        txtTitUrl.setVisibility(visible);
        url_App_Pedidos.setVisibility(visible);
    }

    private void salvaDados() {
        multi_usuario = radiobutton[0].isChecked();

        // A write happens only when the choice differs from the current global; saving the same
        // mode writes nothing.
        if (MainActivity.multi_usuario != multi_usuario) {
            String value = multi_usuario ? "1" : "0";
            Relatorios.Registro reg = new Relatorios.Registro(this);
            reg.salvaRegistro("Modalidade", value ,false);
            mensagem("Salvo modalidade do aplicativo: " + multi_single() + ".");

            mensagemBoxOk("Atenção", "Os bancos de dados são independentes. É" +
                    " possivel migrar os dados em Outros, Migrar Dados.");
            MainActivity.multi_usuario = multi_usuario;
            MainActivity.id_dispositivo = Gera_Id_Dispositivo.gera(this);
            MainActivity.reiniciar_licenca = true;
            MainActivity.reiniciar_configuracoes = true;
        }

        setVisibilidadeUrl(multi_usuario ? RadioButton.VISIBLE : RadioButton.INVISIBLE);

        // Reads the global, which matches the selection whenever it was just changed; in
        // single-user mode the server flag is always cleared.
        if (MainActivity.multi_usuario) {
            MainActivity.comunic_server_Ok = VerWiFiSocket.seComOk(Config_Modalidade.this, false);
        } else {
            MainActivity.comunic_server_Ok = false;
        }
    }

    private String multi_single() {
        return getString((multi_usuario ? R.string.c16_multiusuario : R.string.c16_monousuario));
    }

    @Override
    protected void onDestroy() {
        // Multi-user uses "db_comanda.db"; single-user replaces ".db" to get "db_comanda_x.db".
        String nome = MainActivity.multi_usuario ? "db_comanda.db" :
                "db_comanda.db".replace(".db", "_x.db");
        try {
            DataBaseHelper dataBaseHelper = new DataBaseHelper(Config_Modalidade.this, nome);
            dataBaseHelper.close();
        } catch (SQLiteException ignored) {
        } finally {
            // The finally block runs the creation step in multi-user mode even when opening the
            // helper threw an SQLiteException.
            if (MainActivity.multi_usuario) { verSeCriaDataBase(); }
        }

        super.onDestroy();
    }

    private void verSeCriaDataBase() {
        // try-with-resources closes the helper; both IOException and RuntimeException from
        // createDataBase are ignored.
        try (final DataBaseHelper dataBaseHelper = new DataBaseHelper(this)) {
            dataBaseHelper.createDataBase();
        } catch (RuntimeException | IOException ignored) { }
    }

    private void mensagemBoxOk(String titulo, String mens) {
        Message.boxOkOnly(titulo, mens, this);
    }

    private void mensagem(String mens) {
        Message.boxOk(mens, this);
    }
}
