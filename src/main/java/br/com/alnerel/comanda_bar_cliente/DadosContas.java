/*
 * Shows the line items of one account (rows of comanda joined with produtos) in a list and lets
 * the user print or send its receipt, open the closing screen, or edit a single item. onCreate
 * reads the launch extras, loads the account's settings from contas through lerDadosTabConta, then
 * fills the list through lerDadosConta. Both run again in onResume when the static renovardados
 * flag is set, while the static finalizar flag closes the screen. The receipt path runs
 * emitirCupom, then the mensagemBoxObserv dialog, then imprimirCupomConta, which reads the split
 * count, note and fee choice that the dialog stores in shared fields. Only origem equal to
 * Const.ORIGEM_CONTAS enables closing, item editing and the fee-zeroing checkbox.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import classes.Oper_Data;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;

public class DadosContas extends AppCompatActivity {

    /**
     * Static flags checked in onResume: finalizar closes this screen and renovardados reloads the
     * account. Each is cleared here once it has been handled.
     */
    public static boolean finalizar, renovardados;

    /**
     * Replaced by the "origem" extra. If extras exist but that key does not, Bundle.getInt yields
     * 0, not this default.
     */
    private int origem = 1;
    private boolean blerserver = true;
    private ListView listView;
    /**
     * Parallel arrays indexed by list position: values holds each row's display text and aId the
     * matching comanda id.
     */
    private String[] values;
    private int[] aId;
    private TextView textView;

    /**
     * tipo_conta comes from contas.ctrreg and is compared with Const.CONTA_NORMAL to pick the
     * receipt dialog's wording.
     */
    private int id_conta=0, tipo_conta=1;
    private String conta = "", telefone;
    /**
     * total and totalservico come from the last lerDadosConta and are handed to the closing
     * screen. taxaservico and adiantamento come from lerDadosTabConta.
     */
    private double total=0, totalservico =0, taxaservico = 0.0, adiantamento = 0;
    /**
     * The receipt dialog sets zerar_taxaserv, qt_rateio and textoObsCupom for imprimirCupomConta
     * to consume. imprimirVia sets toNumber when the cashier printer is of the WhatsApp type.
     */
    private boolean zerar_taxaserv = false;
    private int qt_rateio = 1, filtro = 1;
    private String textoObsCupom = "", toNumber = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dadoscontas);

        ShowToolBar.setToolBar(this,0);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            origem = bundle.getInt("origem");
            id_conta = bundle.getInt("id_conta");
            conta = bundle.getString("conta");
            blerserver = bundle.getBoolean("lerserver");
            filtro = bundle.getInt("filtro");
        }
        textView = findViewById(R.id.textView1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
        textView.setText(conta);

        // Must run before lerDadosConta, because LerComanda is built from the taxaservico,
        // tipo_conta and adiantamento values loaded here.
        lerDadosTabConta();

        listView = findViewById(R.id.listView1);
        if (origem==Const.ORIGEM_CONTASENCERR) listView.setClickable(false);

        // The screen closes when the account has no rows or the read failed (a negative response),
        // since lerDadosConta returns true only for a positive response.
        if (!lerDadosConta()) finish();

        FloatingActionButton fab = findViewById(R.id.fab_cupom);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emitirCupom();
            }
        });

        FloatingActionButton fab_encerrar = findViewById(R.id.fab_encerrar);
        fab_encerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (origem==Const.ORIGEM_CONTAS) abrirEncerramento();
            }
        });
        // The button is hidden for other origins, and its click handler checks origem again as
        // well.
        if (origem!=Const.ORIGEM_CONTAS) fab_encerrar.setVisibility(View.INVISIBLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView <?> parent, View view, int pos, long id) {

                int ctrid = aId[pos];
                // Rows whose id is zero or negative are never opened for editing.
                if (origem==Const.ORIGEM_CONTAS && (ctrid > 0)) abrirManutencao(pos, ctrid);
            }
        });
    }

    /**
     * Queries the account's comanda rows whose ctrreg equals filtro, ordered by cmd.data, and
     * returns true only when LerComanda reports a positive response. For a closed account the
     * header gets a second line with the closing date. The reload flag is cleared in every case.
     */
    private boolean lerDadosConta(){

        String where = "WHERE cmd.ctrreg = ? AND cmd.id_conta = ? ";
        String[] args = {String.valueOf(filtro), String.valueOf(id_conta)};
        if (origem==Const.ORIGEM_CONTASENCERR) {
            setTitle(getString(R.string.tit_ctaencerrada));
            // Reuses the same filtro/id_conta arguments, so the date comes from the same set of
            // rows that the list shows.
            String data = dataEncerramento(args);
            textView.setLines(2);
            textView.setMaxLines(2);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(p);
            textView.setText(String.format("%s\n%s", conta, data));
        }else{
            textView.setText(conta);
        }

        String sql = "SELECT cmd.id, cmd.quantidade, pro.nome, cmd.preco, pro.unidade, cmd.taxaservico, pro.taxaservico AS incidetaxa ";
        sql+= "FROM comanda AS cmd ";
        sql+= "INNER JOIN produtos AS pro ON pro.id = cmd.id_produto ";
        sql+= where;
        sql+= "ORDER BY cmd.data";

        LerComanda lerComanda = new LerComanda(this, taxaservico, tipo_conta, adiantamento);
        values = lerComanda.lerDados(sql, args);

        int resp = lerComanda.respostaOperacao();
        if (resp > 0){

            aId = lerComanda.listaId();
            total = lerComanda.totalConta();
            totalservico = lerComanda.totalServico();
            ArrayAdapter<String> adapter = new ArrayAdapterTwoLines(this, values, aId, 50, 15);
            listView.setAdapter(adapter);
            // Rows are ordered by date, so selecting the last position scrolls the list to the
            // newest item.
            listView.setSelection(adapter.getCount()-1);

        }else if (resp == 0){
            listView.setAdapter(null);
            // An empty account reached through a reload only flags the Contas screen to refresh,
            // with no message. A direct open shows the "no movement" message instead.
            if (renovardados){
                Contas.renovardados=true;
            }else{
                mensagem(getString(R.string.contasemmovimento));
            }
        }
        renovardados =false;
        return (resp > 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.dadoscontas, menu);
        if (origem!=Const.ORIGEM_CONTAS){
            // Hides the item by its position (index 1), not by id, so reordering
            // R.menu.dadoscontas changes which item is hidden.
            MenuItem item = menu.getItem(1);
            item.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.menu_cupomconta) {
            emitirCupom();
            return true;

        } else if (id == R.id.menu_encerramento) {
            // The event is consumed even when origem blocks the closing screen.
            if (origem==Const.ORIGEM_CONTAS) abrirEncerramento();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads taxaservico, ctrreg, telefone and adiantamento for id_conta. Each numeric value falls
     * back to a default when parsing fails, for example "abc" for taxaservico becomes 0.0.
     */
    private void lerDadosTabConta(){

        LerDadosX operdados = OpDados.getDB(this);
        String sql = "SELECT taxaservico, ctrreg, telefone, adiantamento FROM contas WHERE id = %d";
        sql = String.format(sql, id_conta);
        String[] dados = operdados.lerRegistro(sql, null);

        try{
            taxaservico = Double.parseDouble(dados[0]);
        }catch (Exception e){
            taxaservico = 0.0;
        }

        try{
            tipo_conta = Integer.parseInt(dados[1]);
        }catch (Exception e){
            tipo_conta = 1;
        }

        // telefone has no fallback. The dialog later compares it with the empty string to decide
        // whether to offer the WhatsApp button.
        telefone = dados[2].trim();

        // adiantamento
        try{
            adiantamento = Double.parseDouble(dados[3]);
        }catch (Exception e){
            adiantamento = 0.0;
        }
    }

    /**
     * Reads the controle column of the account's matching comanda rows and converts it from
     * year-first to day-first date-time format.
     */
    private String dataEncerramento(String[] args){
        LerDadosX operdados = OpDados.getDB(this);
        String sql = "SELECT controle FROM comanda WHERE ctrreg = ? AND id_conta = ?";
        String data = operdados.lerColuna(sql, args);
        return Oper_Data.converteFormato(data, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss");
    }

    private void abrirManutencao(int idx, int id){
        // The row text must contain Const.CHAR_179; the trimmed part before it (quantity and item)
        // is passed on as "item".
        int posicao = values[idx].indexOf(Const.CHAR_179);
        String item = values[idx].substring(0, posicao).trim();  // quant. Item

        Intent intent = new Intent(this, AlteraComanda.class);
        Bundle bundle = new Bundle();
        bundle.putInt("origem", Const.ORIGEM_DADOSCONTAS);
        bundle.putInt("id", id);
        bundle.putString("item", item);
        bundle.putInt("id_conta", id_conta);
        bundle.putString("conta", conta);
        bundle.putBoolean("lerserver", blerserver);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void abrirEncerramento(){
        // When MainActivity.desativar_encerramento is set, a fixed no-permission box is shown
        // instead of opening Encerramento.
        if (!MainActivity.desativar_encerramento){
            Intent intent = new Intent(this, Encerramento.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id_conta", id_conta);
            bundle.putString("conta", conta);
            bundle.putDouble("total", total);
            bundle.putDouble("totalservico", totalservico);
            bundle.putDouble("adiantamento", adiantamento);
            intent.putExtras(bundle);
            startActivity(intent);
        }else{
            mensagemBoxOkFixo(getString(R.string.msg_encerrar_cta), getString(R.string.sem_permissao_encerrar));
        }
    }

    private void emitirCupom(){
        // Starts each receipt request with an empty note.
        textoObsCupom = "";
        if (!MainActivity.desativar_cupom){
            // A normal account gets the plain confirmation text; any other type gets the
            // "Delivery" title and the second confirmation text.
            if (tipo_conta==Const.CONTA_NORMAL){
                mensagemBoxObserv(getString(R.string.cupom), getString(R.string.solicconfcupom));
            }else{
                mensagemBoxObserv(getString(R.string.cupom) + " Delivery", getString(R.string.solicconfcupom2));
            }
        }else{
            mensagemBoxOkFixo(getString(R.string.cupom), getString(R.string.sem_permissao_cupom));
        }
    }

    /**
     * opcao is 0 from the Yes button and 2 from the WhatsApp button. When it is not 2, it is
     * replaced by the printer type configured for local 1.
     */
    private void imprimirCupomConta(int opcao) {
        // An empty split field parses as "0" and is raised to 1 here; for example, "3" parses as
        // "03", which gives 3.
        if (qt_rateio <= 0) qt_rateio=1;
        // The fee is zeroed only in memory before printing. The stored value is moved and zeroed
        // after printing.
        if (zerar_taxaserv) taxaservico = 0.0;
        if (opcao != Const.VIA_WHATSAPP){
            // The printer type configured for the cashier may itself be WhatsApp, in which case
            // imprimirVia also stores the target number in toNumber.
            opcao = imprimirVia(Const.LOCAL_CAIXA);

            // Wi-Fi printing stops here, with a message, when Wi-Fi is not connected.
            if ((opcao==Const.VIA_WIFI) && (!new WifiUtils(this).isConnected())){
                mensagem(getString(R.string.wifiativado));
                return;
            }
        }
        try {
            CupomConta cupomConta = new CupomConta(this);
            if (opcao==Const.VIA_WHATSAPP){
                // A number taken from the printer setup takes precedence over the account's phone.
                cupomConta.numberWhatsApp(toNumber == null ? telefone : toNumber);
            }
            cupomConta.quant_Rateio(qt_rateio);
            cupomConta.observCupom(textoObsCupom);

            // A non-null return is an error text and is shown as is; otherwise the helper's own
            // message is shown.
            String erro = cupomConta.imprimeCupom(id_conta, conta, taxaservico, tipo_conta, filtro);
            if (erro !=null ){
                mensagemBoxOkFixo(getString(R.string.cupom), erro);
            }else{
                mensagemBoxOkFixo(getString(R.string.cupom), cupomConta.mensagem());
            }

            if (opcao == Const.VIA_BLUETOOTH){
                // For Bluetooth, status 3 shows the connection-failure toast, and any other
                // positive status shows the helper's message prefixed with "Erro: ".
                int status = cupomConta.status();
                if (status == 3){

                    mensagem(getString(R.string.bt_falha_conexao), Toast.LENGTH_LONG);

                }else if (status > 0){
                    String mensagem = cupomConta.mensagem();
                    if (mensagem !=null) mensagem("Erro: " + mensagem);
                }
            }

        } catch (IOException | SQLException e) {
            mensagem(e.getMessage());
        }
        // Runs whether or not printing succeeded: the stored fee is moved, the list is reloaded
        // with the new fee, and the flag is cleared.
        if (zerar_taxaserv){
            zeraTaxaServico();
            lerDadosConta();
            zerar_taxaserv = false;
        }
    }

    /**
     * Loads the printers for id_local and returns the configured print channel. For WhatsApp, the
     * printer's name is kept as the destination number.
     */
    private int imprimirVia(int id_local){
        LerDadosRelatorio dadosRelatorio = new LerDadosRelatorio(this);
        dadosRelatorio.lerlocalImpressoras(id_local);
        int tipoImpressora = dadosRelatorio.lerImprimirVia(id_local);
        if (tipoImpressora == Const.VIA_WHATSAPP) toNumber = dadosRelatorio.nomeImpressora();
        return tipoImpressora;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finalizar takes precedence and also discards any pending reload.
        if (finalizar){
            finalizar = false;
            renovardados = false;
            finish();
        }else if (renovardados){
            // Re-reads the account first so that the fee and advance are current before the list
            // is rebuilt.
            lerDadosTabConta();     //-- ler adiantamento
            if (!lerDadosConta()) finish();
        }
    }

    /**
     * Builds the receipt dialog: optional fee-zeroing checkbox, split count, and note. The Yes
     * button prints through the configured printer, and the WhatsApp button appears only when the
     * account has a phone.
     */
    private void mensagemBoxObserv(String titulo, String pMsg) {

        AlertDialog.Builder mensagem = new AlertDialog.Builder(this);
        mensagem.setTitle(titulo);
        mensagem.setMessage(pMsg);

        CheckBox checkBox = new CheckBox(this);
        checkBox.setText(getString(R.string.zerar_txserv));
        checkBox.setChecked(false);

        TextView text1 = new TextView(this);
        text1.setText(getString(R.string.quant_rateio));
        TextView text2 = new TextView(this);
        text2.setText(getString(R.string.obs_cupom));

        final EditText edtNumero = new EditText(this);
        edtNumero.setHint("1");
        edtNumero.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Limits the split count to two digits, so at most 99.
        edtNumero.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(2)});
        final EditText edtObs = new EditText(this);
        edtObs.setHint("note");
        edtObs.setInputType(InputType.TYPE_CLASS_TEXT);
        // Pre-fills the note with the advance amount whenever one exists.
        if (adiantamento > 0) edtObs.setText(getString(R.string.adiantamento) + " "
                + MainActivity.simbmoney + " " + FormatoDecimal.formata(adiantamento));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The fee checkbox appears only for open accounts with a positive service fee.
        if ((taxaservico > 0) && (origem==Const.ORIGEM_CONTAS)){
            layout.addView(checkBox);
            TextView blank = new TextView(this);
            blank.setText("  ");
            layout.addView(blank);
        }
        layout.addView(text1);
        layout.addView(edtNumero);
        layout.addView(text2);
        layout.addView(edtObs);

        mensagem.setView(layout);
        mensagem.setPositiveButton(getString(R.string.btnsim), (dialog, id) -> {
            qt_rateio = Integer.parseInt("0" + edtNumero.getText().toString());
            textoObsCupom = edtObs.getText().toString().trim();

            // When there is no fee, zerar_taxaserv is left unchanged.
            if (taxaservico > 0) zerar_taxaserv = checkBox.isChecked();

            imprimirCupomConta(0);
            dialog.dismiss();
        });
        if (!telefone.equals("")) {
            mensagem.setNeutralButton(getString(R.string.rd_whatsapp), (dialog, id) -> {
                qt_rateio = Integer.parseInt("0" + edtNumero.getText().toString());
                textoObsCupom = edtObs.getText().toString().trim();
                if (taxaservico > 0) zerar_taxaserv = checkBox.isChecked();

                imprimirCupomConta(Const.VIA_WHATSAPP);
                dialog.dismiss();
            });
        }
        mensagem.setNegativeButton(getString(R.string.btnnao), (dialog, id) -> {
            dialog.cancel();
        });

        mensagem.show();
    }

    /**
     * Copies taxaservico into fecharconta and zeroes it. The "taxaservico > 0" condition keeps a
     * repeated call from overwriting fecharconta with 0.
     */
    private void zeraTaxaServico(){
        String sql = "UPDATE contas SET fecharconta = taxaservico, taxaservico = 0 " +
                "WHERE id = %d AND taxaservico > 0";
        sql = String.format(sql, id_conta);
        LerDadosX db = OpDados.getDB(this);
        db.executaSql(sql);
    }

    private void mensagemBoxOkFixo(String title, String strMensagem) {
        Message.boxOkFixo(title, strMensagem, this);
    }

    private void mensagem(String strMensagem){
        Message.boxOk(strMensagem,this);
    }

    private void mensagem(String strMensagem, int duracao){
        Message.boxOk(strMensagem, this, duracao);
    }
}
