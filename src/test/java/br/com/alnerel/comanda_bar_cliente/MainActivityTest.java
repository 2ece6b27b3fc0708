package br.com.alnerel.comanda_bar_cliente;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.prepara(false);
    }

    @Test
    public void firstStartShowsTheSixRowsAndDemoTitle() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView1);
        String[] esperado = {activity.getString(R.string.pedidos), activity.getString(R.string.contas),
                activity.getString(R.string.caixa), activity.getString(R.string.cadastros),
                activity.getString(R.string.relatorios), activity.getString(R.string.outros)};
        assertEquals(esperado.length, list.getAdapter().getCount());
        for (int i = 0; i < esperado.length; i++) {
            TextView texto = list.getAdapter().getView(i, null, list).findViewById(R.id.text);
            assertEquals(esperado[i], texto.getText().toString());
        }
        assertEquals(activity.getString(R.string.app_name_2) + " (demo)", activity.getTitle().toString());
    }
}
