/*
 * Shows cash totals for a date period, split into the user-named cash items, plus a separate
 * service amount, and can print them as a 32-column text report. onCreate reads the period from
 * the intent and makes the value fields read-only. It then calls atrTextView to load the item
 * names and their order. Only when that succeeds does lerAcumuladoCaixa query the sums, so aid is
 * already zero-based when it is used as an index. The fields valor, aid, total and servico, and
 * the rewritten data_ini/data_fim, are state that imprimirRelatorio reads later when the user
 * confirms the dialog.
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

import classes.Oper_Data;
import classes.Oper_String;

import java.util.Arrays;

public class ResumoCaixa extends AppCompatActivity implements GeneralDialogFragment.OnDialogFragmentClickListener {

    final String CRLF = System.getProperty("line.separator");
    /**
     * Indexed by item id minus one, not by display order; aid maps each display position to its
     * index here.
     */
    private final double[] valor = new double[Const.QTITENSCAIXA];
    private String[] itens_caixa;
    private String data_ini,data_fim;
    private TextView textServico,textTotal;
    private EditText editValor1,editValor2,editValor3,editValor4,editValor5,editTotal;
    /**
     * Replaced by the list read in atrTextView; its entries hold item ids until they are
     * decremented there.
     */
    private int[] aid = new int[Const.QTITENSCAIXA];
    private double total = 0;
    private double servico = 0;
    private Button btnImprimir;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caixa);
        ShowToolBar.setToolBar(this, 0);

        // Carrega Intent Extras passados
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            data_ini = extras.getString("data_ini");
            data_fim = extras.getString("data_fim");
        }
        Arrays.fill(valor, 0);
        String msg, titulo = "";
        titulo = getString(R.string.titacitrelretir);
        setTitle(titulo);
        titulo = getString(R.string.titperiodo);
        msg = titulo + ": " + data_ini + " a " + data_fim;
        TextView textView = findViewById(R.id.textView1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setText(msg);
        atrEditText();
        btnImprimir = findViewById(R.id.btnretirar);
        btnImprimir.setText(getString(R.string.titsoconfrelat));
        // The button only opens the yes/no dialog; printing happens in onOkClicked, which this
        // activity implements as the dialog listener.
        btnImprimir.setOnClickListener(view -> mensagemBoxYesNo(getString(R.string.titsoconfrelat),getString(R.string.solicconfrelat)));

        // If the item names are missing or their count is wrong, the screen closes without
        // querying, because aid would not be zero-based and the labels would be unset.
        if (atrTextView()) {
            lerAcumuladoCaixa();
        } else {
            this.finish();
        }
    }

    public void cancelar_Click (View v) {
        this.finish();
    }

    private void lerAcumuladoCaixa() {
        // The dates arrive as dd/MM/yyyy HH:mm:ss and are rewritten in place to yyyy-MM-dd
        // HH:mm:ss, so the text comparison in BETWEEN follows date order; imprimirRelatorio
        // therefore converts back from this format.
        data_ini = Oper_Data.converteFormato(data_ini, "dd/MM/yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        data_fim = Oper_Data.converteFormato(data_fim, "dd/MM/yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        // Result column k holds SUM(valor(k+1)) for k from 0 to 4, and column 5 holds
        // SUM(valor10), the service amount; the row with id 1 is excluded.
        String comando = String.format("SELECT SUM(valor1),SUM(valor2),SUM(valor3),SUM(valor4),SUM(valor5),SUM(valor10) FROM saldocaixa WHERE id > 1 AND data BETWEEN '%1$s' AND '%2$s'", data_ini, data_fim);
        LerDadosX db = OpDados.getDB(this);
        try {
            String[] dados = db.lerRegistro(comando, null);
            total = 0;
            servico = 0;
            if (dados != null) {
                for (int i = 0; i < Const.QTITENSCAIXA; i++) {
                    // Example: if itenscaixa ordered by ordem gives ids 3,1,2,5,4, aid becomes
                    // 2,0,1,4,3, so the first displayed item takes dados[2], which is SUM(valor3).
                    int j = aid[i]; // j = ordem da linha (tipo operação)
                    try {
                        // A null sum when no rows fall in the period, or any value that fails to
                        // parse, throws here and the item counts as zero.
                        valor[j] = Double.parseDouble(dados[j]);
                    } catch (Exception ignored) {
                        valor[j] = 0;
                    }
                    // The total covers only the item columns; the service sum is kept apart from
                    // it.
                    total += valor[j];
                }
                try {
                    servico = Double.parseDouble(dados[5]);
                } catch (Exception ignored) {
                    servico = 0;
                }
            }
            atrValores(total);
            atrServico(servico);
            // With nothing to report, printing is disabled.
            if (total == 0 && servico == 0) {
                btnImprimir.setEnabled(false);
            }
        } catch (SQLiteException e) {
            mensagem(e.getMessage());
        }
    }


    /**
     * Fields are filled in display order, each reading valor through aid.
     */
    private void atrValores(double total) {

        editValor1.setText(FormatoDecimal.formata(valor[aid[0]]));
        editValor2.setText(FormatoDecimal.formata(valor[aid[1]]));
        editValor3.setText(FormatoDecimal.formata(valor[aid[2]]));
        editValor4.setText(FormatoDecimal.formata(valor[aid[3]]));
        editValor5.setText(FormatoDecimal.formata(valor[aid[4]]));
        editTotal.setText(FormatoDecimal.formata(total));
    }

    private void atrServico(double servico) {
        // The service row stays hidden at zero, and textServico is only looked up here, which is
        // why imprimirRelatorio reads it only when servico is nonzero.
        if (servico != 0) {
            textServico = findViewById(R.id.textServico);
            textServico.setTextColor(ContextCompat.getColor(this, R.color.azul_verde));
            textServico.setVisibility(View.VISIBLE);
            EditText editServico = findViewById(R.id.editServico);
            editServico.setTextColor(ContextCompat.getColor(this, R.color.azul_verde));
            editServico.setVisibility(View.VISIBLE);
            editServico.setInputType(InputType.TYPE_NULL);
            editServico.setFocusableInTouchMode(false);
            editServico.setFocusable(false);
            editServico.setSelected(false);
            editServico.setText(FormatoDecimal.formata(servico));
        }

    }

    private boolean atrTextView() {
        boolean r = false;
        String camposelect[] = new String[]{"id", "nome"}; // Colunas que serão retornadas na pesquisa.
        // Only ids up to 5 are read, matching the five valor columns summed in lerAcumuladoCaixa;
        // the ordem column sets the display order.
        String filtro = "id <= 5";
        String ordem = "ordem";
        String tab = "itenscaixa";

        String msg = "";
        itens_caixa = null;
        try {
            // Pesquisa nomes dos itens do caixa na tabela como nome definido pelo usuário.
            GeraDadosX gd = OpDados.getGD(this);
            itens_caixa = gd.lerDados(tab, camposelect, filtro, null, ordem);
            // Monta array para classificação na ordem definida do caixa
            if (itens_caixa != null) {
                // aid is replaced only when names were read; otherwise it keeps the zero-filled
                // array it was created with.
                aid = gd.listaInteiro1(); // Pega lista de inteiros
            }
            // Labels are set and ids decremented only for exactly Const.QTITENSCAIXA names; on a
            // mismatch the ids stay unchanged and the method returns false.
            if (itens_caixa != null && itens_caixa.length == Const.QTITENSCAIXA) {
                // Atribui os nomes dos itens aos textViews
                TextView texto01 = findViewById(R.id.textValor01);
                TextView texto02 = findViewById(R.id.textValor02);
                TextView texto03 = findViewById(R.id.textValor03);
                TextView texto04 = findViewById(R.id.textValor04);
                TextView texto05 = findViewById(R.id.textValor05);
                texto01.setText(itens_caixa[0]);
                texto02.setText(itens_caixa[1]);
                texto03.setText(itens_caixa[2]);
                texto04.setText(itens_caixa[3]);
                texto05.setText(itens_caixa[4]);
                // Altera os ids para começar em Zero
                for (int i=0;i<aid.length;i++) {
                    aid[i]--;
                }
            }
        } catch (SQLiteException e) {msg = e.getMessage();mensagem(msg);}
        // Trata TextView do total
        textTotal = findViewById(R.id.textTotal);
        textTotal.setTextColor(ContextCompat.getColor(this,R.color.azul_verde));
        msg = getString(R.string.total);
        textTotal.setText(msg);
        // Returns true only for exactly five items, which the label setup above needs.
        if (itens_caixa != null && itens_caixa.length == Const.QTITENSCAIXA) {
            r = true;
        }
        return r;
    }

    /**
     * All value fields are made non-focusable so they act as display only; editTotal also gets
     * TYPE_NULL, so it opens no keyboard.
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


    private void mensagemBoxYesNo (String titulo, String strmsg) {
        GeneralDialogFragment dialog = GeneralDialogFragment.newInstance(titulo, strmsg);
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onOkClicked(GeneralDialogFragment dialog) {
        // The report is sent before the dialog is dismissed.
        imprimirRelatorio();
        dialog.dismiss();
    }

    @Override
    public void onCancelClicked(GeneralDialogFragment dialog) {
        dialog.dismiss();
    }

    private void mensagem(String msg){
        Message.boxOk(msg,ResumoCaixa.this);
    }
    /**
     * Each item line is 18 characters from ajustaTexto plus the value from ajustaValor padded to
     * 14, matching the 32-dash separator.
     */
    private void imprimirRelatorio() {
        String spc = Oper_String.replicate("-", 32);
        String sfim = CRLF;
        String msg = "";
        msg = getString(R.string.titacitrelretir) + sfim;
        // data_ini already holds yyyy-MM-dd HH:mm:ss after lerAcumuladoCaixa, so it is converted
        // to dd/MM/yyyy here.
        String sdi = Oper_Data.converteFormato(data_ini, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy");
        String sdf = Oper_Data.converteFormato(data_fim, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy");
        msg += getString(R.string.titperiodo) + ": " + sdi + " a " + sdf + sfim;
        msg += spc + sfim;
        int x = 0;
        for (String s : itens_caixa) {
            // x walks the display positions, pairing the name at itens_caixa[x] with its sum
            // valor[aid[x]].
            msg += ajustaTexto(s) + ajustaValor(valor[aid[x]]) + sfim;
            x++;
        }
        msg += spc + sfim;
        msg += ajustaTexto(textTotal.getText().toString()) + ajustaValor(total) + sfim;
        if (servico != 0) {
            msg += ajustaTexto(textServico.getText().toString()) + ajustaValor(servico) + sfim;
        }
        ImprimeRelatorio imprimeRelatorio = new ImprimeRelatorio(this);
        imprimeRelatorio.imprimirRelatorio(msg);
    }

    /**
     * Appending 17 spaces and then cutting to 17 pads short names and truncates long ones; for
     * example, a 6-character name gains 11 spaces, and the trailing space brings it to 18.
     */
    private String ajustaTexto(String s) {
        int tamcampo = 17;
        String spc = Oper_String.replicate(" ", tamcampo);
        s = s + spc;
        s = s.substring(0, tamcampo);
        return s + " ";
    }

    private String ajustaValor(double valor) {
        return Oper_String.padLeft(FormatoDecimal.formata(valor), 14);
    }


}
