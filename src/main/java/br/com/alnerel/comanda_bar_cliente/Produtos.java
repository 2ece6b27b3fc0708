/*
 * Shows the products returned by a query, optionally narrowed to one group and to ids up to a
 * configured limit, in a list whose rows open a quantity screen for the current account, or an
 * edit screen on a long press. onCreate reads the account and group from the intent and builds the
 * SQL and arguments in selecaoRegistros. preencheListView then loads parallel arrays from that
 * query and wraps them in an adapter; if nothing loads, the activity closes. Tapping the header
 * toggles an in-memory search that swaps in a filtered adapter, and the static renovardados flag
 * makes onResume reload the full list afterwards.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

public class Produtos extends AppCompatActivity {

    /**
     * Set true whenever a search filter replaces the adapter, and onResume reloads the full list
     * while it is set. preencheListView, onDestroy and the back handler clear it. Being static, it
     * is shared by every instance of this activity.
     */
    public static boolean renovardados;

    private ListView listView;
    /**
     * Parallel arrays filled together by preencheListView: index i in each refers to the same
     * product row, and they feed both the list adapter and the search filter.
     */
    private String[] aDescricao;
    private int[] aIdProduto;
    private String[] aPreco;
    private String[] aImagem;
    private int[] aId_Grupo;
    private String[] aEnviar;
    private ArrayAdapter<String> adapter;
    private EditText inputSearch;

    /**
     * Row height and text size are handed to both the full-list adapter and the search filter, so
     * both render rows alike.
     */
    private final int txtviewHeight = 32;
    private final int txtviewSize = 24;

    private int id_grupo = 0;
    private String grupo = "";
    private int id_conta = 0;
    private String conta = "";
    private int id_produto = 0;
    private String produto = "";

    private TextView textView;

    /**
     * The query text and its arguments are built once in selecaoRegistros and kept, so later
     * reloads rerun the same query; selectionargs stays null when no filter placeholder was added.
     */
    private String strsql;
    String[] selectionargs = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_produtos);
        ShowToolBar.setToolBar(this, R.mipmap.produto);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            id_grupo = b.getInt("id_grupo");
            grupo = b.getString("grupo");
            id_conta = b.getInt("id_conta");
            conta = b.getString("conta");
        }

        textView = findViewById(R.id.textView1);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.busca, 0);

        String nomeconta = String.format("%s / %s", conta, grupo);
        textView.setText(nomeconta);

        inputSearch = findViewById(R.id.inputSearch);
        inputSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.busca,0);
        inputSearch.setVisibility(View.GONE);
        // Search text is capped at 25 characters.
        inputSearch.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});

        selecaoRegistros();

        setOnBackPressed();
    }

    private void selecaoRegistros() {
        strsql = "SELECT p.id, p.nome, p.enviarpedido, p.preco, l.enviar_relatorio, p.imagem FROM produtos AS p" +
                " INNER JOIN locais AS l ON l.id = p.id_local WHERE p.ctrreg = 1 AND p.desativar = 0";

        // Placeholders are appended in a fixed order, limit first and then group, and the
        // arguments below must follow the same order.
        int qntselectionargs = 0;
        if (MainActivity.iQuant_Produtos_Limite > 0) {
            strsql = strsql + " AND p.id <= ?";
            qntselectionargs ++;
        }
        if (id_grupo != 0) {
            qntselectionargs ++;
            strsql = strsql + " AND p.id_grupo = ?";
        }
        strsql = strsql + " ORDER BY p.nome ASC";

        if (qntselectionargs > 0) selectionargs = new String[qntselectionargs];

        // With a limit of 50 and group 3 the arguments become {"50", "3"}; with no limit and group
        // 3 the single argument is "3".
        switch (qntselectionargs) {
            case 1:
                // a single parameter is either the product limit or the group
                selectionargs[0] = String.valueOf(MainActivity.iQuant_Produtos_Limite > 0
                        ? MainActivity.iQuant_Produtos_Limite : id_grupo);
                break;
            case 2:
                selectionargs[0] = String.valueOf(MainActivity.iQuant_Produtos_Limite);
                selectionargs[1] = String.valueOf(id_grupo);
                break;
        }

        listView = findViewById(R.id.listView1);

        // An empty load closes the activity at once, so listeners are attached only when there is
        // a list.
        if (preencheListView()) setOnClickListener();
        else finish();
    }

    private void setOnClickListener() {

        // ***** toque no item da lista de seleção
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                // ***** leitura DadosLista para preencher os listView
                MySimpleArrayAdapter.ViewHolder viewHolder = (MySimpleArrayAdapter.ViewHolder) v.getTag();
                id_produto = viewHolder.id1;
                produto = viewHolder.descr;
                boolean enviarpedido = viewHolder.id2 != 0;
                String preco = viewHolder.vr3;
                boolean enviar_relatorio;
                // A null vr4 raises NullPointerException and is treated as not sending the report;
                // any value other than "0" means send.
                try {
                    enviar_relatorio = !viewHolder.vr4.equals("0");
                } catch (NullPointerException e) {
                    enviar_relatorio = false;
                }

                Intent proximo;
                // MainActivity.iopcaoForm1 picks the quantity screen: 0 opens Quantidade1, any
                // other value opens Quantidade2.
                if (MainActivity.iopcaoForm1 == 0) proximo = new Intent(v.getContext(), Quantidade1.class);
                else proximo = new Intent(v.getContext(), Quantidade2.class);
                proximo.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                Bundle b = new Bundle();
                b.putInt("id_conta", id_conta);
                b.putString("conta", conta);
                b.putInt("id_produto", id_produto);
                b.putString("produto", produto);
                b.putString("preco", preco);
                b.putBoolean("enviar_relatorio", enviar_relatorio);
                b.putBoolean("enviapedido", enviarpedido);
                proximo.putExtras(b);

                startActivity(proximo);

                // Oculta a busca
                inputSearch.setVisibility(View.GONE);
                inputSearch.setText("");
            }
        });

        // ***** toque e mantido
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> a, View v, int position, long id) {

                // ***** leitura de dados DadosLista para preencher os listView
                MySimpleArrayAdapter.ViewHolder viewHolder = (MySimpleArrayAdapter.ViewHolder) v.getTag();
                id_produto = viewHolder.id1;
                produto = viewHolder.descr;

                // Returning true consumes the long press, so no ordinary click follows it.
                alterarProduto(id_produto, produto);

                return true;
            }
        });

        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text refilters: each change builds a new filter over the loaded
                // arrays, swaps the adapter and marks the data for reload.
                if (s.length() > 0) {
                    SearchFilter s1 = new SearchFilter(Produtos.this, txtviewHeight, txtviewSize, Const.ORIGEM_PRODUTOS);
                    adapter = s1.filtro(s.toString(), aDescricao, aIdProduto, aId_Grupo, aPreco, aEnviar, aImagem, true);
                    listView.setAdapter(adapter);
                    renovardados = true;
                }
            }

            @Override
            public void afterTextChanged(Editable edt) {
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the search reruns the full query, which discards the filtered adapter and
                // resets renovardados.
                if (inputSearch.isShown()) {
                    inputSearch.setVisibility(View.GONE);
                    preencheListView();
                } else {
                    inputSearch.setVisibility(View.VISIBLE);
                    inputSearch.setClickable(true);
                    inputSearch.setFocusable(true);
                    inputSearch.requestFocus();
                }
            }
        });
        
    }

    /**
     * Reruns the stored query. A null result leaves the adapter null, so the list is cleared and
     * false is returned. The five other arrays come from the same reader and line up with
     * aDescricao.
     */
    private boolean preencheListView() {
        renovardados = false;
        adapter = null;

        GeraDadosLC leraDados = new GeraDadosLC(this);
        aDescricao = leraDados.lerDados(strsql, selectionargs);
        if (aDescricao != null) {
            aIdProduto = leraDados.listaInteiro1();
            aId_Grupo = leraDados.listaInteiro2();
            aPreco = leraDados.listaValor3();
            aEnviar = leraDados.listaValor4();
            aImagem = leraDados.listaValor5();
            // construo o adaptador para texto com imagens
            adapter = new MySimpleArrayAdapter(this, aDescricao, aIdProduto, aId_Grupo,
                    aPreco, aEnviar, aImagem, txtviewHeight, txtviewSize, Const.ORIGEM_PRODUTOS);
        }
        listView.setAdapter(adapter);

        return adapter != null;
    }

    /**
     * Opens the edit screen for one product, passing its id, its name and Const.ORIGEM_PRODUTOS as
     * origem.
     */
    public void alterarProduto(int id_produto, String produto) {

        Intent proximo = new Intent(Produtos.this, AlteraProduto.class);
        proximo.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle params = new Bundle();
        params.putInt("id_produto", id_produto);
        params.putString("produto", produto);
        params.putInt("origem", Const.ORIGEM_PRODUTOS);
        proximo.putExtras(params);

        startActivity(proximo);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the Grupos or Contas flag asks to finish, this screen closes on return instead of
        // refreshing.
        if (Grupos.finalizar || Contas.finalizar) {
            finish();
        } else {
            if (renovardados) preencheListView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared flag so a later instance does not start with a stale reload request.
        renovardados = false;
    }

    // *** botao voltar
    private void setOnBackPressed() {
        // Back clears the reload flag before closing, so the pending reload is not carried over.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                renovardados = false;
                finish();
            }
        });
    }

}
