/*
 * Edits the connection settings (address, port, timeout, buffer size and verification type) kept
 * in row id = 1 of the local "parametros" table, read and written through LerLocal. onCreate sets
 * up input limits, fills the spinner, then loads the stored row into the fields. Saving copies the
 * values both into MainActivity's static fields, which the rest of the app reads, and back into
 * the table. The test action saves any unsaved edits first, then runs TestaComunicacao and stores
 * its result in MainActivity.comunic_server_Ok.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class Config_Comun_Server extends AppCompatActivity {

    private EditText editIp;
    private EditText editPorta;
    private EditText editTimeout;
    private EditText editBuffer;
    private Spinner spinner1;

    /**
     * TABELA, COLUMNS and SELECTION name the single row that both lerRegistro and salvaDados use.
     */
    final String TABELA = "parametros";
    final String[] COLUMNS = new String[]{"ip", "porta", "timeout", "buffer", "tipo_verif"};
    final String SELECTION = "id = 1";

    /**
     * Positions in the array returned by lerRegistro; they must follow the order of COLUMNS.
     */
    final int xIp       = 0;
    final int xPorta    = 1;
    final int xTimeout  = 2;
    final int xBuffer   = 3;
    final int xTipoVer  = 4;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_com_server);

        /* Menu */
        ShowToolBar.setToolBar(this, 0);

        TextView textView = findViewById(R.id.textView1);
        String titulo = getString(R.string.c15_titulo) +
                " - Id: " +
                MainActivity.id_dispositivo.substring(0, 8);

        textView.setText(titulo);

        editIp = findViewById(R.id.editIP);
        editIp.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        // The text input type allows any key, but ipFilter accepts only digits and dots that still
        // form a partial dotted address.
        editIp.setFilters(ipFilter());

        editPorta = findViewById(R.id.editPorta);
        editPorta.setRawInputType(Configuration.KEYBOARD_12KEY);
        // The length filter caps the port at 5 characters, enough for 65535; timeout and buffer
        // below are capped at 4 and 6.
        editPorta.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

        editTimeout = findViewById(R.id.editTimeOut);
        editTimeout.setRawInputType(Configuration.KEYBOARD_12KEY);
        editTimeout.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        editBuffer = findViewById(R.id.editBuffer);
        editBuffer.setRawInputType(Configuration.KEYBOARD_12KEY);
        editBuffer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        spinner1 = findViewById(R.id.spinner1);
        // The spinner must have its three entries before lerRegistro calls setSelection with the
        // stored index.
        preencheSpinner1();
        lerRegistro();

        TextView textUrlServer = findViewById(R.id.textUrlServer);
        textUrlServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instalaDataServer();
            }
        });

        TextView textUrlSrvJava = findViewById(R.id.textUrlSrvJava);
        textUrlSrvJava.setOnClickListener(v -> copyToClipboard(textUrlSrvJava.getText().toString()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
       MenuInflater inflater = getMenuInflater();
       inflater.inflate(R.menu.salva, menu);
       return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       // Any item other than save, including the toolbar's home button, closes the screen.
       if (item.getItemId() == R.id.action_salvar) {
           salvaDados();
       } else {
           finish();
       }
       return super.onOptionsItemSelected(item);
    }

    private void lerRegistro() {
        try {
            LerLocal ler = new LerLocal(this);

            // A null result means no row; the fields then stay empty and the spinner keeps its
            // first entry.
            String[] colunas = ler.lerRegistro(TABELA, COLUMNS, SELECTION, null);
            if (colunas != null) {
                editIp.setText(colunas[xIp]);
                editPorta.setText(colunas[xPorta]);
                editTimeout.setText(colunas[xTimeout]);
                editBuffer.setText(colunas[xBuffer]);
                // The stored value is the spinner position that salvaDados writes, 0 to 2.
                spinner1.setSelection(Integer.parseInt(colunas[xTipoVer]));
            }
        } catch (SQLiteException e) {
            mensagem(e.getMessage());
        }
    }

    private void salvaDados() {
        try {
            // An empty or non-numeric field throws NumberFormatException, caught below, before
            // any setting is changed, and nothing is written to the table.
            int porta      = Integer.parseInt(editPorta.getText().toString());
            int timeout    = Integer.parseInt(editTimeout.getText().toString());
            int buffersize = Integer.parseInt(editBuffer.getText().toString());
            // The globals are assigned before the table write, so if salvaRegistro throws a
            // RuntimeException, the message is shown and the app keeps the new values even though
            // the row was not changed.
            MainActivity.ip         = editIp.getText().toString();
            MainActivity.porta      = porta;
            MainActivity.timeout    = timeout;
            MainActivity.buffersize = buffersize;
            MainActivity.tipo_verif = spinner1.getSelectedItemPosition();

            // Values are stored as strings in COLUMNS order.
            String[] colunas = new String[]{
                    MainActivity.ip,
                    String.valueOf(MainActivity.porta),
                    String.valueOf(MainActivity.timeout),
                    String.valueOf(MainActivity.buffersize),
                    String.valueOf(MainActivity.tipo_verif)
            };

            LerLocal ler = new LerLocal(this);
            ler.salvaRegistro(colunas, TABELA, COLUMNS, SELECTION, null);

            KeyboardUtils.hideKeyboard(this);
            mensagem(getString(R.string.salvoalteracao));

        } catch (RuntimeException e) {
            mensagem(e.getMessage());
        }
    }

    private void preencheSpinner1() {
        List<String> list = new ArrayList<>();

        list.add(getString(R.string.c15_com_verif));
        list.add(getString(R.string.c15_sem_verif));
        list.add(getString(R.string.c15_so_no_retorno));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(dataAdapter);
    }

    private InputFilter[] ipFilter() {
        return new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // end > start means characters are being inserted; a pure deletion skips the
                // checks and is kept by the return null below.
                if (end > start) {
                    String destTxt = dest.toString();

                    // Checks the full text as it would be after the edit: up to four groups of 1
                    // to 3 digits, each group optional after the first, so partial input such as
                    // "192.168." passes while "1..2" or a letter returns "" and is rejected.
                    String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend); if (!resultingTxt.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) { return "";
                    } else {
                        // split drops the trailing empty piece, so "10." yields just "10"; any
                        // group above 255, such as "256", rejects the edit.
                        String[] splits = resultingTxt.split("\\.");
                        for (String split : splits) {
                            if (Integer.parseInt(split) > 255) {
                                return "";
                            }
                        }
                    }
                }

                // Returning null keeps the source text unchanged.
                return null;
            }}
        };
    }

    /**
     * Testar comunicacao
     */
    public void testarComunicacao_Click(View view) {
        // Unsaved edits are saved first so the test uses what is on screen.
        if (houveAlteracaoDados()) {
            salvaDados();
        }

        TestaComunicacao testa = new TestaComunicacao(Config_Comun_Server.this);
        MainActivity.comunic_server_Ok = testa.testaAmbos();
        String mens = testa.mensagem();
        mensagemBoxOk(testa.titulo(), mens);
    }

    private boolean houveAlteracaoDados() {
        try {
            // Compares each field with the value in MainActivity; the first difference makes the
            // result true.
            return !MainActivity.ip.equals(editIp.getText().toString()) ||
                    (MainActivity.porta != Integer.parseInt(editPorta.getText().toString())) ||
                    (MainActivity.timeout != Integer.parseInt(editTimeout.getText().toString())) ||
                    (MainActivity.buffersize != Integer.parseInt(editBuffer.getText().toString())) ||
                    (MainActivity.tipo_verif != spinner1.getSelectedItemPosition());


        } catch (NumberFormatException e) {
            // A non-numeric port, timeout or buffer shows this box and falls through to false, so
            // no save is attempted and the test runs with the values already in MainActivity.
            mensagemBoxOk("Erro", "Dado incorreto -> verifique");
        }
        return false;
    }

    private void instalaDataServer() {
        final String appPackageName = "br.com.alnerel.dataserver";

        try {
            // Opens the store page for appPackageName as an https link, retrying with the market:
            // scheme if no activity handles the first intent.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        }
    }

    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);
        mensagem("Link copied to transfer area.");
    }

    private void mensagemBoxOk(String titulo, String mens) {
        Message.boxOkOnly(titulo, mens, this);
    }

    private void mensagem(String mens) {
        Message.boxOk(mens, this);
    }

 }
