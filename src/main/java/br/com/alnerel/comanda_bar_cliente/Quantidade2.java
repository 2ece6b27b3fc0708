/*
 * Lets the user set a quantity and an optional note for one product on one account, save it as a
 * comanda row, and see the rows already entered. onCreate reads the account and product from the
 * intent extras and builds the views. It then fills the list either from a query (single-user, or
 * multi-user without a server link) or from the shared ArrayListSingleton (multi-user with a
 * server link). Saving goes through salvaComanda, which writes to the server when multi-user and
 * connected, and writes locally when that write did not happen or when the order must be sent.
 * Static flags on Contas, Grupos, MainActivity and DadosContas carry state between this screen and
 * others.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import classes.Oper_Data;
import classes.Oper_String;
import classes.TrocaDecimal;

public class Quantidade2 extends AppCompatActivity implements View.OnClickListener {

    final String TABELA = "comanda";
    /**
     * Order must match the sval indices built in salvaComanda (0 id_conta through 10 enviar);
     * buscaIdIncluir also reads index 3, quantidade.
     */
    final String[] COLUMNS = new String[]{"id_conta", "id_produto", "data", "quantidade", "preco",
            "taxaservico", "pendente", "obs", "ctrreg", "pedido", "enviar"};
    /**
     * Last value parsed from editQuant by Save, + or -; salvaComanda writes this field, not the
     * text in the box.
     */
    private double quantidade = 1;
    private ListView listView1;
    private int id_conta,  id_produto;
    private double preco;
    private String produto = "", conta = "";
    private String spreco = "";
    private Button btnSalvar, btnOutroProd, btnOutraMesa, btnAdd, btnMenos;
    private EditText editQuant, editObs1;
    private TextView textTitulo;
    /**
     * Counts successful saves on this screen; once above 0, preencheListView also reloads the
     * newest row's quantity and note into the fields.
     */
    private int contador = 0;
    private boolean prod_envia_pedido = false, local_envia_relat = true;
    /**
     * True both while a change is pending and while code fills the fields, which keeps the
     * TextWatcher from marking them; it starts true, so nothing is marked until a save clears it.
     */
    private boolean seHouveAlteracao = true;
    /**
     * Single-user: the local id chosen in onCreate and passed to every local save. Multi-user: the
     * id the server returns after a save, which preencheListView's server branch filters on.
     */
    private int id_comanda;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quantidade2);

        ShowToolBar.setToolBar(this, R.mipmap.cesta);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id_conta = bundle.getInt("id_conta");
            conta = bundle.getString("conta");
            id_produto = bundle.getInt("id_produto");
            produto = bundle.getString("produto");
            spreco = bundle.getString("preco");
            local_envia_relat = bundle.getBoolean("enviar_relatorio");
            prod_envia_pedido = bundle.getBoolean("enviapedido");
        }

        // Reset on entry; the return-to-account button and its long press set it to true again
        // before finishing.
        Contas.finalizar = false;

        // preco keeps full precision for saving and totals, while spreco becomes the two-decimal
        // display text.
        preco = Double.parseDouble(spreco);
        spreco = FormatoDecimal.formata(preco); //formatar p/ string com 2 decimais

        ativaObjetos();

        contador = 0;// identificar se está ou não salvando mais de uma vez o mesmo produto

        // ##### listener para clique simples ###########
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {
                // Rows must be TextViews. The text goes to AlteraComanda as the item description,
                // and the row tag holds the comanda id, so a negative id never opens the editor.
                String s = ((TextView) view).getText().toString().trim();
                int i = (Integer) view.getTag(); //id do item selecionado
                if (i >= 0) {
                    startActivityAlteraComanda(i, s);
                }
            }
        });

        // ##### listener para clique longo ###########
        btnOutraMesa.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Unlike a short click, the long press also sets Contas.fim_activity.
                Contas.finalizar = true;
                Contas.fim_activity = true;
                finish();
                return true;
            }
        });

        // The server link is re-tested only when not already marked OK, and the result is stored
        // back in the static MainActivity flag.
        if (MainActivity.multi_usuario) {

            if (!MainActivity.comunic_server_Ok) {
                MainActivity.comunic_server_Ok = VerWiFiSocket.seComOk(this, false);
            }

            if (MainActivity.comunic_server_Ok) {
                showItensIncluidos();
            } else {
                preencheListView(Const.DB_LOCAL);
            }
        } else {  // ################# NAO É MULTI USUARIO ##########################

            preencheListView(Const.DB_LOCAL);

            // Single-user picks one id up front, and every save from this screen passes that same
            // id to the local write.
            id_comanda = buscaIdIncluir();

            // Only single-user mode gets the change watcher, so the red unsaved marking never
            // appears in multi-user.
            setupChangeListeners();

        }

    }

    /**
     * Must run after the extras are read, because the title text and the note field's visibility
     * depend on them.
     */
    private void ativaObjetos() {

        listView1 = findViewById(R.id.listView1);

        textTitulo = findViewById(R.id.textView1);
        String s = conta + " / " + produto + " / " + MainActivity.simbmoney + " " + spreco;
        textTitulo.setText(s);

        btnSalvar = findViewById(R.id.btnSalvar);
        btnSalvar.setOnClickListener(this);
        btnSalvar.setEnabled(true);

        btnOutraMesa = findViewById(R.id.btnOutraConta);
        String s0 = "<< " + getString(R.string.btnretmesa);
        btnOutraMesa.setText(s0);
        btnOutraMesa.setOnClickListener(this);

        // The back-to-products label reads "products" without group filtering and "groups" with
        // it.
        int i = (MainActivity.semfiltrogrupo ? R.string.btnretprod : R.string.btnretgrup);
        btnOutroProd = findViewById(R.id.btnOutroProd);
        String s1 = "< " + getString(i);
        btnOutroProd.setText(s1);
        btnOutroProd.setOnClickListener(this);

        btnAdd = findViewById(R.id.btnAdd);
        btnAdd.setText("  +  ");
        btnAdd.setOnClickListener(this);

        btnMenos = findViewById(R.id.btnMenos);
        btnMenos.setText("  -  ");
        btnMenos.setOnClickListener(this);

        editQuant = findViewById(R.id.editQuantidade);
        editQuant.requestFocus();
        editQuant.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        editQuant.setText("1"); //default
        editQuant.selectAll();

        TextView textView2 = findViewById(R.id.textView2);
        editObs1 = findViewById(R.id.editObs1);

        //verificar aqui se mostrará ou não o campo relativo ao Obs do produto
        if (local_envia_relat && prod_envia_pedido) {
            textView2.setVisibility(View.VISIBLE);
            editObs1.setVisibility(View.VISIBLE);
            // Requested after editQuant, so the note field ends up with focus whenever it is
            // shown.
            editObs1.requestFocus();
            editObs1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
            editObs1.setText("");
            editObs1.selectAll();
        } else {
            textView2.setVisibility(View.GONE); //TextView ocupa espaço tb qnd invisível
            editObs1.setVisibility(View.GONE);  // idem
        }
    }

    /**
     * One watcher serves both fields; only onTextChanged acts, and only when no change is already
     * flagged.
     */
    private void setupChangeListeners() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                //marca alteracao pendente de salvar
                if (!seHouveAlteracao) {
                    setButtonTextColor(0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        editQuant.addTextChangedListener(textWatcher);
        editObs1.addTextChangedListener(textWatcher);
    }

    /**
     * The argument is a selector, not a colour: 0 paints Save red and flags a pending change, and
     * any other value paints it white and clears the flag. The parameter is then reused for the
     * resolved colour.
     */
    private void setButtonTextColor(int color) {

        if (color == 0) {
            color = ContextCompat.getColor(this, R.color.vermelho);
            seHouveAlteracao = true;
        } else {
            color = ContextCompat.getColor(this, R.color.white);
            seHouveAlteracao = false;
        }

        btnSalvar.setTextColor(color);

    }

    /**
     * tipo_local1 true queries the server with an extra c.id = id_comanda filter; false reads
     * every local row of this account. Both list only rows with ctrreg = 1 and enviar = 1.
     */
    private void preencheListView(boolean tipo_local1) {

        String s;
        String[] info1;

        //tipo_local1 true = ler server
        if (tipo_local1) {   //neste caso ler em DB_SERVER

            //Obs: sql faz a formatacao colocando o zero a direita
            String sel = "c.ctrreg = 1 AND c.enviar = 1 AND c.id_conta = ? %s";
            sel = String.format(sel, "AND c.id = ?");
            // The SQL pads prices to two decimals: Round(2.5,2) gives '2.5', whose second-to-last
            // character is '.', so '0' is appended, giving '... x $ 2.50 - name'; '12.25' is left
            // as is.
            s = "SELECT c.id, (CAST(c.quantidade AS TEXT) || ' x $ ' || (Case When Substr(Round(c.preco,2)," +
                    "Length(Round(c.preco,2))-1,1) = '.' Then Round(c.preco,2) || '0' Else Round(c.preco,2) End) || ' - ' || p.nome) AS texto," +
                    " c.quantidade, c.obs FROM comanda AS c INNER JOIN produtos AS p ON p.id = c.id_produto WHERE " + sel +
                    " ORDER BY c.data";
            info1 = new String[]{String.valueOf(id_conta), String.valueOf(id_comanda)};

        } else {   //neste caso ler em DB Local

            //Obs: sql faz a formatacao colocando o zero a direita
            String sel = "c.ctrreg = 1 AND c.enviar = 1 AND c.id_conta = ? %s";
            sel = String.format(sel, "");
            s = "SELECT c.id, (CAST(c.quantidade AS TEXT) || ' x $ ' || (Case When Substr(Round(c.preco,2)," +
                    "Length(Round(c.preco,2))-1,1) = '.' Then Round(c.preco,2) || '0' Else Round(c.preco,2) End) || ' - ' || p.nome) AS texto," +
                    " c.quantidade, c.obs FROM comanda AS c INNER JOIN produtos AS p ON p.id = c.id_produto WHERE " + sel +
                    " ORDER BY c.data";
            info1 = new String[]{String.valueOf(id_conta)};

        }

        String[] info2 = null;
        String[] valor3 = null, valor4 = null;
        GeraDadosX gd = OpDados.getGD(this, tipo_local1); //true = server

        try {
            info2 = gd.lerDados(s, info1);
            // Quantities and notes are fetched only after a save, so the fields can be refilled
            // below.
            if (contador > 0) {
                valor3 = gd.listaValor2(); //quantidades
                valor4 = gd.listaValor3(); //observacoes
            }
        } catch (SQLiteException e){
            mensagem(e.getMessage());
        }

        MySimpleArrayAdapter adapter1 = null;
        if (info2 != null) {
            // Texts and ids come back in ascending date order and are reversed together, so the
            // newest row is first and each tag still matches its text.
            final int[] id_item = gd.listaInteiro1();  // ID do item que está no vetor <id_item> de gd.lerDados

            info2 = OperUtils.inverteArrayString(info2); //precisa inverter p/ data desc
            int[] int_id_item = OperUtils.inverteArrayInteger(id_item);
            adapter1 = new MySimpleArrayAdapter(this, info2, int_id_item, 14, 18);

            // valor3 and valor4 are not reversed, so their last index is the newest row.
            // seHouveAlteracao is held true while setting the text so the watcher ignores it, then
            // set false to show nothing is pending.
            if (contador > 0) {
                seHouveAlteracao = true;
                int ultimo = valor3.length - 1;
                editQuant.setText(valor3[ultimo]);
                editObs1.setText(valor4[ultimo]);
                seHouveAlteracao = false;
            }

        }
        // When info2 is null, the null adapter empties the list.
        listView1.setAdapter(adapter1);
    }

    /**
     * Opens AlteraComanda for the tapped row; lerserver carries the current server-link flag so
     * that screen knows where the row lives.
     */
    private void startActivityAlteraComanda(int i, String s) {

        Intent intent = new Intent(this, AlteraComanda.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle1 = new Bundle();

        bundle1.putInt("origem", Const.ORIGEM_QUANTIDADE2);
        bundle1.putInt("id", i);
        bundle1.putString("item", s);
        bundle1.putInt("id_conta", id_conta);
        bundle1.putString("conta", conta);
        bundle1.putBoolean("lerserver", MainActivity.comunic_server_Ok);
        intent.putExtras(bundle1);
        startActivity(intent);

    }

    @Override
    public void onClick(View view) {
        if (view == btnSalvar) { //grava o registro
            // The parsed value is stored in quantidade before the check because salvaComanda
            // writes that field.
            quantidade = Double.parseDouble(TrocaDecimal.troca(editQuant.getText().toString().trim()));
            //não sair gravando quant <= 0
            if (quantidade > 0) {
                if (salvaComanda()) {
                    spreco = FormatoDecimal.formata(preco);
                    Contas.renovardados = true;
                    editQuant.setTextColor(ContextCompat.getColor(this, R.color.vermelho));
                    String s = conta + " > " + produto + " > " + MainActivity.simbmoney + " " + spreco;
                    textTitulo.setText(s);

                    // Multi-user with a server link shows ArrayListSingleton items, added by
                    // salvaComanda after a server write, so the local query is skipped.
                    boolean tipo_local1 = MainActivity.multi_usuario && MainActivity.comunic_server_Ok;

                    if (!tipo_local1) {
                        preencheListView(Const.DB_LOCAL);
                    }
                    if (!MainActivity.multi_usuario) { //multi-usuario nao usa
                        // Single-user only: white Save marks the saved state and arms the watcher
                        // for the next edit.
                        setButtonTextColor(1);
                    }
                }
            } else {
                mensagem(getString(R.string.msg_quantprodzero));
            }
        } else if (view == btnOutroProd) { //REtornar p/ a chamadora
            // Grupos.finalizar is set only when group filtering is on, that is, when
            // semfiltrogrupo is false.
            if (!MainActivity.semfiltrogrupo) {
                Grupos.finalizar = true;
            }
            this.finish();
        } else if (view == btnOutraMesa) { //REtornar p/ a chamadora
            Contas.finalizar = true;
            this.finish();
        } else if (view == btnAdd) {
            // TrocaDecimal, as on save, reads empty text as 0, so "+" on an empty field gives 1,
            // and a comma as the decimal point.
            double d = Double.parseDouble(TrocaDecimal.troca(editQuant.getText().toString()));
            quantidade = d + 1;
            editQuant.setText(NumUtils.tiraZeroDecimal(quantidade));
        } else if (view == btnMenos) {
            double d = Double.parseDouble(TrocaDecimal.troca(editQuant.getText().toString()));
            quantidade = d;
            // Decrements only above 1: 3 gives 2, 1 stays 1, 1.5 gives 0.5, and empty text, read
            // as 0, is left untouched.
            if (quantidade > 1) {
                quantidade = d - 1;
                editQuant.setText(NumUtils.tiraZeroDecimal(quantidade));
            }
        }
    }

    /**
     * Returns true if any write succeeded. i holds the server result and stays 0 when no server
     * write is tried, as in single-user. The local database is written when i <= 0 or when the
     * order must be sent. Runtime errors are caught and shown in a box.
     */
    private boolean salvaComanda() {

        boolean salvou=false, enviar_pedido;
        String s0 = getString(R.string.msg_salvo) + " ";

        enviar_pedido = (local_envia_relat && prod_envia_pedido);

        int i = 0;

        try {
            // Values follow COLUMNS order; pendente, enviar and the where argument are adjusted
            // below for the local write.
            String[] sval = new String[11];

            sval[0] = Integer.toString(id_conta);
            sval[1] = Integer.toString(id_produto);
            sval[2] = Oper_Data.getDate("yyyy-MM-dd HH:mm:ss");
            sval[3] = Double.toString(quantidade);
            sval[4] = Double.toString(preco);
            sval[5] = "0"; // taxa serviço
            sval[6] = "1"; // pendente
            sval[7] = editObs1.getText().toString().trim();
            sval[8] = "1"; // ctrreg
            sval[9] = "0"; // pedido
            sval[10] = "0"; // enviar

            String[] sval2 = new String[1];
            String sql2 = "";

            if (MainActivity.multi_usuario && MainActivity.comunic_server_Ok) { //multi usuario tem q estar conect c/server
                LerServidor le2 = new LerServidor(this);

                String colid = "%1$s ctrreg";
                sql2 = "id = ?";
                sval2[0] = colid;
                i = le2.salvaRegistro(sval, TABELA, COLUMNS, sql2, sval2);
                // The server id is taken from retornoCliente only when salvaRegistro reports a
                // positive result.
                if (i > 0) {
                    id_comanda = le2.retornoCliente(); //retornar o valor utilizado no server para atualizar id agora
                    // The local open-account flag is updated here only when no local copy will be
                    // written.
                    if (!enviar_pedido) {
                        atualizaFlagLocal();
                    }
                    salvou = true;
                }

            }

            if ((i <= 0) || enviar_pedido) { // or

                // em multi_usuario obtem o codigo livre no DB local
                int id_local = id_comanda;
                if (MainActivity.multi_usuario) {
                    // Multi-user takes a fresh free local id for each local write, and id_comanda
                    // keeps the server's id. Single-user keeps the id from onCreate.
                    id_local = buscaIdIncluir();
                }

                // For the local copy, pendente follows enviar_pedido instead of the fixed "1" sent
                // to the server.
                sval[6] = Oper_String.booleanToString(enviar_pedido); //atualizar o flag de pendencia
                sval2[0] = String.valueOf(id_local);

                // enviar becomes "1" only for rows the server did not get, and preencheListView
                // lists only rows with enviar = 1.
                if (i <= 0) {
                    sval[10] = "1";

                    if (MainActivity.multi_usuario) {
                        s0 = s0 + "DB Local ";
                    }

                }

                LerLocal le1 = new LerLocal(this);
                try {
                    le1.salvaRegistro(sval, TABELA, COLUMNS, "id = ?", sval2);
                    // Set after any successful local write, whether it is a fallback or an order
                    // copy.
                    MainActivity.comanda_pendente = true;
                    salvou = true;
                } catch (SQLiteException e){
                    mensagem(e.getMessage());
                }
            }

            // Stays true while an order of an earlier save is still pending.
            MainActivity.pedido_pendente = MainActivity.pedido_pendente || enviar_pedido;

        } catch (RuntimeException e) {
            mensagem(e.getMessage());
        }

        if (salvou) {

            // Only server-written items go into ArrayListSingleton, keyed by the id the server
            // returned.
            if (MainActivity.multi_usuario && (i > 0)) { //id maior que zero após update c/id do server
                incluiUmItemListView(id_comanda);
            }

            ++contador;
            // First save: e.g. quantity 2 at preco 3.5 gives d = 7.0, shown with two decimals.
            // Multi-user then disables Save, so later saves, which show msg_alterado_salvo, happen
            // only in single-user.
            if (contador == 1) {

                double d = quantidade * preco;

                String s2 = FormatoDecimal.formata(d); //formatar p/ string com 2 decimais

                s0 = s0 + conta + ": " + NumUtils.tiraZeroDecimal(quantidade) + " " + produto + " x " + spreco + " = "
                        + MainActivity.simbmoney + " " + s2;

                mensagem(s0);

                if (MainActivity.multi_usuario) {
                    btnSalvar.setEnabled(false);
                }

            } else {
                mensagem(getString(R.string.msg_alterado_salvo));
            }
        }

        return salvou;
    }

    private void atualizaFlagLocal() {
        LerLocal lerLocal = new LerLocal(this);
        lerLocal.atualizaFlagAberta(id_conta, 1); //atualiza flag abertas
    }

    /**
     * Builds the row text in the same "qty x $ price - product" shape as the SQL, stores it with
     * id i in the shared ArrayListSingleton, then redraws.
     */
    private void incluiUmItemListView(int i) {

        String s1 = NumUtils.tiraZeroDecimal(quantidade) + " x $ " + spreco + " - " + produto;

        ArrayListSingleton arrayListSingleton = ArrayListSingleton.getInstance();
        arrayListSingleton.adicionarItem(s1, i);

        showItensIncluidos();
    }

    /**
     * Shows the ArrayListSingleton items newest first. Texts and ids are reversed together so tags
     * stay matched, and a null array empties the list.
     */
    private void showItensIncluidos() {

        // Convertendo o ArrayList em um array de strings
        final ArrayListSingleton arrayListSingleton = ArrayListSingleton.getInstance();
        String[] stringArray = arrayListSingleton.getStringItens();

        //inverte somente se o adapter existe
        MySimpleArrayAdapter mysAdapter2 = null;
        if (stringArray != null) {
            // Convertendo o ArrayList de inteiros em um array de inteiros
            final int[] intArray = arrayListSingleton.getIdsItens();

            stringArray = OperUtils.inverteArrayString(stringArray);
            int[] int_id_item = OperUtils.inverteArrayInteger(intArray);
            mysAdapter2 = new MySimpleArrayAdapter(this, stringArray, int_id_item, 14, 18);

        }
        listView1.setAdapter(mysAdapter2);
    }

    /**
     * Asks GetFreeIdTable for an id in comanda, passing the quantidade column and "0". If the
     * lookup throws SQLiteException, it shows the error and returns 0.
     */
    private int buscaIdIncluir() {
        int i=0;
        GetFreeIdTable getFreeID = new GetFreeIdTable(this);
        try {
            i = getFreeID.getRegVagoLC(TABELA, "id",
                    COLUMNS[3], "0");
        } catch (SQLiteException e){
            mensagem(e.getMessage());
        }
        return  i;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads when DadosContas.renovardados is set, then clears it so later resumes don't
        // query again.
        if (DadosContas.renovardados) {
            preencheListView(MainActivity.comunic_server_Ok);
            DadosContas.renovardados = false; //evitar multi load
        }
        //colocar a lista sempre visivel
        if (MainActivity.multi_usuario && MainActivity.comunic_server_Ok) {
            showItensIncluidos();
        }

        // Hides the soft keyboard each time the screen returns.
        KeyboardUtils.hideKeyboard(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void mensagem(String msg) {
        Message.boxOk(msg, this);
    }

}
