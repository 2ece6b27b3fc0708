/*
 * Drives the main screen's Outros list and the access settings through Robolectric, checking the
 * screens that open, the database rows and the toasts that result. Each test starts from
 * AppHost.prepara(false) and a freshly set-up MainActivity, whose controller is kept so a test can
 * pause and resume it. Most helpers tap a ListView row, take the Intent the tapped activity
 * started, and build the next activity from it by hand, because Robolectric records started
 * activities without launching them. Dialog answers and activity results are also passed by hand,
 * with the main looper idled so posted work runs.
 */
package br.com.alnerel.comanda_bar_cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Clear pending orders, compact database, open the ⋮ menu, and the single-user access gate. */
@RunWith(RobolectricTestRunner.class)
public class OthersTest {

    /**
     * Kept so tests can pause and resume the main screen; main is the activity it built.
     */
    private ActivityController<MainActivity> controle;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.prepara(false);
        controle = Robolectric.buildActivity(MainActivity.class).setup();
        main = controle.get();
    }

    @Test
    public void clearPendingResetsOnlyOldUnsentPendingOrders() {
        // Three rows are dated five minutes back and one at the current time: row 1 is old,
        // pending and unsent, row 2 is recent, row 3 is flagged to send and row 4 is not pending.
        String antigo = "datetime('now','localtime','-5 minutes')", agora = "datetime('now','localtime')";
        AppHost.sql("INSERT INTO comanda (id, id_conta, id_produto, quantidade, data, pendente, enviar, ctrreg) VALUES "
                + "(1, 1, 1, 1, " + antigo + ", 1, 0, 1), (2, 1, 2, 1, " + agora + ", 1, 0, 1), "
                + "(3, 1, 3, 1, " + antigo + ", 1, 1, 1), (4, 1, 4, 1, " + antigo + ", 0, 0, 1)");
        // Row 2 of Outros is the clear-pending action, which asks for confirmation before it runs.
        Outros outros = outros();
        clica(outros, 2);
        confirma(outros);
        assertEquals("0|0", AppHost.consulta("SELECT pendente || '|' || ctrreg FROM comanda WHERE id = 1"));
        // Rows 2, 3 and 4 each fail one condition, so all three keep ctrreg 1.
        assertEquals("3", AppHost.consulta("SELECT COUNT(*) FROM comanda WHERE id > 1 AND ctrreg = 1"));
        assertEquals("Ok, " + main.getString(R.string.lst_limpar_pendencia), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compactDatabaseFreesUnusedPages() {
        // 2000 rows of 400 hex characters fill many pages, and dropping the table leaves them on
        // the freelist, which the next assertion requires before compacting.
        AppHost.sql("CREATE TABLE lixo AS WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 2000) "
                + "SELECT i, hex(randomblob(200)) AS x FROM n");
        AppHost.sql("DROP TABLE lixo");
        assertTrue(Integer.parseInt(AppHost.consulta("PRAGMA freelist_count")) > 0);
        Outros outros = outros();
        // Row 5 is the compact action; afterwards the freelist count must be 0.
        clica(outros, 5);
        confirma(outros);
        assertEquals("0", AppHost.consulta("PRAGMA freelist_count"));
        assertEquals("DB Local -> " + main.getString(R.string.msg_compactdb_sucesso), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuRowClosesOthersAndOpensTheOptionsMenu() {
        Outros outros = outros();
        // Main is paused before the tap so the test can check that the overflow menu stays closed
        // until main resumes and the looper runs, at which point MainActivity.abrirMenuTresPontos
        // is cleared.
        controle.pause();
        clica(outros, 10);
        assertTrue(outros.isFinishing());
        Toolbar barra = main.findViewById(R.id.toolbar);
        assertFalse(barra.isOverflowMenuShowing());
        controle.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainActivity.abrirMenuTresPontos);
        assertTrue(barra.isOverflowMenuShowing());
    }

    @Test
    public void disabledItemAsksForTheAccessPassword() {
        // access password and "Desativar outros" set through Config_Acesso (menu ⋮)
        shadowOf(main).clickMenuItem(R.id.menu_config_acesso);
        // Config_Acesso is built from the Intent the menu item started; the password and three
        // check boxes are then saved through its save item.
        Activity acesso = Robolectric.buildActivity(Config_Acesso.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) acesso.findViewById(R.id.editPassword)).setText("4321");
        for (int c : new int[] {R.id.checkBox3, R.id.checkBox4, R.id.checkBox5}) // cadastros, relatórios, outros
            ((CheckBox) acesso.findViewById(c)).setChecked(true);
        shadowOf(acesso).clickMenuItem(R.id.action_salvar);
        controle.pause().resume();

        clicaMain(5);
        // With Outros disabled, row 5 starts Password instead of Outros.
        Intent pedido = shadowOf(main).getNextStartedActivity();
        assertEquals(Password.class.getName(), pedido.getComponent().getClassName());
        Activity senha = Robolectric.buildActivity(Password.class, pedido).setup().get();
        ((EditText) senha.findViewById(R.id.editPassword)).setText("1234");
        senha.findViewById(R.id.btnSubmit).performClick();
        // A wrong password leaves the Password screen open and shows the mismatch toast.
        assertEquals(main.getString(R.string.pwd_nao_confere), ShadowToast.getTextOfLatestToast());
        assertFalse(senha.isFinishing());

        ((EditText) senha.findViewById(R.id.editPassword)).setText("4321");
        senha.findViewById(R.id.btnSubmit).performClick();
        assertTrue(senha.isFinishing());
        // Robolectric does not deliver results on its own, so the Password result is handed to
        // main explicitly; only then does main start Outros.
        shadowOf(main).receiveResult(pedido, shadowOf(senha).getResultCode(), shadowOf(senha).getResultIntent());
        assertEquals(Outros.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // once the password is accepted, Cadastros and Relatórios open usable
        Activity cadastros = comSenha(3, Cadastros.class);
        shadowOf((ListView) cadastros.findViewById(R.id.listView1)).performItemClick(1);
        assertEquals(CadastroProdutos.class.getName(), shadowOf(cadastros).getNextStartedActivity().getComponent().getClassName());
        Activity relatorios = comSenha(4, Relatorios.class);
        shadowOf((ListView) relatorios.findViewById(R.id.listView1)).performItemClick(0);
        assertEquals(SelecPeriodo.class.getName(), shadowOf(relatorios).getNextStartedActivity().getComponent().getClassName());

        // an item not disabled opens without the password; an empty answer ("No") opens nothing
        clicaMain(2);
        assertEquals(Caixa.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        clicaMain(5);
        pedido = shadowOf(main).getNextStartedActivity();
        senha = Robolectric.buildActivity(Password.class, pedido).setup().get();
        // Submitting with the field left unchanged returns a result after which main starts
        // nothing.
        senha.findViewById(R.id.btnSubmit).performClick();
        shadowOf(main).receiveResult(pedido, shadowOf(senha).getResultCode(), shadowOf(senha).getResultIntent());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // --- helpers ---

    /** Taps a main row, answers the Password screen with the right password and opens the screen it leads to. */
    private Activity comSenha(int linha, Class<? extends Activity> cls) {
        clicaMain(linha);
        Intent pedido = shadowOf(main).getNextStartedActivity();
        Activity senha = Robolectric.buildActivity(Password.class, pedido).setup().get();
        ((EditText) senha.findViewById(R.id.editPassword)).setText("4321");
        senha.findViewById(R.id.btnSubmit).performClick();
        shadowOf(main).receiveResult(pedido, shadowOf(senha).getResultCode(), shadowOf(senha).getResultIntent());
        return AppHost.segue(main, cls);
    }

    private void clicaMain(int linha) {
        shadowOf((ListView) main.findViewById(R.id.listView1)).performItemClick(linha);
    }

    private Outros outros() {
        // Valid only while Outros is not disabled; otherwise row 5 starts Password.
        clicaMain(5);
        return Robolectric.buildActivity(Outros.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void clica(Activity a, int linha) {
        shadowOf((ListView) a.findViewById(R.id.listView1)).performItemClick(linha);
    }

    private static void confirma(Outros a) {
        // The first idle lets the fragment transaction that shows the dialog commit, so
        // findFragmentByTag finds it; the second runs the work the positive button posts.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) d.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
