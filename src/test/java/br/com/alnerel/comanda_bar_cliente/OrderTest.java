/*
 * Robolectric tests that drive the order screens through their lists, buttons, menus and dialogs
 * as a user would, then check the SQLite tables with AppHost.consulta and the last toast. Each
 * test starts from AppHost.prepara(false) and a fresh MainActivity, and moves from screen to
 * screen by passing the clicked activity and the expected class to AppHost.segue. The helpers idle
 * the main looper before they touch views, so posted work such as list filling has run. Static
 * flags on the activities (pedido_pendente, renovardados) carry state across screens and are
 * asserted after saves.
 */
package br.com.alnerel.comanda_bar_cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.alnerel.comanda_bar_cliente.AppHost.segue;
import static br.com.alnerel.comanda_bar_cliente.AppHost.sql;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Rebuilt before every test; tests that change parametros build a new one so the new setting
     * is picked up.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // StartApp makes the same call with the "multi" system property; here it is always false.
        AppHost.prepara(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the activity it clicked so a call can be passed straight to segue.
     */
    static Activity clica(Activity a, int pos) {
        // Idling first lets pending adapter work finish, so the row at pos exists when it is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((ListView) a.findViewById(R.id.listView1)).performItemClick(pos);
        return a;
    }

    static Activity longo(Activity a, int pos) {
        ListView l = a.findViewById(R.id.listView1);
        // Calls the long-click listener directly with a row built by the adapter, passing pos as
        // both position and id; this throws if the list has no long-click listener.
        l.getOnItemLongClickListener().onItemLongClick(l, l.getAdapter().getView(pos, null, l), pos, pos);
        return a;
    }

    /**
     * Finds the dialog fragment tagged "dialog", presses its positive button, then idles again so
     * the work started by the button runs before the caller asserts.
     */
    static void confirma(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment d = (DialogFragment) ((AppCompatActivity) a).getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) d.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void texto(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Depth-first search for the first TextView whose text equals s exactly; buttons are
     * TextViews, so this finds buttons by their label.
     */
    static View comTexto(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = comTexto(((ViewGroup) v).getChildAt(i), s);
                if (r != null) return r;
            }
        // Callers call performClick on the result directly, so a label that is not found fails the
        // test with a NullPointerException.
        return null;
    }

    /** Main "pedidos" row → account at posConta → group Porções → product at posProduto. */
    static <T extends Activity> T quantidade(Activity main, Class<T> cls, int posConta, int posProduto) {
        // Fixed path: main row 0, then account posConta, then group row 1 (Porções), then product
        // posProduto; cls is Quantidade1 by default and Quantidade2 once opcaoform1=1.
        Contas contas = segue(clica(main, 0), Contas.class);
        Grupos grupos = segue(clica(contas, posConta), Grupos.class);
        Produtos produtos = segue(clica(grupos, 1), Produtos.class);
        return segue(clica(produtos, posProduto), cls);
    }

    static String toast() {
        // Only the latest toast is read, so each assertion must follow the action that raised it.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void takeOrderWritesTheItemToTheAccount() {
        Quantidade1 q = quantidade(main, Quantidade1.class, 0, 0);
        texto(q, R.id.editQuantidade, "2");
        texto(q, R.id.editObs1, "sem sal");
        q.findViewById(R.id.btnSalvar).performClick();

        // Quantity text "2" is stored as 2.0 and the price 25.0 comes from product 5; ctrreg=1
        // selects live rows, since a delete sets it to 0.
        assertEquals("1|5|2.0|25.0|sem sal|1|1", AppHost.consulta("SELECT id_conta||'|'||id_produto||'|'||quantidade"
                + "||'|'||preco||'|'||obs||'|'||pendente||'|'||enviar FROM comanda WHERE ctrreg=1"));
        // Saving the first item marks account 1 as open.
        assertEquals("1", AppHost.consulta("SELECT aberta FROM contas WHERE id=1"));
        assertTrue(toast().startsWith(q.getString(R.string.msg_salvo) + " Mesa 01: 2 Batata frita"));
        ListView l = q.findViewById(R.id.listView1);
        // The quantity screen lists the item just saved.
        assertEquals(1, l.getAdapter().getCount());
        assertTrue(MainActivity.pedido_pendente);
    }

    @Test
    public void quantityZeroSavesNothingOnEitherQuantityScreen() {
        Quantidade1 q1 = quantidade(main, Quantidade1.class, 0, 0);
        texto(q1, R.id.editQuantidade, "0");
        q1.findViewById(R.id.btnSalvar).performClick();
        // A zero quantity is refused with msg_quantprodzero.
        assertEquals(q1.getString(R.string.msg_quantprodzero), toast());

        sql("UPDATE parametros SET opcaoform1=1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();   // the setting is read on start
        // Account row 1 and product row 1 lead to account 2 and product 6, priced 32.0, as the
        // assertion below shows.
        Quantidade2 q2 = quantidade(main, Quantidade2.class, 1, 1);
        texto(q2, R.id.editQuantidade, "0");
        q2.findViewById(R.id.btnSalvar).performClick();
        assertEquals(q2.getString(R.string.msg_quantprodzero), toast());
        // Neither zero attempt left a row behind.
        assertEquals("0", AppHost.consulta("SELECT COUNT(*) FROM comanda WHERE ctrreg=1"));

        texto(q2, R.id.editQuantidade, "3");
        q2.findViewById(R.id.btnSalvar).performClick();
        // obs is left out of this concatenation, unlike the first test.
        assertEquals("2|6|3.0|32.0|1|1", AppHost.consulta("SELECT id_conta||'|'||id_produto||'|'||quantidade"
                + "||'|'||preco||'|'||pendente||'|'||enviar FROM comanda WHERE ctrreg=1"));
        assertEquals(1, ((ListView) q2.findViewById(R.id.listView1)).getAdapter().getCount());
    }

    @Test
    public void plusAndMinusTakeADecimalCommaOnEitherQuantityScreen() {
        Quantidade1 q1 = quantidade(main, Quantidade1.class, 0, 0);
        texto(q1, R.id.editQuantidade, "1,5");
        q1.findViewById(R.id.btnAdd).performClick();
        // "1,5" is read with a comma as the decimal mark; plus adds one, giving 2.5, written back
        // with a dot.
        assertEquals("2.5", ((EditText) q1.findViewById(R.id.editQuantidade)).getText().toString());

        sql("UPDATE parametros SET opcaoform1=1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Quantidade2 q2 = quantidade(main, Quantidade2.class, 1, 1);
        texto(q2, R.id.editQuantidade, "2,5");
        q2.findViewById(R.id.btnMenos).performClick();
        // Minus takes one from 2.5 on the other quantity screen, giving 1.5.
        assertEquals("1.5", ((EditText) q2.findViewById(R.id.editQuantidade)).getText().toString());
    }

    @Test
    public void aProductFoundBySearchStillSendsItsOrder() {
        Contas contas = segue(clica(main, 0), Contas.class);
        Produtos produtos = segue(clica(segue(clica(contas, 0), Grupos.class), 1), Produtos.class);
        produtos.findViewById(R.id.textView1).performClick();                       // shows the search box
        // The filter "Bat" leaves Batata frita at row 0, which is product 5 in the assertion
        // below.
        texto(produtos, R.id.inputSearch, "Bat");
        Quantidade1 q = segue(clica(produtos, 0), Quantidade1.class);
        assertEquals(View.VISIBLE, q.findViewById(R.id.editObs1).getVisibility());
        q.findViewById(R.id.btnSalvar).performClick();
        assertEquals("5|1", AppHost.consulta("SELECT id_produto||'|'||pendente FROM comanda WHERE ctrreg=1"));
        assertTrue(MainActivity.pedido_pendente);
    }

    @Test
    public void orderedItemIsEditedThenDeleted() {
        Quantidade1 q = quantidade(main, Quantidade1.class, 0, 0);
        q.findViewById(R.id.btnSalvar).performClick();
        // The id is kept because the row survives the delete, only with ctrreg 0.
        String id = AppHost.consulta("SELECT id FROM comanda WHERE ctrreg=1");
        AlteraComanda ac = segue(clica(q, 0), AlteraComanda.class);
        // An item saved without typing a quantity shows 1.
        assertEquals("1", ((EditText) ac.findViewById(R.id.editQuant)).getText().toString());

        texto(ac, R.id.editQuant, "0");
        // The menu item goes through the activity's options handler, as a toolbar tap would.
        shadowOf(ac).clickMenuItem(R.id.action_salvar);
        assertEquals(ac.getString(R.string.msg_quantprodzero), toast());
        texto(ac, R.id.editQuant, "3");
        texto(ac, R.id.editObs, "bem passada");
        shadowOf(ac).clickMenuItem(R.id.action_salvar);
        assertEquals(ac.getString(R.string.salvoalteracao), toast());
        assertEquals("3.0|bem passada", AppHost.consulta("SELECT quantidade||'|'||obs FROM comanda WHERE id=?", id));

        shadowOf(ac).clickMenuItem(R.id.action_excluir);
        confirma(ac);
        assertEquals(ac.getString(R.string.excluidoregistro), toast());
        // Deleting sets ctrreg to 0 and keeps the row with its account and product.
        assertEquals("0|1|1", AppHost.consulta("SELECT ctrreg||'|'||id_conta||'|'||id_produto FROM comanda WHERE id=?", id));
        // With no live item left, account 1 is closed again.
        assertEquals("0", AppHost.consulta("SELECT aberta FROM contas WHERE id=1"));
        assertTrue(ac.isFinishing());
    }

    @Test
    public void productAndAccountsAreEditedFromTheOrderFlow() {
        sql("UPDATE contas SET aberta=1 WHERE id=11");                              // open accounts come first
        Contas contas = segue(clica(main, 0), Contas.class);
        // With account 11 open and listed first, Mesa 01 is at row 1 and Mesa 02 at row 2.
        Produtos produtos = segue(clica(segue(clica(contas, 1), Grupos.class), 1), Produtos.class);
        AlteraProduto ap = segue(longo(produtos, 0), AlteraProduto.class);
        // The origem extra tells AlteraProduto it was opened from the product list.
        assertEquals(Const.ORIGEM_PRODUTOS, ap.getIntent().getIntExtra("origem", 0));
        texto(ap, R.id.editPreco, "27.5");
        shadowOf(ap).clickMenuItem(R.id.action_salvar);
        assertEquals("27.5", AppHost.consulta("SELECT preco FROM produtos WHERE id=5"));
        // The flag asks Produtos to reload its data.
        assertTrue(Produtos.renovardados);

        AlteraConta ac = segue(longo(contas, 2), AlteraConta.class);
        assertEquals("Mesa 02", ((EditText) ac.findViewById(R.id.editNome)).getText().toString());
        texto(ac, R.id.editNome, "Varanda 2");
        shadowOf(ac).clickMenuItem(R.id.action_salvar);
        assertEquals("Varanda 2", AppHost.consulta("SELECT nome FROM contas WHERE id=2"));

        // Row 0 is account 11, which opens the client editor instead of AlteraConta.
        AlteraCliente cli = segue(longo(contas, 0), AlteraCliente.class);
        assertEquals("João Silva", ((EditText) cli.findViewById(R.id.editNome)).getText().toString());
        texto(cli, R.id.editEndereco, "Rua Nova");
        shadowOf(cli).clickMenuItem(R.id.action_salvar);
        // After the save the row holds the new address and ctrreg 2.
        assertEquals("Rua Nova|2", AppHost.consulta("SELECT endereco||'|'||ctrreg FROM contas WHERE id=11"));
        assertTrue(Contas.renovardados);
    }

    @Test
    public void deactivatedAccountsAreReactivatedOrEdited() {
        sql("UPDATE contas SET desativar=1 WHERE id IN (3, 12)");
        // Built through a controller from the intent MainActivity started, so the list can be
        // paused and resumed later.
        ActivityController<Contas> cc = Robolectric.buildActivity(Contas.class,
                shadowOf(clica(main, 0)).getNextStartedActivity()).setup();
        Contas contas = cc.get();
        ListView lista = contas.findViewById(R.id.listView1);
        // With Mesa 03 deactivated, row 2 shows Mesa 04.
        assertEquals("Mesa 04", lista.getAdapter().getItem(2));
        shadowOf(contas).clickMenuItem(R.id.menu_ativarconta);
        AtivarConta ativar = segue(contas, AtivarConta.class);

        AlteraCliente cli = segue(longo(ativar, 0), AlteraCliente.class);          // Maria Souza, ctrreg 2
        assertEquals("Maria Souza", ((EditText) cli.findViewById(R.id.editNome)).getText().toString());
        segue(longo(ativar, 1), AlteraConta.class);                                // Mesa 03

        // A plain click on row 1 reactivates Mesa 03 only; account 12 stays deactivated.
        clica(ativar, 1);
        assertEquals(ativar.getString(R.string.contafoiativada) + ":\r\nMesa 03", toast());
        assertEquals("0", AppHost.consulta("SELECT desativar FROM contas WHERE id=3"));
        assertEquals("1", AppHost.consulta("SELECT desativar FROM contas WHERE id=12"));
        // Pause and resume make the list reload, putting Mesa 03 back at row 2.
        cc.pause().resume();
        assertEquals("Mesa 03", lista.getAdapter().getItem(2));
    }

    @Test
    public void refreshStatusRecomputesOpenAccounts() {
        // Account 3 is marked open with no items, account 4 gets one live item, and account 5 gets
        // one live item plus a coupon number.
        sql("UPDATE contas SET aberta=1 WHERE id=3");
        sql("UPDATE contas SET numerocupom=7 WHERE id=5");
        sql("INSERT INTO comanda (id, id_conta, id_produto, quantidade, preco, ctrreg) VALUES (1, 4, 1, 1, 4, 1), (2, 5, 1, 1, 4, 1)");
        Contas contas = segue(clica(main, 0), Contas.class);
        shadowOf(contas).clickMenuItem(R.id.menu_atualizarstatus);
        assertEquals("Status das contas atualizado!", toast());
        // Recomputed as 0 for the account without items, 1 for account 4 and 2 for account 5,
        // which has a coupon number.
        assertEquals("0|1|2", AppHost.consulta("SELECT group_concat(aberta, '|') FROM (SELECT aberta FROM contas WHERE id IN (3,4,5) ORDER BY id)"));
    }

    @Test
    public void itemsMoveBetweenTwoAccounts() {
        // Items 1 and 2 belong to account 1 and item 3 to account 2.
        sql("INSERT INTO comanda (id, id_conta, id_produto, quantidade, preco, data, ctrreg) VALUES "
                + "(1, 1, 1, 1, 4, '2024-01-01 10:00:00', 1), (2, 1, 3, 2, 9, '2024-01-01 10:01:00', 1), "
                + "(3, 2, 5, 1, 25, '2024-01-01 10:02:00', 1)");
        sql("UPDATE contas SET aberta=1 WHERE id IN (1, 2)");
        Contas contas = segue(clica(main, 0), Contas.class);
        shadowOf(contas).clickMenuItem(R.id.menu_transf_dados);
        TransfereContas tc = segue(contas, TransfereContas.class);
        ListView l = tc.findViewById(R.id.listView1);
        l.getChildAt(0).findViewById(R.id.chkConta).performClick();                 // Mesa 01
        View aceitar = comTexto(tc.getWindow().getDecorView(), "Selecionar itens");
        aceitar.performClick();
        // One checked account is refused with msg_sel2ctas, and no screen is started.
        assertEquals(tc.getString(R.string.msg_sel2ctas), toast());
        assertNull(shadowOf(tc).getNextStartedActivity());
        l.getChildAt(1).findViewById(R.id.chkConta).performClick();                 // Mesa 02
        aceitar.performClick();

        TransfereItens ti = segue(tc, TransfereItens.class);
        View raiz = ti.getWindow().getDecorView();
        ((ListView) ti.findViewById(R.id.listView1)).getChildAt(1).findViewById(R.id.chkConta).performClick();
        comTexto(raiz, "↓").performClick();
        assertEquals(2, ((ListView) ti.findViewById(R.id.listView2)).getAdapter().getCount());
        comTexto(raiz, "Confirmar transferência").performClick();
        assertEquals(ti.getString(R.string.msg_proc_transf_cta), toast());
        // Item 2 now belongs to account 2, so the ids read 1, 2, 2 in item order.
        assertEquals("1|2|2", AppHost.consulta("SELECT group_concat(id_conta, '|') FROM (SELECT id_conta FROM comanda ORDER BY id)"));
        // Both account lists are flagged for reload after the transfer.
        assertTrue(Contas.renovardados && TransfereContas.renovardados);

        // Idles so the first column is redrawn before its remaining row is checked.
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) ti.findViewById(R.id.listView1)).getChildAt(0).findViewById(R.id.chkConta).performClick();
        comTexto(raiz, "↓").performClick();
        comTexto(raiz, "Confirmar transferência").performClick();
        assertEquals("3", AppHost.consulta("SELECT COUNT(*) FROM comanda WHERE id_conta=2"));
        // Once every item has moved, account 1 is closed.
        assertEquals("0", AppHost.consulta("SELECT aberta FROM contas WHERE id=1"));
    }

    /**
     * The String form of each adapter item, in order, for comparing a column before and after a
     * move.
     */
    static List<String> textos(Activity a, int lista) {
        List<String> r = new ArrayList<>();
        ListAdapter ad = ((ListView) a.findViewById(lista)).getAdapter();
        for (int i = 0; i < ad.getCount(); i++) r.add(String.valueOf(ad.getItem(i)));
        return r;
    }

    static void marca(Activity a, int lista, int pos) {
        ListView l = a.findViewById(lista);
        // Builds the row with getView instead of reading a laid-out child, then clicks that row's
        // checkbox.
        l.getAdapter().getView(pos, null, l).findViewById(R.id.chkConta).performClick();
    }

    /** The same product in both accounts shows the same text; moving one back keeps each text with its item. */
    @Test
    public void itemsWithTheSameTextMoveBackToTheirPlace() {
        // Both accounts hold products 1 and 3, so both columns show the same two texts.
        sql("INSERT INTO comanda (id, id_conta, id_produto, quantidade, preco, data, ctrreg) VALUES "
                + "(1, 1, 1, 1, 4, '2024-01-01 10:00:00', 1), (2, 1, 3, 1, 9, '2024-01-01 10:01:00', 1), "
                + "(3, 2, 1, 1, 4, '2024-01-01 10:02:00', 1), (4, 2, 3, 1, 9, '2024-01-01 10:03:00', 1)");
        // Opens the item screen directly with the two account ids, skipping the account selection.
        Intent it = new Intent(main, TransfereItens.class).putExtra("id_cta1", 1).putExtra("id_cta2", 2);
        TransfereItens ti = Robolectric.buildActivity(TransfereItens.class, it).setup().get();
        List<String> coluna1 = textos(ti, R.id.listView1);
        marca(ti, R.id.listView2, 0);                                               // Água of Mesa 02
        comTexto(ti.getWindow().getDecorView(), "↑").performClick();
        comTexto(ti.getWindow().getDecorView(), "↓").performClick();               // it stays checked: back down
        // Moving an item up and back down must leave the first column in its original order.
        assertEquals(coluna1, textos(ti, R.id.listView1));

        // A fresh screen for the opposite direction, so the first round's moves do not carry over.
        ti = Robolectric.buildActivity(TransfereItens.class, it).setup().get();
        List<String> coluna2 = textos(ti, R.id.listView2);
        marca(ti, R.id.listView1, 0);                                               // Água of Mesa 01
        comTexto(ti.getWindow().getDecorView(), "↓").performClick();
        comTexto(ti.getWindow().getDecorView(), "↑").performClick();
        assertEquals(coluna2, textos(ti, R.id.listView2));
    }
}
