/*
 * Edits the device's local settings. On creation it reads row id 1 of the parametros table into
 * two check boxes and a pair of radio buttons, and reads this device's operator description from
 * the dispositivos table. Saving copies the choices into MainActivity's static fields, then writes
 * both rows back through LerLocal. All reads and writes share one LerLocal per action, and SQLite
 * errors become message boxes.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import classes.Oper_String;

public class ConfiguracaoLocal extends AppCompatActivity {
    final String TABELA = "parametros";
    /**
     * The order of these columns fixes the indexes below and the order of vOpcoes in salvaDados,
     * so all three must change together.
     */
    final String[] COLUMNS = {"semfiltrogrupo","opcaoform1","check3"};
    final String SELECTION = "id = 1";

    /**
     * Positions in the array returned by lerRegistro, matching the order of COLUMNS.
     */
    final int xFiltroGrupo = 0;
    final int xOpcaoForm1 = 1;
    final int xShowIcone = 2;

    private CheckBox checkBox1;               //1-Filtro de grupo produtos
    private CheckBox checkBox2;               //3-Mostrar icones na aplicacao

    private EditText editOperador;

    private RadioButton[] radiobutton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_local);
        ShowToolBar.setToolBar(this,0);

        checkBox1 = findViewById(R.id.checkBox1);
        checkBox2 = findViewById(R.id.checkBox2);

        // Exactly two options; the index of the checked button is the value stored as opcaoform1,
        // matching Const.OPCAO_FORM_1 and OPCAO_FORM_2.
        radiobutton = new RadioButton[2];

        radiobutton[0] = findViewById(R.id.radio0);
        radiobutton[1] = findViewById(R.id.radio1);

        String sRadio1;
        String sRadio2;

        // The labels depend on whether the app runs in multi-user mode, but the stored index means
        // the same in both cases.
        if (MainActivity.multi_usuario){
            sRadio1 = getString(R.string.opcaoform1_m);
            sRadio2 = getString(R.string.opcaoform2_m);
        }else{
            sRadio1 = getString(R.string.opcaoform1_s);
            sRadio2 = getString(R.string.opcaoform2_s);
        }

        radiobutton[0].setText(sRadio1);
        radiobutton[1].setText(sRadio2);

        editOperador = findViewById(R.id.editOperador);
        // Caps the operator description at 15 characters before it is saved to dispositivos.
        editOperador.setFilters(new InputFilter[] {new InputFilter.LengthFilter(15)});

        // Runs last because it fills the views looked up above.
        lerRegTabLocal();
    } //onCreate

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.salva, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item closes the screen without saving, and super is still called for both
        // branches.
        if (item.getItemId() == R.id.action_salvar)
            salvaDados();
        else
            finish();
        return super.onOptionsItemSelected(item);
    }

    private void lerRegTabLocal(){
        try {
            LerLocal local = new LerLocal(this);
            String[] vOpcoes;
            vOpcoes = local.lerRegistro(TABELA,COLUMNS,SELECTION,null);
            // A null result means no row was read, so the controls keep their layout defaults; the
            // device description is still loaded.
            if (vOpcoes != null) {
                checkBox1.setChecked(Oper_String.stringToBoolean(vOpcoes[xFiltroGrupo]));
                checkBox2.setChecked(Oper_String.stringToBoolean(vOpcoes[xShowIcone]));

                int iOpcao = Integer.parseInt(vOpcoes[xOpcaoForm1]);
                // Values above 1 fall back to 0, so a stored 2 selects the first button; a
                // negative value matches no index and leaves both unchecked.
                if (iOpcao > 1) iOpcao = 0;
                setchkradiobutton(iOpcao);
            }
            lerRegTabDisp(local);
        }catch (SQLiteException ex){
            mensagemBoxOk("Erro",ex.getMessage());
        }
    }

    private void lerRegTabDisp(LerLocal local) {
        try {
            // MainActivity.id_dispositivo must have at least TAM_ID_DISP (8) characters, or
            // substring throws; the prefix is passed as a bound argument, not concatenated.
            String[] aID_DISP = {MainActivity.id_dispositivo.substring(0,Const.TAM_ID_DISP)};
            String sSql = "SELECT descricao FROM dispositivos WHERE id_dispositivo = ?";
            String sOperador = local.lerColuna(sSql, aID_DISP);
            editOperador.setText(sOperador);
        } catch (SQLiteException ex) {
            mensagemBoxOk("Erro",ex.getMessage());
        }
    }


    private void salvaDados() {
        try {
            // MainActivity's static flags are updated before the write, so the rest of the app
            // sees the new values even if saving then fails.
            MainActivity.semfiltrogrupo = checkBox1.isChecked();
            MainActivity.apresentar_icone = checkBox2.isChecked();
            MainActivity.iopcaoForm1 = getchkRadioButton();

            // Filled in COLUMNS order: filter flag, form option, icon flag.
            String[] vOpcoes = new String[3];

            vOpcoes[0] = Oper_String.booleanToString(MainActivity.semfiltrogrupo);
            vOpcoes[1] = String.valueOf(MainActivity.iopcaoForm1);
            vOpcoes[2] = Oper_String.booleanToString(MainActivity.apresentar_icone);
            LerLocal local = new LerLocal(this);
            local.salvaRegistro(vOpcoes, TABELA,COLUMNS,SELECTION,null);
            salvaOperDisp(local);
            // Shown only when both writes return; a RuntimeException, which covers
            // SQLiteException, shows its message instead.
            mensagem(getString(R.string.salvoalteracao));
        }catch (RuntimeException ex){
            mensagem(ex.getMessage());
        }
    }

    private void salvaOperDisp(LerLocal local){
        String sOperador = editOperador.getText().toString();
        String[] colunas = {"descricao"};
        String[] vDados = {sOperador};
        String condicao = "id_dispositivo = ?";
        // Uses the same 8-character device-id prefix as lerRegTabDisp, so the row that is read is
        // the row that is updated.
        String[] valCondicao = {MainActivity.id_dispositivo.substring(0,Const.TAM_ID_DISP)};
        local.salvaRegistro(vDados,"dispositivos",colunas,condicao, valCondicao);
    }

    /**
     * Checks only the button at index and clears the others; an out-of-range index leaves all
     * unchecked.
     */
    private void setchkradiobutton(int index){
        for (int i=0; i<radiobutton.length; i++){
            if (i==index)
                radiobutton[i].setChecked(true);
            else
                radiobutton[i].setChecked(false);
        }
    }

    /**
     * Returns the first checked index, or 0 when none is checked, so saving never stores a value
     * outside 0 and 1.
     */
    private int getchkRadioButton(){
        for (int i=0; i<radiobutton.length; i++){
            if (radiobutton[i].isChecked())
                return i;
        }
        return 0;
    }

    private void mensagemBoxOk(String sTitulo,String texto){
        Message.boxOkOnly(sTitulo,texto,this);
    }

    private void mensagem(String texto){
        Message.boxOk(texto,this);
    }
} //ConfiguracaoLocal
