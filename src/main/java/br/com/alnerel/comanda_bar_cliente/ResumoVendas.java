/*
 * Lists the products sold in a date period, each with quantity, average unit price and value, plus
 * a grand total, and can print the same data as 32-column text. onCreate shows the period,
 * converts the dates for SQL and calls lerRegistros. lerRegistros queries the grouped sales and
 * passes the rows to getDados. getDados builds both the on-screen lines and, in the texto buffer,
 * the printable report, so imprimirRelatorio prints only what getDados appended.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.ContentValues;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import classes.Oper_Data;
import classes.Oper_String;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class ResumoVendas extends AppCompatActivity implements GeneralDialogFragment.OnDialogFragmentClickListener {
    private final String CRLF = System.lineSeparator();

    private String data_ini,data_fim;
    private ListView listView;
    /**
     * Appended to only by getDados and read by imprimirRelatorio; it is never cleared.
     */
    private final StringBuilder texto = new StringBuilder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dadoscontas);
        ShowToolBar.setToolBar(this, 0);

        // Carrega Intent Extras passados
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            data_ini = extras.getString("data_ini");
            data_fim = extras.getString("data_fim");
        }
        setTitle(getString(R.string.titacitrelvendas));
        // Shown in the incoming dd/MM/yyyy HH:mm:ss format, before the dates are rewritten below.
        String msg = getString(R.string.titperiodo) + ": " + data_ini + " a " + data_fim;
        TextView s = findViewById(R.id.textView1);
        s.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        s.setText(msg);

        listView = findViewById(R.id.listView1);
        listView.setClickable(false);
        // Reformata datas de pesquisa
        data_ini = Oper_Data.converteFormato(data_ini, "dd/MM/yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        data_fim = Oper_Data.converteFormato(data_fim, "dd/MM/yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        FloatingActionButton encerrar = findViewById(R.id.fab_encerrar);
        encerrar.setVisibility(View.INVISIBLE);
        FloatingActionButton cupom = findViewById(R.id.fab_cupom);
        cupom.setOnClickListener(view -> mensagemBoxYesNo(getString(R.string.titsoconfrelat),getString(R.string.solicconfrelat)));
        lerRegistros(cupom);
    }

    private void lerRegistros(FloatingActionButton cupom) {
        // Returns one row per product: name, unit, summed quantity and summed quantity times
        // price, limited to ctrreg > 1 and the period, and sorted by name.
        String s = "SELECT p.nome, p.unidade, SUM(c.quantidade) AS quant, SUM(c.quantidade * c.preco) AS valor FROM comanda AS c INNER JOIN produtos AS p ON p.id = c.id_produto WHERE c.ctrreg > 1 AND c.data BETWEEN '%1$s' AND '%2$s' GROUP BY c.id_produto, p.nome, p.unidade ORDER BY p.nome";
        String comando = String.format(s, data_ini, data_fim);
        LerDadosX db = OpDados.getDB(this);
        ContentValues[] dados;
        // multi_usuario selects which LerDadosX read method runs; both results are handled as
        // ContentValues rows.
        if (MainActivity.multi_usuario) {
            dados = db.getContentValues(Const.SQL_DADOS1, comando, null, null);
        } else {
            dados = db.getContentValues(comando, null, true);
        }
        // The "sem movimento" message and hiding of cupom happen only when no rows came back and
        // this response code is 0; any other code leaves the screen empty with cupom visible.
        int r = db.getResposta();
        String[] listViewText = null;
        if (dados != null && dados.length > 0) {
            listViewText = getDados(dados);
        }
        if (listViewText != null) {
            // ic holds each line's own position, 0 to n-1.
            int[] ic = new int[listViewText.length];
            for (int i=0;i<ic.length;i++) {
                ic[i] = i;
            }
            ArrayAdapterTwoLines adaptador = new ArrayAdapterTwoLines(this, listViewText,ic,50,15);
            listView.setAdapter(adaptador);
        } else {
            if (r == 0) {
                cupom.setVisibility(View.INVISIBLE);
                s = getString(R.string.semmovimento);
                mensagem(s, 2000);
            }
        }
    }

    private String[] getDados(ContentValues[] dados) {
        double Total = 0;
        String Txt, produto, unidade, quantidade, valor;
        List<String> list = new ArrayList<>();
        String spc = Oper_String.replicate("-",32);
        texto.append(cabecalho()).append(spc).append(CRLF);
        double dblQuant, dblValor, dblcus;


        for (ContentValues contentValues : dados) {
            // Columns are keyed by position, "0" to "3", in the order of the SELECT.
            produto = contentValues.getAsString("0").trim();
            unidade = contentValues.getAsString("1").trim();
            dblQuant = contentValues.getAsDouble("2");
            dblValor = contentValues.getAsDouble("3");
            quantidade = contentValues.getAsString("2").trim();
            Total += dblValor;
            // Average unit price, value divided by quantity; for example, quantity 4 and value 10
            // give 2.5.
            dblcus = dblValor / dblQuant;
            String repete = "   ";
            valor = FormatoDecimal.formata(dblValor);
            // The prefix is quantity + space + unit + " x " + cost, and the pad width is 37 minus
            // (prefix length + 2); a 1-character quantity, "UN" and a 4-character cost give a
            // prefix of 11 and a width of 24, so the screen line is 35 characters.
            valor = Oper_String.padLeft(valor,37-(quantidade.length()+unidade.length()+repete.length()+3+FormatoDecimal.formata(dblcus).length()));
            Txt = quantidade + " " + unidade + " x " + FormatoDecimal.formata(dblcus) + valor;
            list.add(produto + Const.CHAR_179 + Txt);
            // The printed line instead pads to 32 minus the prefix; the same example gives lenc
            // 21, for a 32-character line.
            int lenc = 32 - (quantidade.length() + " ".length() + unidade.length() + 3 + FormatoDecimal.formata(dblcus).length());
            valor = Oper_String.padLeft(valor.trim(), lenc);
            texto.append(produto).append(CRLF);
            Txt = quantidade + " " + unidade + " x " + FormatoDecimal.formata(dblcus);
            Txt += valor;
            texto.append(Txt).append(CRLF);
        }
        if (!list.isEmpty()) {
            Txt = FormatoDecimal.formata(Total);
            list.add("   Total......: " + MainActivity.simbmoney + " " + Oper_String.padLeft(Txt, 16) + Const.CHAR_179);
            texto.append(spc).append(CRLF);
            // The 14-character label plus a width of 18 keeps the total line at 32 characters.
            texto.append("Total.......: ").append(Oper_String.padLeft(Txt, 18)).append(CRLF);
        }
        return list.toArray(new String[0]);
    }

    private String cabecalho() {
        String sdi = Oper_Data.converteFormato(data_ini, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy");
        String sdf = Oper_Data.converteFormato(data_fim, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy");
        String msg;
        msg = getString(R.string.titacitrelvendas) + CRLF;
        msg += getString(R.string.titperiodo) + ": " + sdi + " a " + sdf + CRLF;
        return msg;
    }

    private void imprimirRelatorio() {
        ImprimeRelatorio imprimeRelatorio = new ImprimeRelatorio(this);
        imprimeRelatorio.imprimirRelatorio(texto.toString());
    }
    private void mensagem(String msg, int tempo){
        Message.boxOk(msg, ResumoVendas.this, tempo);
    }

    private void mensagemBoxYesNo (String titulo, String strmsg) {
        GeneralDialogFragment dialog = GeneralDialogFragment.newInstance(titulo, strmsg);
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onOkClicked(GeneralDialogFragment dialog) {
        // Here the dialog is dismissed before the report is sent.
        dialog.dismiss();
        imprimirRelatorio();
    }

    @Override
    public void onCancelClicked(GeneralDialogFragment dialog) {
        dialog.dismiss();
    }
}
