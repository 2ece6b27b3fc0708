/*
 * Shows the closings of one account by reading the distinct ctrreg and controle pairs of its
 * comanda rows with ctrreg above 1. Each controle timestamp becomes a list row, and the matching
 * ctrreg values are kept in actrreg in the same order. With several closings the user picks one.
 * With exactly one, DadosContas opens at once with that ctrreg as filtro, and with none a message
 * is shown. onResume closes the screen whenever there is at most one closing.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import classes.Oper_Data;

import java.util.ArrayList;
import java.util.List;

public class ContasEncerradas extends AppCompatActivity {

  private int origem;
  private int id_conta;             // Identificador da Conta.
  private String conta;             // Nome da Conta.
  private int actrreg[];

  /**
   * Defaults used when the intent has no extras.
   */
  public ContasEncerradas() {
    origem = Const.ORIGEM_CONTASENCERR;
    id_conta = 0;
    conta = "";
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_outros);

    ShowToolBar.setToolBar(this, 0);

    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      origem = extras.getInt("origem");
      id_conta = extras.getInt("id_conta");
      conta = extras.getString("conta");
    }

    setTitle(conta);

    List<String> list = getLista();
    if (list.isEmpty())
      return;

    // A list always has at least one row here. Several rows let the user choose, one real closing
    // opens directly, and the placeholder row (empty actrreg) shows the message.
    if (list.size() > 1) {
      ArrayAdapter adapter = new ArrayAdapter<String>(this,
          android.R.layout.simple_list_item_1, android.R.id.text1, list);

    // Assign adapter to ListView
      ListView listView = findViewById(R.id.listView1);
      listView.setAdapter(adapter);

      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
          // position indexes actrreg, so rows and actrreg must stay in the same order; both come
          // from the same query.
          startDadosContas(actrreg[position]);
        }
      });
    }
    else if (actrreg.length > 0)
      startDadosContas(actrreg[0]);
    else
      Message.boxOk(getString(R.string.semmovimento), this);
  }

  private void startDadosContas(int filtro) {

    Intent it = new Intent(this, DadosContas.class);
    Bundle dados = new Bundle();
    dados.putInt("origem", origem);
    dados.putInt("id_conta", id_conta);
    dados.putString("conta", conta);
    // Always reads from the server, unlike Contas, which forwards its own flag.
    dados.putBoolean("lerserver",true);
    dados.putInt("filtro", filtro);
    it.putExtras(dados);
    startActivity(it);
  }

// ------------------------------------------------------------
  private List<String> getLista () {

    List<String> lista = new ArrayList<String>();

    for (String ll : dataEncerramento()) {
      String coluna = getString(R.string.lst_encerramento) + ": " + ll;
      lista.add(coluna);
    }

    return lista;
  }

  private String[] dataEncerramento() {

    GeraDadosX GD = OpDados.getGD(this);
    // controle is expected in yyyy-MM-dd HH:mm:ss. The rows come in ascending ctrreg order.
    String sql = "SELECT DISTINCT ctrreg, controle FROM comanda WHERE ctrreg > 1 AND id_conta = ? ORDER BY ctrreg ASC";

    String[] valores = GD.lerDados( sql, new String[] {String.valueOf(id_conta)} );

    // The first integer column is taken as ctrreg.
    actrreg = GD.listaInteiro1();

    if (valores != null) {
      for (int ii=0; ii < valores.length; ii++) {
        // Values shorter than 8 characters after trimming become " >> old <<". A value that fails
        // conversion (empty result) becomes " >> ? <<". Otherwise, for example, yyyy-MM-dd
        // HH:mm:ss becomes dd/MM/yyyy HH:mm:ss.
        if (valores[ii].trim().length() < 8)
          valores[ii] = " >> old <<";
        else {
          String data = Oper_Data.converteFormato(valores[ii], "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss");
          if (data.equals(""))
            valores[ii] = " >> ? <<";
          else
            valores[ii] = data;
        }
      }
    }
    else {
      // A single placeholder row, so the list is never empty; no closing goes with it.
      valores = new String[1];
      valores[0] = getString(R.string.semmovimento);
      // An empty actrreg makes onCreate show the semmovimento message and onResume close the
      // screen.
      actrreg = new int[0];
    }

    return valores;
  }

  @Override
  protected void onResume() {
    super.onResume();

    // onResume also runs right after onCreate, so with one closing the screen closes once
    // DadosContas is started, and with none it closes after the message.
    if (actrreg.length <= 1)
      finish();
  }
}
