/*
 * Edits general settings kept in row id = 1 of "parametros", reached through OpDados.getDB, and in
 * multi-user mode mirrors the day count into the local table too. In multi-user mode, loading
 * first checks server communication and closes the screen if it fails. Two checkboxes control each
 * other's state: the rename option is enabled only while the disable-closing option is checked,
 * and the rename text only while both are checked.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import classes.Oper_String;

public class ConfiguracaoGlobal extends AppCompatActivity {

    private EditText editNomeEmpresa, editSimbMoney, editQuantDias, editNomeAlterar;
    private CheckBox chkAgrupar, chkDesatCli, chkDesativarConta, chkAlterarNomeConta;

    /**
     * Positions in COLUMNS order; the generic columns check1, num1, check2 and text1 hold the
     * client checkbox, the day count, the rename checkbox and the rename text.
     */
    final int xEditNome         = 0;
    final int xSimbMoney        = 1;
    final int xDesatConta       = 2;    // Desativa fechar conta
    final int xAgrupar          = 3;
    final int xDesCliMov        = 4;
    final int xQuantDias        = 5;
    final int xAlterarNomeConta = 6;
    final int xNomeAlterar      = 7;
    private final String TABELA = "parametros";
    private final String[] COLUMNS = new String[]{
            "empresa", "simbmoney", "desativar_conta", "agrupar", "check1",
            "num1", "check2", "text1"
    };
    private final String SELECTION = "id = 1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_global);

        /* Menu */
        ShowToolBar.setToolBar(this, 0);

        editNomeEmpresa     = findViewById(R.id.editNomeEmpresa);
        chkAgrupar          = findViewById(R.id.chkAgrupar);
        chkDesatCli         = findViewById(R.id.chkDesatCli);
        chkDesativarConta   = findViewById(R.id.chkDesativarConta);
        chkAlterarNomeConta = findViewById(R.id.chkAlterarNomeConta);
        editNomeAlterar     = findViewById(R.id.editNomeAlterar);
        editSimbMoney       = findViewById(R.id.editSimbMoney);
        editQuantDias       = findViewById(R.id.editQuantDias);

        editNomeEmpresa.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(32) });
        editNomeAlterar.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(22) });
        editSimbMoney.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(3) });
        editQuantDias.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(3) });

        // Listeners are attached before loading, so setChecked during lerRegistro also updates the
        // enabled states when the value actually changes.
        setOnCheckedChange();
        lerRegistro();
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

    private void setOnCheckedChange() {
        chkDesativarConta.setOnCheckedChangeListener((compoundButton, isChecked) ->
                desativarObjetos(isChecked, xDesatConta));

        chkAlterarNomeConta.setOnCheckedChangeListener((compoundButton, isChecked) ->
                desativarObjetos(isChecked, xAlterarNomeConta));
    }

    /**
     * Example: desativar checked and alterar unchecked enables chkAlterarNomeConta but keeps
     * editNomeAlterar disabled; checking alterar as well enables the text.
     */
    private void desativarObjetos(boolean checked, int xcheckbox) {
        if (xcheckbox == xDesatConta) {
            chkAlterarNomeConta.setEnabled(checked);
            editNomeAlterar.setEnabled(checked && chkAlterarNomeConta.isChecked());
        } else {
            // The rename text needs the disable-closing box too, even if the rename box is
            // checked.
            editNomeAlterar.setEnabled(checked && chkDesativarConta.isChecked());
        }
    }

    private void lerRegistro() {
        // After a failed server check the screen closes without reading.
        if (MainActivity.multi_usuario) {
            // comunic_server_Ok is updated here for the rest of the app whether the check passes
            // or fails.
            MainActivity.comunic_server_Ok = VerWiFiSocket.seComOk(ConfiguracaoGlobal.this, true);
            if (!MainActivity.comunic_server_Ok) {
                String mens = getString(R.string.c14_tit_comun_falhou);
                mensagem(mens);
                MainActivity.abrirMenuTresPontos = true;
                finish();
                return;
            }
        }

        LerDadosX ler = OpDados.getDB(this);
        String[] colunas = ler.lerRegistro(TABELA, COLUMNS, SELECTION, null);
        if (colunas != null) {
            editNomeEmpresa.setText(colunas[xEditNome]);
            editSimbMoney.setText(colunas[xSimbMoney]);
            chkDesativarConta.setChecked(Oper_String.stringToBoolean(colunas[xDesatConta]));
            chkAgrupar.setChecked(Oper_String.stringToBoolean(colunas[xAgrupar]));
            chkDesatCli.setChecked(Oper_String.stringToBoolean(colunas[xDesCliMov]));
            editQuantDias.setText(colunas[xQuantDias]);
            chkAlterarNomeConta.setChecked(Oper_String.stringToBoolean(colunas[xAlterarNomeConta]));
            editNomeAlterar.setText(colunas[xNomeAlterar]);
            // Called explicitly because a listener fires only on a change, so a row whose stored
            // values match the default state would leave the enabled states unset.
            desativarObjetos(chkDesativarConta.isChecked(), xDesatConta);
            desativarObjetos(chkAlterarNomeConta.isChecked(), xAlterarNomeConta);
        }
    }

    private void salvaDados() {
        try {
            // The day count has a minimum of 4: "2" becomes "4", and empty or non-numeric text
            // also becomes "4" through the catch.
            if (Integer.parseInt(editQuantDias.getText().toString()) < 4) {
                editQuantDias.setText(String.valueOf(4));
            }
        } catch (Exception ignored) {
            editQuantDias.setText(String.valueOf(4));
        }

        try {
            // The currency symbol global is assigned before the write, as in the other settings
            // screens.
            MainActivity.simbmoney = editSimbMoney.getText().toString();
            // Built in COLUMNS order; the day count is read after the minimum check above.
            String[] colunas = new String[]{
                    editNomeEmpresa.getText().toString(),
                    MainActivity.simbmoney,
                    Oper_String.booleanToString(chkDesativarConta.isChecked()),
                    Oper_String.booleanToString(chkAgrupar.isChecked()),
                    Oper_String.booleanToString(chkDesatCli.isChecked()),
                    editQuantDias.getText().toString(),
                    Oper_String.booleanToString(chkAlterarNomeConta.isChecked()),
                    editNomeAlterar.getText().toString()
            };

            LerDadosX ler = OpDados.getDB(this);
            ler.salvaRegistro(colunas, TABELA, COLUMNS, SELECTION, null);

            // In multi-user mode the main write goes through OpDados, so num1 is also copied to
            // the local table.
            if (MainActivity.multi_usuario) {
                atualizaTabDBLocal();
            }

            KeyboardUtils.hideKeyboard(this);
            mensagem(getString(R.string.salvoalteracao));
        } catch (RuntimeException e) {
            mensagem(e.getMessage());
        }
    }

    private void atualizaTabDBLocal() {
        try {
            // The field already holds a whole number of at least 4 at this point; any failure here
            // is ignored and the user is not told.
            String sql = String.format("UPDATE parametros SET num1 = %d WHERE id = 1",
                    Integer.parseInt(editQuantDias.getText().toString()));
            LerLocal ler = new LerLocal(this);
            ler.executaSql(sql);
        } catch (Exception ignored) {}
    }

    private void mensagem(String mens) {
        Message.boxOk(mens, this);
    }
}
