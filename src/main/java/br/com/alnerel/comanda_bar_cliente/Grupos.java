/*
 * Lists the active groups from the "grupos" table, ordered by controle and then nome, and opens
 * Produtos for the group the user taps. It passes along the account id and name it received from
 * its own intent. When lerRegistros yields no rows or exactly one group, no list is shown:
 * Produtos opens at once and this screen finishes. Tapping the header text toggles a search box.
 * Typing in it swaps in a filtered adapter and sets renovardados, so preencheListView later
 * restores the full list. Contas.finalizar closes this screen when it resumes.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Grupos extends AppCompatActivity {

    final String TABELA = "grupos";
    /**
     * Column order matters: the group ids and image paths are read back by position through
     * listaInteiro1 and listaValor3.
     */
    final String[] COLUMNS = new String[]{"id", "nome", "id", "imagem"};
    /**
     * Deactivated groups are left out of the list.
     */
    final String SELECTION = "desativar = 0";
    final String ORDER = "controle, nome";

    private int[] aIdGrupo;
    private String[] aImagem;
    /**
     * True while the ListView shows a filtered adapter. preencheListView clears it, and onResume
     * uses it to decide whether to rebuild the list.
     */
    private boolean renovardados = false;
    /**
     * Within this class it is only ever set to false, on resume and on destroy.
     */
    public static boolean finalizar;

    private ArrayAdapter<String> adapter;

    private int id_grupo = 0, id_conta = 0;
    private String grupo = "";
    private String conta = "";
    private String[] lista = null;

    private ListView listView;
    private EditText inputSearch;
    private TextView textView;

    /**
     * Row height and text size are passed both to the full-list adapter and to SearchFilter, so
     * filtered and full lists are drawn the same way.
     */
    private final int txtviewheight = 38;
    private final int txtviewSize = 28;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grupos);

        ShowToolBar.setToolBar(this, R.mipmap.grupo);

        // Without extras, id_conta stays 0 and conta stays "".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id_conta = extras.getInt("id_conta");
            conta = extras.getString("conta");
        }

        textView = findViewById(R.id.textView1);
        textView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.busca,0);
        textView.setText(conta);

        inputSearch = findViewById(R.id.inputSearch);
        inputSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.busca, 0);
        inputSearch.setVisibility(View.GONE);
        // Search text is capped at 25 characters.
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(25);
        inputSearch.setFilters(fArray);

        listView = findViewById(R.id.listView1);

        // lerRegistros returns false only after it has already started Produtos, so this screen
        // closes beneath it.
        if (lerRegistros()) {
            preencheListView();
            setOnClickListener();
        } else
            finish();
    }

    /**
     * Runs the query and picks the flow. On null it opens Produtos with group 0 and an empty name.
     * With one group it opens Produtos for that group. Otherwise it loads the image paths and
     * returns true to show the list.
     */
    private boolean lerRegistros() {
        GeraDadosLC gd = new GeraDadosLC(this);
        try {
            lista = gd.lerDados(TABELA, COLUMNS, SELECTION, null, ORDER);
        } catch (SQLiteException e) {
            mensagem(e.getMessage());
        }

        // A failed query also ends here, because lista stays null after the catch.
        if (lista == null) {
            id_grupo = 0;
            grupo = "";
            startActivityProdutos();
            return false;
        }

        // recupera id de cada grupo
        aIdGrupo = gd.listaInteiro1();

        // For example, a single group with id 7 is passed straight to Produtos as id_grupo 7, with
        // lista[0] as its name.
        if (aIdGrupo.length == 1) {
            id_grupo = aIdGrupo[0];
            grupo = lista[0];
            startActivityProdutos();
            return false;
        } else {

            // recupera endereço da pasta no caso de arquivo imagem
            aImagem = gd.listaValor3();

            return true;
        }
    }

    private void preencheListView() {

        // The full list is back on screen, so onResume has nothing to rebuild.
        renovardados = false;

        adapter = new MySimpleArrayAdapter(this, lista, aIdGrupo, null, null, null, aImagem, txtviewheight, txtviewSize, Const.ORIGEM_PRODUTOS);
        listView.setAdapter(adapter);
    }

    private void setOnClickListener() {
        // Adiciona um clique no listview
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                // The group is read from the row's ViewHolder tag rather than from position i,
                // which keeps the right group when a filtered adapter is showing.
                MySimpleArrayAdapter.ViewHolder hold = (MySimpleArrayAdapter.ViewHolder) v.getTag();

                id_grupo = hold.id1;
                grupo = hold.descr;
                // The header shows "conta / grupo".
                textView.setText(String.format("%s / %s", conta, grupo));
                startActivityProdutos();
                inputSearch.setVisibility(View.GONE);
                // Clearing the text fires onTextChanged with length 0, which does nothing, so the
                // filtered adapter stays until onResume sees renovardados.
                inputSearch.setText("");
            }
        });

        inputSearch.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

                // Empty text does not restore the full list; only hiding the search box or
                // onResume does that.
                if (cs.length() > 0) {
                    SearchFilter os = new SearchFilter(Grupos.this, txtviewheight, txtviewSize, Const.ORIGEM_PRODUTOS);
                    // Each keystroke filters the full lista again and builds a new adapter, rather
                    // than narrowing the previous result.
                    adapter = os.filtro(cs.toString(), lista, aIdGrupo, null, null, null, aImagem, true);

                    listView.setAdapter(adapter);
                    renovardados = true;
                }
            }

            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            public void afterTextChanged(Editable arg0) {
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Hiding the box restores the unfiltered list but leaves the typed text in place.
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

    private void startActivityProdutos() {

        Intent intent = new Intent(this, Produtos.class);
        // The four extras below are the only data Produtos receives from this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle b = new Bundle();

        b.putInt("id_grupo", id_grupo);
        b.putString("grupo", grupo);
        b.putInt("id_conta", id_conta);
        b.putString("conta", conta);
        intent.putExtras(b);

        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        finalizar = false;
        // When Contas has asked to finish, this screen closes instead of showing the list again.
        if (Contas.finalizar) {
            finish();
            return;
        }

        // se a lista foi filtrada, deve ser preenchida novamente
        if (renovardados) {
            preencheListView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finalizar = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A screen with at most one group closes instead of reappearing when the user returns to
        // it.
        if (aIdGrupo.length <= 1) {
            finish();
        }
    }

    private void mensagem(String msg) {
        Message.boxOk(msg, this);
    }
}
