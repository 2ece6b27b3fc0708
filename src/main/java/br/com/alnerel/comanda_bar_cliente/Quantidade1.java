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

public class Quantidade1 extends AppCompatActivity
    implements View.OnClickListener  {

    private Button btnSalvar,btnAdd, btnMenos, btnOutraConta, btnOutroProd, btnEnviar;
    private EditText editQuant, editObs1;
    private ListView listView1;
    private TextView textTitulo;
    final String TABELA = "comanda";
    /**
     * salvaComanda builds its values in this same order, and each position must stay aligned with
     * these names.
     */
    final String[] COLUMNS = new String[]{"id_conta", "id_produto", "data",
        "quantidade", "preco", "taxaservico", "pendente", "obs", "ctrreg", "pedido", "enviar"};
    private int id_comanda,
                contador = 0;
    private double quantidade = 1, preco;
    private boolean pendente = false;
    private int id_produto = 0,
                id_conta = 0;
    private String produto = "", conta = "", spreco = "";
    /**
     * seHouveAlteracao starts true, so edits before the first save leave Salvar's colour alone.
     * Only after a save sets it false does an edit turn the text red.
     */
    private boolean prod_envia_pedido = false,
                    local_envia_relat = true,
                    seHouveAlteracao = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quantidade1);

        ShowToolBar.setToolBar(this, R.mipmap.cesta);

        // Recupera parametros informados
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id_conta = extras.getInt("id_conta");
            conta = extras.getString("conta");
            id_produto = extras.getInt("id_produto");
            produto = extras.getString("produto");
            spreco = extras.getString("preco");
            local_envia_relat = extras.getBoolean("enviar_relatorio");
            prod_envia_pedido = extras.getBoolean("enviapedido");
        }
        // Reset on every entry. Only the exit paths below set it to true.
        Contas.finalizar = false; // sinaliza para a activity Contas que pode retornar à Mesas

        // The price arrives as text. It is parsed once here, and the formatted form replaces it
        // for display.
        preco = Double.parseDouble(spreco);
        spreco = FormatoDecimal.formata(preco);

        listView1 = findViewById(R.id.listView1);

        // Runs before the watchers are attached, so its setText calls for "1" and "" are not seen
        // as changes.
        ativaObjetos();

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Copia texto do item (do Produto) para uma variavel
                String text = ((TextView) view).getText().toString().trim();
                // Copia o Tag
                int numid = (int) view.getTag();
                // Inicia a Activity para alterar o item
                startActivityAlteraComanda(numid, text);
            }
        });

        // Vai direto pra tela de Contas, independente da configuracao, se pressionar "Outra Conta" por 1 seg.
        btnOutraConta.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Both flags are set so Contas closes too and goes back to the tables screen,
                // whatever the configuration.
                Contas.finalizar = true; // sinaliza para a activity Contas que pode retornar à Mesas
                Contas.fim_activity = true;
                finish();
                // Returning true consumes the long press, so the normal click handler does not
                // also call voltaTelaContas.
                return true;
            }
        });

        // Adiciona listeners para detectar alteracoes nos EditTexts
        setupChangeListeners();

        // Se opção 'multi_usuario' estiver habilitada e a conexão com e server
        // ainda não foi estabelecida, então tenta conectar
        if (MainActivity.multi_usuario && !MainActivity.comunic_server_Ok) {
            // The result is kept in the shared flag, so the check is skipped once a connection has
            // succeeded.
            MainActivity.comunic_server_Ok = VerWiFiSocket.seComOk(this,false);
        }

        // Runs while contador is 0, so only the list is filled and the quantity and obs fields
        // keep their defaults.
        preencheListView(); // preenche a listview para incluir a comanda que será salva

        // Fetched once per screen. Every Salvar updates this same row id, so pressing it again
        // overwrites the item instead of adding another. contador must stay zero until the first
        // save so preencheListView leaves the edit fields alone.
        id_comanda = buscaIdIncluir(); // busca um id livre e zera o 'contador'
        contador = 0;
    }
    /*
      ================================================================================================
        Procedimento para ativar, inicializar e configurar os componentes - objetos, widgets, folhas,
        controles, etc.
      ================================================================================================
     */
    private void ativaObjetos() {
        // atualiza o titulo da Activity com o nome da Mesa e nome do produto
        textTitulo = findViewById(R.id.textView1);
        String s = conta + " / " + produto + " / " + MainActivity.simbmoney + " " + spreco;
        textTitulo.setText(s);

        // Ativa botao "Salvar"
        btnSalvar = findViewById(R.id.btnSalvar);
        btnSalvar.setOnClickListener(this);
        btnSalvar.setEnabled(true);

        // Botao retornar outra conta
        btnOutraConta = findViewById(R.id.btnOutraConta);
        String btnoutraconta = "<< " + getString(R.string.btnretmesa);
        btnOutraConta.setText(btnoutraconta);
        btnOutraConta.setOnClickListener(this);

        // Se opção 'filtro_grupo' estiver ativa, troca nome do botao
        int stringid = R.string.btnretgrup;
        if (MainActivity.semfiltrogrupo)
            stringid = R.string.btnretprod;
        // Botao retornar outro produto
        btnOutroProd = findViewById(R.id.btnOutroProd);
        String btnprod = "< " + getString(stringid);
        btnOutroProd.setText(btnprod);
        btnOutroProd.setOnClickListener(this);

        // Objeto botao Add Quantidade
        btnAdd = findViewById(R.id.btnAdd);
        btnAdd.setText("  +  ");
        btnAdd.setOnClickListener(this);

        btnMenos = findViewById(R.id.btnMenos);
        btnMenos.setText("  -  ");
        btnMenos.setOnClickListener(this);

        // 'EditText' para informar a quantidade
        editQuant = findViewById(R.id.editQuantidade);
        editQuant.requestFocus();
        editQuant.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        editQuant.setText("1");
        editQuant.selectAll();

        // 'TextView' para div. S/Limao
        TextView tvSlimao = findViewById(R.id.textView2);
        // 'EditText' para informar Obs
        editObs1 = findViewById(R.id.editObs1);

        // Botao 'Enviar'
        btnEnviar = findViewById(R.id.btnEnviar);
        btnEnviar.setOnClickListener(this);
        int visibility;
        if (MainActivity.multi_usuario)
            visibility = View.VISIBLE;
        else
            visibility = View.GONE;
        btnEnviar.setVisibility(visibility);

        // se o local envia relatorio e o produto envia pedido, habilita o edit de Obs
        if (local_envia_relat && prod_envia_pedido) {
            tvSlimao.setVisibility(View.VISIBLE);
            editObs1.setVisibility(View.VISIBLE);
            // Requested after editQuant's focus, so the obs field ends up focused whenever it is
            // shown.
            editObs1.requestFocus();
            // Obs is limited to 32 characters, and quantity to 9.
            editObs1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
            editObs1.setText("");
            editObs1.selectAll();
        }
        else {
            tvSlimao.setVisibility(View.GONE);
            editObs1.setVisibility(View.GONE);
        }

    }
    /*
      ================================================================================================
        Procedimento para verificar alteracoes no texto dos EditTexts
      ================================================================================================
     */
    private void setupChangeListeners() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Se houve alteracao, marca a variavel principal
                if (!seHouveAlteracao)
                    setButtonTextColor(0);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };

        /* ==============================================================
           Associa o TextWatcher aos EditTexts
           ============================================================== */
        editQuant.addTextChangedListener(textWatcher);
        editObs1.addTextChangedListener(textWatcher);
    }
    /*
      ========================================================================================
        Procedimento para atualizar a variavel principal e a cor do texto do botao "Salvar".
      ========================================================================================
     */
    private void setButtonTextColor(int option) {
        int colorResId;

        // Option 0 marks unsaved changes with red text. Any other value marks them as saved with
        // white text.
        switch (option) {
            case 0:
                // se houve alteracao
                seHouveAlteracao = true;
                colorResId = R.color.vermelho; // cor do texto do botão="vermelho"
                break;

            default:
                // alteracao salva
                seHouveAlteracao = false;
                colorResId = R.color.white; // cor do texto do botão="branco"
                break;
        }

        int textColor = ContextCompat.getColor(this, colorResId);
        btnSalvar.setTextColor(textColor);
    }
    /*
      =====================================
        Preenche a listview com programa.
      =====================================
     */
    private void preencheListView() {
        // consulta os itens lancados na conta
        String sqlList = "SELECT c.id, " +
            "(CAST(c.quantidade AS TEXT) || ' x $ ' || " +
                "(Case When Substr(Round(c.preco,2),Length(Round(c.preco,2))-1,1) = '.' " +
                    "Then Round(c.preco,2) || '0' Else Round(c.preco,2) End) || " +
                "' - ' || p.nome) AS texto, c.quantidade, c.obs " +
                    "FROM comanda AS c " +
                    "INNER JOIN produtos AS p ON p.id = c.id_produto " +
                "WHERE c.ctrreg = 1 AND (c.enviar = 1 OR c.pendente = 1) " +
                "AND c.id_conta = ? ORDER BY c.data";
        // filtro 'where' para localizar os produtos da mesa especificada
        String [] param = new String[] {String.valueOf(id_conta)};
        // The query above pads prices that have one decimal. Round(2.5,2) gives '2.5', whose
        // second-to-last character is '.', so '0' is appended to show '2.50'; 3.75 stays as it is.
        // Only ctrreg = 1 rows still to send or pending are listed, oldest first.
        GeraDadosLC gerar = new GeraDadosLC(this);
        String[] aStr1 = null;
        try {
            aStr1 = gerar.lerDados(sqlList, param);
        } catch (SQLiteException e) {
            mensagem(e.getMessage());
        }

        MySimpleArrayAdapter adapter = null;
        if (aStr1 != null){
            // Read only when the query returned rows, so the adapter always gets texts and tags
            // from the same result.
            int[] aInt = gerar.listaInteiro1();

            // Inverte a ordem do array para mostrar do ultimo para o primeiro lancamento
            aStr1 = OperUtils.inverteArrayString(aStr1);
            // Texts and tags are inverted together so each text keeps its tag, with the newest
            // item shown first.
            aInt = OperUtils.inverteArrayInteger(aInt);
            adapter = new MySimpleArrayAdapter(this, aStr1, aInt, 14, 18);

            // Se ja houve gravacao nesta tela
            if (contador > 0) {
                // Raised before setText so the shared watcher, which acts only while the flag is
                // false, does not turn Salvar red for this refill.
                seHouveAlteracao = true;
                String[] aStr2 = gerar.listaValor2();
                String[] aStr3 = gerar.listaValor3();
                // The value lists were not inverted like the texts and tags. Their last index is
                // therefore the newest row by data, the one just saved.
                int ult = aStr2.length - 1;
                editQuant.setText(aStr2[ult]); // quant
                editObs1.setText(aStr3[ult]); // obs
                seHouveAlteracao = false;
            }
        }

        // Exibe o ArrayList na tela
        listView1.setAdapter(adapter);

        // Se lista existe e se a comunicacao com o servidor esta OK,
        // habilita botão 'Enviar'
        btnEnviar.setEnabled(adapter != null && MainActivity.comunic_server_Ok);
    }
    /*
      ========================================
        Abre a tela para alterar a comanda.
      ========================================
     */
    private void startActivityAlteraComanda(int id, String item) {
        Intent intent = new Intent(this, AlteraComanda.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // não executa o onCreate() se ativity já estiver aberta
        // passar parametros
        Bundle param = new Bundle();
        param.putInt("id",id);
        param.putString("item",item);
        param.putInt("id_conta",id_conta);
        param.putString("conta",conta);
        param.putBoolean("lerserver",false);
        intent.putExtras(param);
        startActivity(intent);
    }
    /*
      =================================================
        Método onClick, selecionar botões pressionados.
      =================================================
     */
    @Override
    public void onClick(View v) {
        if (v == btnSalvar) {
            quantidade = Double.parseDouble(TrocaDecimal.troca(editQuant.getText().toString().trim()));
            // valida quantidade
            if (quantidade > 0) {
                if (salvaComanda()) {

                    spreco = FormatoDecimal.formata(preco); // formata o preco

                    Contas.renovardados = true; // para recarregar os dados ao retornar para activity Contas
                    // The quantity text turns red after a save and stays that way on this screen.
                    editQuant.setTextColor(ContextCompat.getColor(this, R.color.vermelho));
                    // atualiza o titulo da Activity c/ o nome da Mesa e nome do produto
                    String s = conta + " > " + produto + " > " + MainActivity.simbmoney + " " + spreco;
                    textTitulo.setText(s);

                    preencheListView(); // preenche a listview para incluir a comanda que será salva
                    setButtonTextColor(1);
                }
            } else
                mensagem(getString(R.string.msg_quantprodzero));
        } else if (v == btnOutroProd) {
            if (!MainActivity.semfiltrogrupo) // se nao está habilitado a opcao 'retorna tela Produtos'
                Grupos.finalizar = true; // enviar para a Grupos, sinalis. para finalizar tb a Produtos e retornar a Activity Grupos
            finish(); // finaliza Quantidade e retorna a Produtos, ou a Grupos se 'MainActivity.semfiltrogrupo' for false
        } else if (v == btnOutraConta)
            voltaTelaContas();
        else if (v == btnAdd) {
            // TrocaDecimal, as on save, reads an empty field as 0, which + then makes 1, and a
            // comma as the decimal point.
            String str = TrocaDecimal.troca(editQuant.getText().toString());
            double quant = Double.parseDouble(str);
            quant++;
            quantidade = quant;
            // tiraZeroDecimal turns 3.0 into "3", while 2.5 keeps its decimals.
            editQuant.setText(tiraZeroDecimal(quantidade));
        }
        else if (v == btnMenos) {
            String str = TrocaDecimal.troca(editQuant.getText().toString());
            double quant = Double.parseDouble(str);
            quantidade = quant;
            // The quantity never goes below 1. At 1 or less the field text is left unchanged,
            // though quantidade still takes the parsed value.
            if (quant > 1) {
                quant--;
                quantidade = quant;
                editQuant.setText(tiraZeroDecimal(quantidade));
            }
        }
        else if (v == btnEnviar) {
            if (MainActivity.multi_usuario)
                enviarComandasPendentes();
        }
    }
    /*
      ==================================================================================================
        Cria String para salvar na tabela comanda, se o campo quantidade estiver OK.
        Retorna valor 'true' se os dados forem gravados, ou false se houver alguma falha na gravacao.
      ==================================================================================================
     */
    private boolean salvaComanda() {

        boolean flag = false;
        // se o local envia relatorio e o produto envia pedido,
        // comanda que será salva, fica 'pendente'
        pendente = (local_envia_relat && prod_envia_pedido);

        try {

            // cria a lista de valores
            String[] aListValues = new String[]{
                Integer.toString(id_conta), // id_conta
                Integer.toString(id_produto), // id_produto
                Oper_Data.getDate("yyyy-MM-dd HH:mm:ss"), // data
                Double.toString(quantidade), // quantidade
                Double.toString(preco), // preco
                "0", // taxaservico
                Oper_String.booleanToString(pendente), // pendente
                editObs1.getText().toString().trim(), // obs
                "1", // ctrreg
                "0", // pedido
                "0" // enviar, esse valor será definido a seguir
            };

            String where = "id = ?";
            String[] binds = new String[] {String.valueOf(id_comanda)};

            // Index 10 is "enviar" in COLUMNS. Setting it to 1 makes the saved row match the list
            // query's "c.enviar = 1" filter, so it shows up at once.
            aListValues[10] = "1";

            // salva dados na tabela especificada
            LerLocal salva = new LerLocal(this);
            try {
                salva.salvaRegistro(aListValues,TABELA, COLUMNS, where, binds);
                // Marks that there are comandas waiting to be sent. enviarComandasPendentes clears
                // it after a successful send.
                MainActivity.comanda_pendente = true;
                flag = true;
            } catch (SQLiteException e) {
                mensagem(e.getMessage());
            }

        } catch (RuntimeException e) {
            mensagem(e.getMessage());
        }

        String s;
        if (flag) {
            // Counts successful saves on this screen. The first shows the full summary, later ones
            // only the "altered" message.
            contador++;
            // cria mensagem e mostra
            double total = quantidade * preco;
            String strtotal = FormatoDecimal.formata(total);
            s = getString(R.string.msg_salvo) + " "; // Registro salvo.
            if (contador == 1)
                mensagem(s + conta + ": " + tiraZeroDecimal(quantidade) + " " + produto + " x " + spreco +
                         " = " + MainActivity.simbmoney + " " + strtotal);
            else
                mensagem(getString(R.string.msg_alterado_salvo));
        }

        // atualiza a variavel global com o valor de 'pendente'
        MainActivity.pedido_pendente = MainActivity.pedido_pendente || pendente;

        return (flag);
    }
    /*
      ======================================================================================
        Procedimento para buscar um id livre na tabela especificada para incluir um dado.
      ======================================================================================
     */
    private int buscaIdIncluir() {
        return new GetFreeIdTable(this).getRegVagoLC(TABELA, "id", "quantidade", "0");
    }
    /*
      ==============================================
        Enviar as comandas pendentes para ao servidor.
      ==============================================
     */
    private void enviarComandasPendentes() {
        // verifica se é possível estabelecer uma conexão TCP
        if (VerWiFiSocket.seComOk(this,true)) {
            // Envia dados para o servidor via socket.
            EnviaPendencias enviar = new EnviaPendencias(this);
            boolean flag = enviar.enviaDados(0); // enviar = 0
            String sprint;
            if (flag) {
                // nao ha mais comandas pendentes
                MainActivity.comanda_pendente = false;
                int qr = enviar.quantRegistrosEnviados();
                int qrc = enviar.quantRegistrosCursor();
                // Nothing was sent, so this returns without a message box or a list refresh.
                if (qr == 0) return; // Não há comandas para enviar.
                sprint = qr > 1?
                        // Todas as comandas foram enviadas.
                        getString(R.string.msg_comandas_enviadas) :
                        // Comanda foi enviada.
                        getString(R.string.msg_comanda_enviada);
                // Fewer rows sent than the cursor read adds this note to the message.
                if (qr < qrc) sprint += " e/ou Cancelados.";
                // Se houve pedido para enviar para a cozinha:
                if (pendente)
                    enviaPedidos(id_conta, conta);
                preencheListView(); // preenche lista de consumo
            } else {
                // Comandas não enviadas.
                sprint = getString(R.string.msg_comandas_nao_enviadas);
            }
            messageBoxOkOnly(getString(R.string.tit_enviar_comanda), sprint);
        }
    }
    /*
        =========================================================================================
          Envia para o módulo PRINTER pedidos para as impressoras correspondentes.
        =========================================================================================
     */
    private void enviaPedidos(int id_conta, String conta) {

        EnviaPedidos enviarPedidos = new EnviaPedidos(this, Const.DB_LOCAL);

        // Envia via socket, os pedidos para o módulo PRINTER imprimir.
        // Parametros: (int) id_conta, mesa/comanda, enviar = 0
        boolean flag = enviarPedidos.enviaPedidos(id_conta, conta, 0);
        String log = enviarPedidos.texto();
        // Se retornou não tem erro, pode desligar aviso de pedidos pendentes
        if (flag) {
            // The pending-order flag is cleared only on success. The printer log is shown only
            // when it is non-null and non-empty.
            MainActivity.pedido_pendente = false;
            if (log != null)
                if (!log.equals(""))
                    mensagemBoxOkFixo(getString(R.string.pedidos), log);
        } else // Obtém a mensagem de erro.
            mensagemBoxOkFixo(getString(R.string.pedidos), enviarPedidos.mensagem());
    }
    /*
      ===============================================================================================
        Finaliza esta Activity sinalizando para retornar a tela de Contas.
      ===============================================================================================
     */
    private void voltaTelaContas() {
        Contas.finalizar = true;
        finish(); // sai da activity Quantidade, volta para a activity Produtos
    }
    /*
     ===================================================================
       Procedimento executado ao retornar das Activity Conta ou Produto.
     ===================================================================
    */
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when this flag was raised elsewhere, then clears it so later resumes skip
        // the query.
        if (DadosContas.renovardados) {
            preencheListView(); // carrega a lista para exibir os itens consumidos
            DadosContas.renovardados = false;
        }
        KeyboardUtils.hideKeyboard(this); // oculta teclado
    }
    /*
      =================================================================
        Metodo para ocultar zeros decimais de uma string que contem um
        numero.
      =================================================================
    */
    private String tiraZeroDecimal(double valor) {
        return NumUtils.tiraZeroDecimal(valor);
    }
    // ============
    // C A I X A S
    // ============
    private void mensagem(String sMsg) {
        Message.boxOk(sMsg,this);
    }
    private void mensagemBoxOkFixo(String sTit, String sMsg) {
        Message.boxOkFixo(sTit, sMsg,this);
    }
    private void messageBoxOkOnly(String sTit, String sMsg) {
        Message.boxOkOnly(sTit,sMsg,this);
    }
} // fim
