/*
 * Lists saldocaixa records that have a usable date and converts each date from yyyy-MM-dd HH:mm:ss
 * to dd/MM/yyyy HH:mm:ss for display. Tapping a row opens Caixa with origem 1, the record id and
 * the displayed date. When the query yields nothing, a no-movement message is shown and the screen
 * finishes.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import classes.Oper_Data;

public class HistoricoRetiradas extends AppCompatActivity {

    private int id = -1;
    private String data = "";
    private String[] values = null;
    private int[] aId;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outros);
        // inclui nova toolbar na view
        ShowToolBar.setToolBar(this, 0);

        ListView listView = findViewById(R.id.listView1);

        setListView(listView);
    }

    private void setListView(ListView listView) {

        // Skips id 1 and any date that is blank, SQL NULL or the literal text 'null'.
        String sql = "SELECT id, data FROM saldocaixa WHERE " +
                "(id > 1 AND TRIM(data) != '' AND data IS NOT NULL AND data != 'null')";

        try {
            GeraDadosX gd = OpDados.getGD(HistoricoRetiradas.this);
            values = gd.lerDados(sql, null);
            aId = gd.listaInteiro1();
        } catch (SQLiteException e) {
            mensagem(e.getMessage());
        }

        // A failed query also lands here, because values stays null after the catch.
        if (values == null) {
            mensagem(getString(R.string.semmovimento));
            finish();
            return;
        }

        values = converteFormatoData(values);

        MySimpleArrayAdapter adapter = new MySimpleArrayAdapter(this, values, aId, 38, 28);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener
                (new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                        // The row view's tag holds the record id. The text is the converted date,
                        // so Caixa receives it in dd/MM/yyyy HH:mm:ss form.
                        HistoricoRetiradas.this.id = (int) v.getTag();
                        HistoricoRetiradas.this.data = ((TextView) v).getText().toString().trim();
                        visualizarRetirada(HistoricoRetiradas.this.id, HistoricoRetiradas.this.data);
                    }
                });
    }

    /**
     * Builds a new array of the same length in the same order, so entry i still lines up with
     * aId[i].
     */
    private String[] converteFormatoData(String[] values) {

        String[] aDados = new String[values.length];

        for (int i = 0; i < values.length; i++) {
            aDados[i] = Oper_Data.converteFormato(values[i], "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss");
        }

        return aDados;
    }

    private void visualizarRetirada(int id, String data) {
        Intent intent = new Intent(this, Caixa.class);
        Bundle bundle = new Bundle();
        bundle.putInt("origem", 1);
        bundle.putInt("id", id);
        bundle.putString("data", data);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    private void mensagem(String msg) {
        Message.boxOk(msg, this);
    }
}
