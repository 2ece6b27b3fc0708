/*
 * Robolectric tests of MainActivity in single-user mode. One test checks the six menu rows and the
 * demo title on first start. The other checks that a later start brings a version-24 database up
 * to version 25, replacing three outdated comanda triggers.
 */
package br.com.alnerel.comanda_bar_cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
        // The row count is checked first, so a missing or extra row fails before the per-row text
        // checks.
        assertEquals(esperado.length, list.getAdapter().getCount());
        for (int i = 0; i < esperado.length; i++) {
            // getView with a null convertView inflates each row, so its R.id.text shows what the
            // list would draw.
            TextView texto = list.getAdapter().getView(i, null, list).findViewById(R.id.text);
            assertEquals(esperado[i], texto.getText().toString());
        }
        // In this setup the title is the app name with " (demo)" appended.
        assertEquals(activity.getString(R.string.app_name_2) + " (demo)", activity.getTitle().toString());
    }

    /** A single-user database left at version 24 with outdated comanda triggers is brought to 25 at start. */
    @Test
    public void startUpgradesTheTriggersOfALocalVersion24Database() {
        // The first start creates the database whose triggers are rewritten below.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The body given to each outdated trigger. "SELECT 1;" marks them, so the query below can
        // find any that survive.
        String velho = " AFTER UPDATE OF ctrreg ON comanda BEGIN SELECT 1; END";
        // Each trigger is dropped and recreated with the old body, then user_version is set back
        // to 24, the state the next start has to upgrade.
        AppHost.sql("DROP TRIGGER encerra_comanda", "CREATE TRIGGER encerra_comanda" + velho,
                "DROP TRIGGER update_comanda_ctrreg_0", "CREATE TRIGGER update_comanda_ctrreg_0" + velho,
                "DROP TRIGGER update_id_conta_comanda", "CREATE TRIGGER update_id_conta_comanda" + velho,
                "PRAGMA user_version = 24");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("25", AppHost.consulta("PRAGMA user_version"));
        // group_concat over no rows is NULL, so null means no trigger keeps the old body. The next
        // check proves all three were recreated, not merely dropped.
        assertNull(AppHost.consulta("SELECT group_concat(name) FROM sqlite_master WHERE sql LIKE '%SELECT 1;%'"));
        assertEquals("3", AppHost.consulta("SELECT COUNT(*) FROM sqlite_master WHERE name IN ('encerra_comanda',"
                + " 'update_comanda_ctrreg_0', 'update_id_conta_comanda')"));
    }
}
