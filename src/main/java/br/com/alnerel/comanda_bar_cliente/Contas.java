/*
 * Lists accounts read from a data source chosen by the "lerserver" extra, with the layout, title,
 * query and tap action all chosen by the "origem" extra: ORIGEM_COMANDAR starts an order in Grupos
 * or Produtos, ORIGEM_CONTAS opens DadosContas and ORIGEM_CONTASENCERR opens ContasEncerradas.
 * preencheListView builds the SQL, geraMatrizes runs it and fills parallel arrays of names, ids
 * and a combined status code, and an adapter renders them. The public static flags renovardados
 * and fim_activity are read in onCreate and onResume to decide whether to reload the list or close
 * the screen, and onDestroy resets them along with finalizar. A long press opens an account
 * editor, and tapping the title bar toggles a search box that filters the list as text is typed.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Contas extends AppCompatActivity {

    /**
     * When true at onResume, the activity clears renovardados and finishes. Being static, it keeps
     * its value across instances, so onCreate, onResume and onDestroy all reset it.
     */
    public static boolean fim_activity;

    /**
     * renovardados true means the list must be refilled at the next onResume. Typing in the search
     * box sets it, and preencheListView clears it. finalizar is only reset to false, in onResume
     * and in onDestroy.
     */
    public static boolean renovardados = false,
    					  finalizar = false;

    private int origem = 0;                                     // 0 = Realiza Novo Pedido (Default), 1 = Apresenta Contas Ativas, 2 = Apresenta Contas Encerradas

    private ArrayAdapter<String> adapter;
    private EditText inputSearch;
    private TextView textView;
    private ListView listView;
    /**
     * Passed to OpDados.getGD to pick where rows are read from, and forwarded to DadosContas.
     */
    private boolean blerserver = false;

    private int id_conta = 0;                                   // Identificador da Conta.
    private String conta = "";                                  // Nome da Conta.

    /**
     * values, aIdConta, aIdAberta and aIdCtrReg are parallel arrays indexed by list position. They
     * are replaced together only when a query returns rows.
     */
    private String[] values = null;                             // Nomes das Contas.
    private int[] aIdConta;                                     // Identificador da Conta.
    /**
     * After geraMatrizes each entry holds ctrreg * 10 + aberta, not the raw aberta. For example,
     * ctrreg 1 and aberta 3 give 13.
     */
    private int[] aIdAberta;                                    // Identificador se Aberta =1 ou não =0.
    private int[] aIdCtrReg;                                    // Controle de registro de cada conta.

    /**
     * The same row height and text size go to both MySimpleArrayAdapter and SearchFilter, so the
     * full and filtered lists draw alike.
     */
    final int txtviewheight = 32;
    final int txtviewSize = 24;

    private int id_conta_anterior = -1;                         // Guarda id_conta_anterior para trocar valores apenas quando tiver uma conta diferente.

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read only when no reload is pending. If renovardados is already true, origem
        // stays 0 and blerserver stays false.
        if (! renovardados) {
            Bundle extras = getIntent().getExtras();            // Parametros passados.
            if (extras != null)  {
                origem  = extras.getInt("origem", 0);
                blerserver = extras.getBoolean("lerserver",false);
            }
        }
        // Clears a leftover true from an earlier instance so this one is not closed at its first
        // onResume.
        fim_activity = false;

        // Only ORIGEM_COMANDAR and ORIGEM_CONTAS use activity_contas. Every other origem gets
        // activity_ativarconta, and only ORIGEM_CONTASENCERR also sets a title there.
        if (origem == Const.ORIGEM_COMANDAR || origem == Const.ORIGEM_CONTAS) {
            setContentView(R.layout.activity_contas);
            setTitle(getString(R.string.tit_act_sel_mesa));
        }
        else {
            setContentView(R.layout.activity_ativarconta);
            if (origem == Const.ORIGEM_CONTASENCERR) {
                setTitle(getString(R.string.tit_consctaencerr));
            }
        }

        textView = findViewById(R.id.textView1);
        textView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.mipmap.busca, 0);
        textView.setText(montaTitulo(origem));

        inputSearch = findViewById(R.id.inputSearch);
        inputSearch.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.mipmap.busca, 0);
        // The search box stays hidden until the title bar is tapped. LengthFilter caps the typed
        // text at 22 characters.
        inputSearch.setVisibility(View.GONE);
        inputSearch.setFilters(new InputFilter[]{new InputFilter.LengthFilter(22)});

        listView = findViewById(R.id.listView1);
        // With erro 0, an empty result shows a message. When there are no rows the activity closes
        // without attaching any listeners.
        if (preencheListView(0))
            atribuisetOnClick();
        else
            finish();

        // Closed accounts get no toolbar icon; the other origins get the conta icon.
        ShowToolBar.setToolBar(this, (origem == Const.ORIGEM_CONTASENCERR ? 0 : R.mipmap.conta));
    }

    private void atribuisetOnClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The row tag is cast to ViewHolder, so rows built by either MySimpleArrayAdapter
                // or SearchFilter must carry one. id1 and descr are used as the account id and
                // name.
                MySimpleArrayAdapter.ViewHolder holder = (MySimpleArrayAdapter.ViewHolder) view.getTag();
                id_conta = holder.id1;
                conta = holder.descr;
                textView.setText(conta);                                            // Atualiza a barra de texto com o nome da conta que foi selecionada

                // Any other origem only updates the title text and resets the search box.
                switch (origem) {
                    case Const.ORIGEM_COMANDAR:
                        selecionaComandar(view);
                        break;
                    case Const.ORIGEM_CONTASENCERR:
                    case Const.ORIGEM_CONTAS:
                        selecionaContas(view);
                }

                // Clearing the text fires onTextChanged with length 0, which the watcher ignores.
                // The filtered adapter therefore stays until preencheListView runs again.
                inputSearch.setVisibility(View.GONE);
                inputSearch.setText("");                                            // Limpo o nome
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // For closed accounts the long press does nothing, but it still returns true, so
                // the press is consumed and no click follows.
                if (origem != Const.ORIGEM_CONTASENCERR) {
                    MySimpleArrayAdapter.ViewHolder holder = (MySimpleArrayAdapter.ViewHolder) view.getTag();
                    id_conta = holder.id1;
                    conta = holder.descr;
                    // Integer division by 10 drops the aberta digit. For example, id2 13 gives
                    // ctrreg 1.
                    alteraConta(id_conta, conta, holder.id2 / 10);   // id2 = ctrreg * 10 + aberta
                }
                return true;
            }
        });

        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

                // Empty text, as when the box is cleared, rebuilds nothing. Each keystroke builds
                // a new SearchFilter over the full arrays and sets renovardados, so onResume later
                // restores the unfiltered list.
                if (cs.length() > 0) {
                    SearchFilter SF = new SearchFilter(Contas.this, txtviewheight, txtviewSize, origem);
                    adapter = SF.filtro(cs.toString(), values, aIdConta, aIdAberta, null, null, null, true);
                    listView.setAdapter(adapter);
                    renovardados = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the search box is visible, a tap hides it and reloads the full list.
                // Otherwise the tap shows the box and focuses it.
                if (inputSearch.isShown()) {
                    inputSearch.setVisibility(View.GONE);
                    preencheListView(0);
                    return;
                }

                inputSearch.setVisibility(View.VISIBLE);
                inputSearch.setClickable(true);
                inputSearch.setFocusable(true);
                inputSearch.requestFocus();
            }
        });
    }

// -----------------------------------------------
    private void selecionaComandar(View view) {
        // In multi-user mode with iopcaoForm1 equal to 1, the cart is emptied only when a
        // different account is picked than last time. Returning to the same account keeps its
        // items.
        if (MainActivity.multi_usuario && MainActivity.iopcaoForm1 == 1) {
            if (id_conta_anterior != id_conta)
                ArrayListSingleton.getInstance().limparCarrinho();          // Limpa o carrinho de compras.
            id_conta_anterior = id_conta;
        }

        Bundle dados = new Bundle();
        Intent it;
        // With semfiltrogrupo set, the group screen is skipped and Produtos opens with group id 0
        // and an empty group name.
        if (MainActivity.semfiltrogrupo) {
            it = new Intent(view.getContext(), Produtos.class);
            dados.putInt("id_grupo", 0);
            dados.putString("grupo", "");
        }
        else
            it = new Intent(view.getContext(), Grupos.class);

        it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        dados.putInt("id_conta", id_conta);
        dados.putString("conta", conta);
        it.putExtras(dados);
        startActivity(it);
    }

// -----------------------------------------------
    private void selecionaContas(View view) {
        Bundle dados = new Bundle();
        dados.putInt("origem", origem);
        dados.putInt("id_conta", id_conta);
        dados.putString("conta", conta);
        Intent it;
        // ORIGEM_CONTAS opens DadosContas with the source flag and filtro 1. ORIGEM_CONTASENCERR
        // opens ContasEncerradas, which lists that account's closings.
        if (origem == Const.ORIGEM_CONTAS) {
            dados.putBoolean("lerserver",blerserver);                       // Servidor ou usuario local.
            dados.putInt("filtro", 1);
            it = new Intent(view.getContext(), DadosContas.class);
        }
        else
            it = new Intent(view.getContext(), ContasEncerradas.class);
        it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        it.putExtras(dados);
        startActivity(it);
    }

    /**
     * The title is the sel_mesa text plus a suffix per origem. ORIGEM_CONTAS and
     * ORIGEM_CONTASENCERR share a suffix, and any other origem gets only the prefix and a trailing
     * space.
     */
    private String montaTitulo(int origem) {
        String str = getString(R.string.sel_mesa) + " ";
        if (origem == Const.ORIGEM_COMANDAR)  {
            str += getString(R.string.acomandarpedido);
        }
        else if (origem == Const.ORIGEM_CONTAS) {
            str += getString(R.string.aapresentardados);
        }
        else if (origem == Const.ORIGEM_CONTASENCERR) {
            str += getString(R.string.aapresentardados);
        }
        return str;
    }

// ------------------------------------------
    private boolean preencheListView(int erro) {
        String sql = "";
        String[] args = null;
        adapter = null;
        // Cleared before the query, so the renovardados check in apresentaMensagem always passes
        // when reached from here.
        renovardados = false;                                           // Identificar que marcou para preencher o listview novamente.
        if (origem == Const.ORIGEM_COMANDAR || origem == Const.ORIGEM_CONTAS) {

            // Only accounts with ctrreg above 0 that are not deactivated are listed.
            String where = "ctrreg > 0 AND desativar = 0";
            if (origem == Const.ORIGEM_COMANDAR) {
                // The ordem column maps aberta 0 to 9, so closed accounts sort after open ones.
                // For example, aberta values 1, 3 and 0 sort as 1, 3 and 9. The row count is
                // capped at MainActivity.iQuant_Mesas_Limite through the LIMIT parameter.
                String ordem = ", (Case When aberta = 0 Then 9 Else aberta End) AS ordem";
                sql = String.format("SELECT id, nome, aberta, ctrreg%s FROM contas WHERE %s", ordem, where);
                sql += " ORDER BY ordem, ctrreg, nome";
                sql += " LIMIT ?";
                args = new String[1];
                args[0] = String.valueOf(MainActivity.iQuant_Mesas_Limite);
            }
            else {
                // An empty %s leaves out the ordem column. Open accounts come with the highest
                // aberta first.
                sql = String.format("SELECT id, nome, aberta, ctrreg%s FROM contas WHERE %s", "", where);
                if (origem == Const.ORIGEM_CONTAS)
                    sql += " AND aberta != 0";
                sql += " ORDER BY aberta DESC, ctrreg, nome";
            }
        }
        else if (origem == Const.ORIGEM_CONTASENCERR) {
            // Picks accounts that have at least one comanda row with ctrreg above 1. DISTINCT
            // keeps one row per account however many comandas match.
            sql = "SELECT DISTINCT cta.id, cta.nome, cta.aberta, cta.ctrreg FROM contas cta INNER JOIN comanda cmd ON cta.id = cmd.id_conta ";
            sql += "WHERE cmd.ctrreg > 1 ORDER BY cta.ctrreg, cta.nome";
        }

        values = geraMatrizes(sql, args);
        if (values != null)
            adapter = new MySimpleArrayAdapter(this, values, aIdConta, aIdAberta, txtviewheight, txtviewSize, origem);
        else
            if (erro == 0)
                apresentaMensagem();

        listView.setAdapter(adapter);
        return values != null;
    }

    /**
     * Runs the query through the GeraDadosX chosen by blerserver and returns the row names, or
     * null. On an SQLiteException it shows the message and returns null, and the three int arrays
     * keep their previous contents.
     */
    private String[] geraMatrizes(String sql, String[] args) {
        String[] valores = null;
        try {
            GeraDadosX GD = OpDados.getGD(this, blerserver);

            valores = GD.lerDados(sql, args);

            if (valores != null) {
                aIdConta     = GD.listaInteiro1();              // Listar os ids dos Valores.
                aIdAberta    = GD.listaInteiro2();              // Listar os aberta dos Valores.
                aIdCtrReg    = GD.listaInteiro3();              // Listar o controle registro dos Valores.
            }
        } catch (SQLiteException ex) {
            mensagem(ex.getMessage());
        }

        if (valores != null) {
            // The try is per entry. If aIdCtrReg is null or shorter than aIdAberta, the entries it
            // cannot reach keep their raw aberta value.
            for (int ct=0; ct < aIdAberta.length; ct++) {               // Combina ctrreg e aberta: ctrreg * 10 + aberta.
                try {                                                   // Ex: 00. 01. 03. 10. 11. 13.
                    aIdAberta[ct] = (aIdCtrReg[ct] * 10) + aIdAberta[ct];
                }
                catch (Exception e) {}
            }
        }

        return valores;
    }

    /**
     * Mensagens
     *
     */
    private void apresentaMensagem() {

        // Any origem other than ORIGEM_COMANDAR or ORIGEM_CONTAS gets the closed-accounts message.
        if (renovardados == false) {
            String msg = "";
            if (origem == Const.ORIGEM_COMANDAR)  {
                msg = getString(R.string.naoexistemctacadastradas);
            }
            else if (origem == Const.ORIGEM_CONTAS) {
                msg = getString(R.string.naoexistemctaabertas);
            }
            else
                msg = getString(R.string.naoexistemctaencerr);
            mensagem(msg);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
        if (origem == Const.ORIGEM_COMANDAR || origem == Const.ORIGEM_CONTAS) {
            // The menu exists only for ORIGEM_COMANDAR and ORIGEM_CONTAS. For ORIGEM_CONTAS its
            // first item is hidden.
            getMenuInflater().inflate(R.menu.contas, menu);
            if (origem == Const.ORIGEM_CONTAS) {
                MenuItem item = menu.getItem(0);
                item.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_ativarconta) { 							// Chamar Ativar Conta
            Intent it = new Intent(this, AtivarConta.class);
            it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(it);
            return true;
        }
        else if (id == R.id.menu_atualizarstatus) {
            if (MainActivity.multi_usuario == true)                     // Atualiza status a partir do servidor.
                atualizaStatusContasSvToLc();
            else
                atualizaStatusLocal();
            return true;
        }
        else if (id == R.id.menu_transf_dados) {                        // Transferir Dados entre Mesas

            // TransfereContas receives only origem.
            Intent it = new Intent(this, TransfereContas.class);
            it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle dados = new Bundle();
            dados.putInt("origem", origem);
            it.putExtras(dados);
            startActivity(it);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        finalizar = false;

        // A pending order is sent for the account last tapped. If none was tapped yet, that is id
        // 0 and an empty name.
        if (origem == Const.ORIGEM_COMANDAR) {
            if (MainActivity.pedido_pendente) {
                enviaPedidos(id_conta, conta);
            }
        }

        // renovardados is cleared before finish() so that the reload below, which still runs, is
        // skipped.
        if (fim_activity) {
            renovardados = false;
            fim_activity = false;
            finish();
        }

        // The reload uses erro 1, so no message is shown, and the screen closes if no rows remain.
        if (renovardados) {
            if (! preencheListView(1))
                finish();
        }

        // Restores the title, which a tap had replaced with the account name.
        textView.setText(montaTitulo(origem));
    }

    @Override
    protected void onDestroy() {
        // The static flags are reset so the next instance does not inherit them.
        super.onDestroy();
        fim_activity = false;
        finalizar = false;
        renovardados = false;
    }

// ------------------------------------------------------
// Enviar pedidos pendentes da conta.
// ------------------------------------------------------
    private void enviaPedidos(int id, String conta) {
            // Sends through the local database. On failure it shows EP.mensagem(); on success it
            // shows EP.texto() only when that is non-empty.
            EnviaPedidos EP = new EnviaPedidos(this, Const.DB_LOCAL);
            boolean sucesso = EP.enviaPedidos(id, conta, 0);
            String texto = EP.texto();

            if (! sucesso)
                mensagemBoxOkFixo(getString(R.string.pedidos), EP.mensagem());
            else {
                if (texto != null && ! texto.equals(""))
                    mensagemBoxOkFixo(getString(R.string.pedidos), texto);
            }
    }

    private void alteraConta(int id, String conta, int ctrreg) {        // Chama Alterar Conta

        Intent it;
        // An account whose ctrreg equals CONTA_CLIENTE opens AlteraCliente. Any other ctrreg opens
        // AlteraConta.
        if (ctrreg == Const.CONTA_CLIENTE) {
            it = new Intent(this, AlteraCliente.class);
        }
        else
            it = new Intent(this, AlteraConta.class);
        it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle dados = new Bundle();
        dados.putInt("id_conta", id);
        dados.putString("conta", conta);
        dados.putInt("origem", origem);
        it.putExtras(dados);
        startActivity(it);
    }

    private void atualizaStatusLocal() {
        new AtualizaStatus(this).atualizaLocal();
        mensagem("Status das contas atualizado!");
    }

    private void atualizaStatusContasSvToLc() {
        // A positive result reloads the list. -11 and -12 get their own texts and any other
        // negative a generic one. A result of 0 sets a message but shows nothing, since the box
        // appears only when res is below 0.
        int res = new AtualizaStatus(this).atualizaSvToLc(0);
        String msg;
        if (res > 0) {
            mensagem("Status das contas atualizado!");
            preencheListView(0);
            msg = "Atualizado os Status.";
        }
        else {
            if (res == -11)
            msg = "Favor atualizar Banco Dados Local em Cadastros.";
            else if (res == -12)
            msg = "Existe pend\u00eancia a enviar. N\u00e3o pode atualizar.";
            else
                msg = "Erro desconhecido: " + res;
        }

        if (res < 0)
            mensagemBoxOkFixo("Status das Contas", msg);
    }

// Mensagens
// ----------------------------------------------
    private void mensagemBoxOkFixo(String titulo, String texto) {

        Message.boxOkFixo(titulo, texto, this);
    }

    private void mensagem(String texto) {

        Message.boxOk(texto, this);
    }
}
