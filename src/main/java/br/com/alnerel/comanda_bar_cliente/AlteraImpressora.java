/*
 * Edits or adds one row of the "impressoras" table through a form of text fields, four radio
 * buttons that pick the print route, and an encoding spinner. onCreate reads the id from the
 * intent extras; when it equals Const.INCLUIR_REG the screen adds a row under the lowest free id
 * and shows defaults, otherwise it loads the stored row. That id is baked into the selection
 * string, which both save and delete reuse. Saving writes through OpDados.getDB and, in multi-user
 * mode, repeats the write in LerLocal; deleting waits for a GeneralDialogFragment confirmation and
 * is refused while any "locais" row points at the printer.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import classes.Oper_Math;

public class AlteraImpressora extends AppCompatActivity implements GeneralDialogFragment.OnDialogFragmentClickListener {

    private RadioButton radioButtonWiFi;
    private RadioButton radioButtonBlue;
    private RadioButton radioButtonWhat;
    private RadioButton radioButtonUsb;

    private EditText editNome;
    private EditText editIp;
    private EditText editPorta;
    private EditText editSaltoIni;
    private EditText editSaltoFim;
    private EditText editCmdIni;
    private EditText editCmdFim;
    private TextView txtImpressora;
    private Spinner spinner1;

    private int id_impressora;
    private String nome = "";
    private boolean incluir = false;
    private String selection;
    Menu overflow;

    /**
     * The x constants below index both COLUMNS and the string arrays read and written, with id at
     * 0, so their order must match COLUMNS and the valores array built in salvaDados.
     */
    final String TABELA = "impressoras";
    final String[] COLUMNS = new String[]{"id", "ip", "nome", "porta", "saltoinicial", "saltofinal", "cmd_inicial", "cmd_final",
            "imprimirvia", "xencoding"};
    final int xIp = 1;
    final int xNome = 2;
    final int xPorta = 3;
    final int xSaltoIni = 4;
    final int xSaltoFim = 5;
    final int xCmdIni = 6;
    final int xCmdFim = 7;
    final int xImprimirvia = 8;
    final int xEncoding = 9;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alt_impressora);
        ShowToolBar.setToolBar(this, 0);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id_impressora = extras.getInt("id_impressora");
            nome = extras.getString("nome");
            // Without extras, id stays 0 and incluir false, so the screen tries to edit the row
            // whose id is 0.
            incluir = id_impressora == Const.INCLUIR_REG;
        }

        atribuiObjetos();

        if (incluir) {
            // A new printer takes the lowest free id; selection names it too, for a save or
            // delete right after adding it.
            id_impressora = buscaIdIncluir();
        }
        selection = "id = " + id_impressora;

        if (incluir) {
            setTitle(getString(R.string.tit_act_inclusao));
            setDefault();
        } else {
            setTitle(getString(R.string.tit_act_alteracao));
            lerRegistro();
        }
    }

    private void atribuiObjetos() {
        RadioGroup rg = findViewById(R.id.radioGroup1);
        radioButtonWiFi = findViewById(R.id.radioButton1);
        radioButtonBlue = findViewById(R.id.radioButton2);
        radioButtonWhat = findViewById(R.id.radioButton3);
        radioButtonUsb = findViewById(R.id.radioButton4);
        // The USB route is offered only in multi-user mode.
        if (!MainActivity.multi_usuario) {
            radioButtonUsb.setEnabled(false);
            radioButtonUsb.setVisibility(View.GONE);
        }

        txtImpressora = findViewById(R.id.txtImpressora);

        editNome = findViewById(R.id.editPrinterName);
        editNome.requestFocus();
        editNome.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});

        editIp = findViewById(R.id.editIp);
        // The number class with the decimal flag lets the keyboard offer the dot; ipFilter below
        // decides what text is accepted.
        editIp.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editIp.setFilters(ipFilter());

        editPorta = findViewById(R.id.editPorta);
        editPorta.setRawInputType(InputType.TYPE_CLASS_PHONE);
        editPorta.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

        editSaltoIni = findViewById(R.id.editSaltoInicial);
        editSaltoIni.setRawInputType(InputType.TYPE_CLASS_PHONE);
        editSaltoIni.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});

        editSaltoFim = findViewById(R.id.editSaltoFinal);
        editSaltoFim.setRawInputType(InputType.TYPE_CLASS_PHONE);
        editSaltoFim.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});

        editCmdIni = findViewById(R.id.editCmdInicial);
        editCmdIni.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});

        editCmdFim = findViewById(R.id.editCmdFinal);
        editCmdFim.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});

        spinner1 = findViewById(R.id.spinner1);
        // The adapter must exist before lerRegistro or setDefault selects an index, which is why
        // onCreate runs this method first.
        preencheSpinner1();

        // Keeps the IP, port, spinner and label in step with the chosen route whenever the checked
        // button changes.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ativaIpPorta();
            }
        });
    }

    private void lerRegistro() {

        LerDadosX ler = OpDados.getDB(this);
        // dados is null when no row matches, and then every field keeps its layout text.
        String[] dados = ler.lerRegistro(TABELA, COLUMNS, selection, null);

        if (dados != null) {
            editIp.setText(dados[xIp]);
            editNome.setText(dados[xNome]);
            editPorta.setText(dados[xPorta]);
            editSaltoIni.setText(dados[xSaltoIni]);
            editSaltoFim.setText(dados[xSaltoFim]);
            editCmdIni.setText(dados[xCmdIni]);
            editCmdFim.setText(dados[xCmdFim]);
            atribuiRadioButton(Integer.parseInt(dados[xImprimirvia]));
            spinner1.setSelection(Codif_Caracter.getIndexSpinner(spinner1, dados[xEncoding]));
            // Called directly as well, because the group listener runs only when the checked
            // button changes, which does not happen when the stored value matches none of the four
            // routes.
            ativaIpPorta();
        }
    }

    private void setDefault() {
        editIp.setText(getString(R.string.edt_ip));
        editPorta.setText(getString(R.string.edt_porta));
        editSaltoIni.setText("0");
        editSaltoFim.setText("0");
        // No radio button is checked here, so the route fields keep their layout state until the
        // user picks one.
        spinner1.setSelection(1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.altera, menu);
        overflow = menu;
        configItemMenu(incluir);
        return true;
    }

    /**
     * Item 1 of R.menu.altera is the delete action: disabled with the delete2 icon while adding,
     * enabled with the delete icon otherwise. It needs overflow, so it only works after
     * onCreateOptionsMenu has run.
     */
    private void configItemMenu(boolean valor) {
        overflow.getItem(1).setEnabled(!valor);
        if (valor) {
            overflow.getItem(1).setIcon(R.mipmap.delete2);
        } else {
            overflow.getItem(1).setIcon(R.mipmap.delete);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_salvar) {
            salvaDados();
        } else if (id == R.id.action_excluir) {
            msgExcluir();
        } else {
            // Any item other than save and delete closes the screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void atribuiRadioButton(int inteiro) {
        switch (inteiro) {
            case Const.VIA_WIFI:
                radioButtonWiFi.setChecked(true);
                break;
            case Const.VIA_BLUETOOTH:
                radioButtonBlue.setChecked(true);
                break;
            case Const.VIA_WHATSAPP:
                radioButtonWhat.setChecked(true);
                break;
            case Const.VIA_USB:
                radioButtonUsb.setChecked(true);
                break;
        }
    }

    /**
     * Falls back to VIA_USB when none of the first three buttons is checked, including when no
     * button is checked at all.
     */
    private int indexRadioButtonChecked() {
        if (radioButtonWiFi.isChecked()) {
            return Const.VIA_WIFI;
        }

        if (radioButtonBlue.isChecked()) {
            return Const.VIA_BLUETOOTH;
        }

        if (radioButtonWhat.isChecked()) {
            return Const.VIA_WHATSAPP;
        }

        return Const.VIA_USB;
    }

    /**
     * IP and port are editable only for Wi-Fi; the spinner is enabled and visible only for
     * Bluetooth, and INVISIBLE keeps its space in the layout. The label switches to the WhatsApp
     * text for that route.
     */
    private void ativaIpPorta() {
        editIp.setEnabled(radioButtonWiFi.isChecked());
        editPorta.setEnabled(radioButtonWiFi.isChecked());
        spinner1.setEnabled(radioButtonBlue.isChecked());
        spinner1.setVisibility(radioButtonBlue.isChecked() ? View.VISIBLE : View.INVISIBLE);

        if (radioButtonWhat.isChecked()) {
            txtImpressora.setText(getString(R.string.whatsapp));
        } else {
            txtImpressora.setText(getString(R.string.tv_printername));
        }
    }

    private void salvaDados() {

        try {
            int intSalto1 = Oper_Math.stringToInteger(editSaltoIni.getText().toString());
            int intSalto2 = Oper_Math.stringToInteger(editSaltoFim.getText().toString());
            nome = editNome.getText().toString().trim();
            LerDadosX banco = OpDados.getDB(this);
            // msg starts as the generic error text, so a write that reports zero rows shows that
            // error.
            String msg = getString(R.string.gg_erro);
            if (!nome.equals("")) {

                // The stored name is the raw field text; only the blank check above uses the
                // trimmed copy.
                String[] valores = new String[]{String.valueOf(id_impressora), editIp.getText().toString(),
                        editNome.getText().toString(), editPorta.getText().toString(), String.valueOf(intSalto1),
                        String.valueOf(intSalto2), editCmdIni.getText().toString(), editCmdFim.getText().toString(),
                        String.valueOf(indexRadioButtonChecked()), spinner1.getSelectedItem().toString()};

                if (incluir) {
                    int inserido = banco.incluiRegistro(TABELA, COLUMNS, valores);
                    if (inserido > 0) {
                        msg = getString(R.string.salvoinclusao);
                        // After a successful insert the screen switches to edit mode, so the next
                        // save updates the same id through selection and delete becomes available.
                        incluir = false;
                        configItemMenu(false);
                        if (MainActivity.multi_usuario)
                            salva_DBLocal(true, valores, TABELA, COLUMNS, null, null);
                    }
                } else {
                    int salvo = banco.salvaRegistro(valores, TABELA, COLUMNS, selection, null);
                    if (salvo > 0) {
                        msg = getString(R.string.salvoalteracao);
                        if (MainActivity.multi_usuario)
                            salva_DBLocal(incluir, valores, TABELA, COLUMNS, selection, null);
                    }
                }
                // Reached whenever the name is not blank, even if the write reported zero rows.
                CadastroImpressora.renovardados = true;
            } else {
                msg = getString(R.string.nomeembranco);
            }
            mensagem(msg);
        } catch (RuntimeException ex) {
            mensagem(ex.getMessage());
        }
    }

    //insere os registros no banco local do dispositivo
    private void salva_DBLocal(boolean incluir, String[] novo, String tab, String[] col,
                               String sel, String[] selArgs) {
        // Any SQLiteException from either branch ends in an insert of the same values into the
        // local database.
        LerLocal banco2 = new LerLocal(this);
        try {
            if (incluir) {
                banco2.incluiRegistro(tab, col, novo);
            } else {
                banco2.salvaRegistro(novo, tab, col, sel, selArgs);
            }
        } catch (SQLiteException ex) {
            banco2.incluiRegistro(tab, col, novo);
        }
    }

    public void msgExcluir() {
        mensagemBoxYesNo(getString(R.string.tit_conf_excl_reg),
                getString(R.string.msg_conf_excl_reg));
    }

    private void excluirRegistro() {
        LerDadosX banco = OpDados.getDB(this);
        String msg = "";
        try {
            // The local copy is removed only when the shared delete reports at least one row from
            // getResposta; the success message and finish follow either way.
            if (!seTemRelacao(banco, id_impressora)) {
                banco.excluirRegistros(TABELA, selection, null);
                int deletado = banco.getResposta();
                if (deletado > 0) {
                    LerLocal banco2 = new LerLocal(this);
                    banco2.excluirRegistros(TABELA, selection, null);
                }
                CadastroImpressora.renovardados = true;
                msg = getString(R.string.excluidoregistro);
                mensagem(msg);
                finish();
            } else {
                msg = getString(R.string.impressoratemvinculo);
                mensagem(msg);
                // Puts back the name from the intent or from the last save, discarding unsaved
                // edits to that field.
                editNome.setText(nome);
            }
        } catch (Exception ex) {
            msg = ex.getMessage();
            mensagem(msg);
        }
    }

    private boolean seTemRelacao(LerDadosX banco, int idImpressora) {
        // Unlike selection, this clause carries its own WHERE keyword and a bound argument; for id
        // 3 quantRegistros gets "WHERE id_impressora = ?" with {"3"}.
        String where = "WHERE " + "id_impressora" + " = ?";
        return banco.quantRegistros("locais", where, new String[]{String.valueOf(idImpressora)}) > 0;
    }

    private InputFilter[] ipFilter() {
        return new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> {
                    // Deletions (end equal to start) always pass; otherwise the filter builds the
                    // text as it would read after the edit and checks it whole.
                    if (end > start) {
                        String destTxt = dest.toString();
                        String resultingTxt = destTxt.substring(0, dstart) +
                                source.subSequence(start, end) +
                                destTxt.substring(dend);
                        // Accepts one to four dot-separated groups of one to three digits, and a
                        // trailing dot, so partial addresses such as "192.168." can be typed.
                        if (!resultingTxt.matches("^\\d{1,3}"
                                + "(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {
                            // Returning an empty string discards the typed characters; returning
                            // null keeps them unchanged.
                            return "";
                        } else {
                            // split drops trailing empty strings, so "192.168." yields
                            // {"192","168"} and parseInt never sees an empty group. Typing 9 after
                            // "25" gives "259", which exceeds 255 and is rejected.
                            String[] splits = resultingTxt.split("\\.");
                            for (String s : splits) {
                                int a = Integer.parseInt(s);
                                if (a > 255) return "";
                            }
                        }
                    }
                    return null;
                }
        };
    }

    private void preencheSpinner1() {
        spinner1.setAdapter(Codif_Caracter.dataAdapter(this));
    }

    private int buscaIdIncluir() {
        GetFreeIdTable getID = new GetFreeIdTable(this);
        // Looks for the lowest unused value of the id column across the whole table, with no
        // filter.
        return getID.getMenorIdLivre(TABELA, "id", null, null);
    }

    private void mensagemBoxYesNo(String titulo, String msg) {
        GeneralDialogFragment dialog = GeneralDialogFragment.newInstance(titulo, msg);
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onOkClicked(GeneralDialogFragment dlgFragment) {
        // Deletion runs only after the user confirms in the dialog.
        dlgFragment.dismiss();
        excluirRegistro();
    }

    @Override
    public void onCancelClicked(GeneralDialogFragment dlgFragment) {
        dlgFragment.dismiss();
    }

    private void mensagem(String msg) {
        Message.boxOk(msg, this);
    }
}
