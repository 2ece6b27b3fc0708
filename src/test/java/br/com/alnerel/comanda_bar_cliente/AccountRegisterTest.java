/*
 * Robolectric tests of adding, editing, disabling and deleting tables and customers through the
 * Cadastros screens, each starting from a freshly built MainActivity. The private helpers drive
 * the app through list clicks and menu items and follow each started intent into the next
 * Activity, while AppHost.sql and AppHost.consulta seed and read the database directly, so every
 * screen outcome is checked against the stored row. Tables are saved in contas with ctrreg 1 and
 * customers with ctrreg 2; a delete only sets ctrreg to 0.
 */
package br.com.alnerel.comanda_bar_cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.alnerel.comanda_bar_cliente.AppHost.sql;
import static br.com.alnerel.comanda_bar_cliente.AppHost.segue;
import static br.com.alnerel.comanda_bar_cliente.AppHost.clica;
import static br.com.alnerel.comanda_bar_cliente.AppHost.linhas;
import static br.com.alnerel.comanda_bar_cliente.AppHost.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest {

    private MainActivity main;

    /**
     * Runs before each test, so every test gets its own prepared state and a MainActivity already
     * through create, start and resume.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.prepara(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Picks Excluir from the menu and presses Yes on the confirmation fragment found under the tag
     * "dialog". It then idles the main looper so the work posted by the click runs before the
     * latest toast text is returned as the outcome.
     */
    private static String exclui(Activity a) {
        menu(a, R.id.action_excluir);
        DialogFragment d = (DialogFragment) ((AppCompatActivity) a).getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) d.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void texto(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Ticking the box only changes the form; the flag reaches the database on the next save.
     */
    private static void desativa(Activity a) {
        ((CheckBox) a.findViewById(R.id.chkDesativarConta)).setChecked(true);
    }

    /**
     * Opens Cadastros from row 3 of the main list, then row linha of Cadastros, and builds the
     * Activity that click starts; the tests use row 2 for the table list and row 3 for the
     * customer list.
     */
    private <T extends Activity> ActivityController<T> cadastro(int linha, Class<T> cls) {
        Activity cad = segue(clica(main, 3), Cadastros.class);
        return Robolectric.buildActivity(cls, shadowOf(clica(cad, linha)).getNextStartedActivity()).setup();
    }

    /**
     * Fails with the name as the message when no row shows that text, instead of clicking position
     * -1.
     */
    private static <T extends Activity> T abre(Activity lista, String nome, Class<T> cls) {
        int pos = linhas(lista).indexOf(nome);
        assertTrue(nome, pos >= 0);
        return segue(clica(lista, pos), cls);
    }

    /**
     * Row 0 of the main list opens Contas, the list an order is placed on, so its labels show
     * which tables can still take orders.
     */
    private List<String> contasDoPedido() {
        return linhas(segue(clica(main, 0), Contas.class));
    }

    @Test
    public void tableAddEditDisableDeleteAndShownInOrderList() {
        ActivityController<CadastroContas> ctl = cadastro(2, CadastroContas.class);
        ctl.get().findViewById(R.id.fab).performClick();
        AlteraConta alt = segue(ctl.get(), AlteraConta.class);
        texto(alt, R.id.editNome, "Balcão");
        texto(alt, R.id.editTxServ, "12");
        assertEquals(alt.getString(R.string.salvoinclusao), menu(alt, R.id.action_salvar));
        String id = AppHost.consulta("SELECT id FROM contas WHERE nome='Balcão' AND ctrreg=1");
        // The typed "12" is stored as a real, 12.0, and a new table starts enabled, with desativar
        // 0.
        assertEquals("12.0|0", AppHost.consulta("SELECT taxaservico||'|'||desativar FROM contas WHERE id=?", id));
        assertTrue(contasDoPedido().contains("Balcão"));

        // Pausing and resuming the list makes it load again, so the row just added can be opened
        // below.
        ctl.pause().resume();
        alt = abre(ctl.get(), "Balcão", AlteraConta.class);
        texto(alt, R.id.editNome, "Balcão 1");
        texto(alt, R.id.editWhatsapp, "5511988887777");
        assertEquals(alt.getString(R.string.salvoalteracao), menu(alt, R.id.action_salvar));
        assertEquals("Balcão 1|5511988887777", AppHost.consulta("SELECT nome||'|'||telefone FROM contas WHERE id=?", id));

        desativa(alt);
        menu(alt, R.id.action_salvar);
        assertEquals("1", AppHost.consulta("SELECT desativar FROM contas WHERE id=?", id));
        // A disabled table drops out of the order list but stays in the register list, marked by a
        // "* " prefix.
        assertFalse(contasDoPedido().contains("Balcão 1"));
        ctl.pause().resume();
        assertTrue(linhas(ctl.get()).contains("* Balcão 1"));

        // Deleting only sets ctrreg to 0; the row stays in contas, but the register list no longer
        // shows it.
        assertEquals(alt.getString(R.string.excluidoregistro), exclui(alt));
        assertEquals("0", AppHost.consulta("SELECT ctrreg FROM contas WHERE id=?", id));
        ctl.pause().resume();
        assertFalse(linhas(ctl.get()).contains("* Balcão 1"));
    }

    @Test
    public void tableBlankNameAndOpenItemsAreRefused() {
        // An open item (ctrreg 1) on account 2 gives Mesa 02 movement for the rest of the test.
        sql("INSERT INTO comanda (id, id_conta, id_produto, quantidade, preco, ctrreg) VALUES (1, 2, 1, 1, 4, 1)");
        CadastroContas lista = cadastro(2, CadastroContas.class).get();
        AlteraConta alt = abre(lista, "Mesa 02", AlteraConta.class);
        // A name made only of a space counts as blank.
        texto(alt, R.id.editNome, " ");
        assertEquals(alt.getString(R.string.contaembranco), menu(alt, R.id.action_salvar));
        texto(alt, R.id.editNome, "Mesa 02");
        texto(alt, R.id.editTxServ, "15");
        desativa(alt);
        // The save still reports an alteration: the fee of 15 is stored, while the disable is
        // refused with its own toast, so desativar stays 0.
        assertEquals(alt.getString(R.string.salvoalteracao), menu(alt, R.id.action_salvar));
        assertTrue(ShadowToast.showedToast(alt.getString(R.string.naopossodesativarcta)));
        assertEquals("0|15.0", AppHost.consulta("SELECT desativar||'|'||taxaservico FROM contas WHERE id=2"));
        // Delete is refused while the account has items, and ctrreg keeps 1.
        assertEquals(alt.getString(R.string.contatemmovimento), exclui(alt));
        assertEquals("1", AppHost.consulta("SELECT ctrreg FROM contas WHERE id=2"));
    }

    @Test
    public void deleteThatChangesNoRowIsReportedAsAnError() {
        AlteraConta conta = abre(cadastro(2, CadastroContas.class).get(), "Mesa 03", AlteraConta.class);
        AlteraCliente cliente = abre(cadastro(3, CadastroClientes.class).get(), "Maria Souza", AlteraCliente.class);
        // Removing the rows behind both open editors makes their deletes change nothing, which
        // must give the generic error and leave each editor open.
        sql("DELETE FROM contas WHERE id IN (3, 12)");      // removed meanwhile
        assertEquals(conta.getString(R.string.gg_erro), exclui(conta));
        assertFalse(conta.isFinishing());
        assertEquals(cliente.getString(R.string.gg_erro), exclui(cliente));
        assertFalse(cliente.isFinishing());
    }

    @Test
    public void customerAddEditDisableDelete() {
        ActivityController<CadastroClientes> ctl = cadastro(3, CadastroClientes.class);
        ctl.get().findViewById(R.id.fab).performClick();
        AlteraCliente alt = segue(ctl.get(), AlteraCliente.class);
        texto(alt, R.id.editNome, "Ana Lima");
        texto(alt, R.id.editEndereco, "Rua A");
        texto(alt, R.id.editNumero, "12");
        texto(alt, R.id.editBairro, "Centro");
        texto(alt, R.id.editUF, "rj");
        texto(alt, R.id.editCelular, "5521977776666");
        // The comma in "7,5" is read as the decimal separator, so 7.5 is stored; the state "rj" is
        // stored in capitals.
        texto(alt, R.id.editTxEntrega, "7,5");
        assertEquals(alt.getString(R.string.salvoinclusao), menu(alt, R.id.action_salvar));
        String id = AppHost.consulta("SELECT id FROM contas WHERE nome='Ana Lima' AND ctrreg=2");
        assertEquals("Rua A|12|Centro|RJ|5521977776666|7.5", AppHost.consulta(
                "SELECT endereco||'|'||numero||'|'||bairro||'|'||uf||'|'||telefone||'|'||taxaservico FROM contas WHERE id=?", id));

        ctl.pause().resume();
        alt = abre(ctl.get(), "Ana Lima", AlteraCliente.class);
        texto(alt, R.id.editNumero, "99");
        assertEquals(alt.getString(R.string.salvoalteracao), menu(alt, R.id.action_salvar));
        assertEquals("99", AppHost.consulta("SELECT numero FROM contas WHERE id=?", id));

        desativa(alt);
        menu(alt, R.id.action_salvar);
        assertEquals("1", AppHost.consulta("SELECT desativar FROM contas WHERE id=?", id));
        ctl.pause().resume();
        assertTrue(linhas(ctl.get()).contains("* Ana Lima"));

        assertEquals(alt.getString(R.string.excluidoregistro), exclui(alt));
        assertEquals("0", AppHost.consulta("SELECT ctrreg FROM contas WHERE id=?", id));
    }

    @Test
    public void customerBlankNameAndOpenItemsFollowCheck1() {
        // Account 11, João Silva, gets an open item, and check1 of parametros is 0 before the
        // editor opens.
        sql("INSERT INTO comanda (id, id_conta, id_produto, quantidade, preco, ctrreg) VALUES (1, 11, 1, 1, 4, 1)");
        sql("UPDATE parametros SET check1=0 WHERE id=1");
        CadastroClientes lista = cadastro(3, CadastroClientes.class).get();
        AlteraCliente alt = abre(lista, "João Silva", AlteraCliente.class);
        texto(alt, R.id.editNome, "");
        assertEquals(alt.getString(R.string.clienteembranco), menu(alt, R.id.action_salvar));
        texto(alt, R.id.editNome, "João Silva");
        desativa(alt);
        menu(alt, R.id.action_salvar);
        // With check1 at 0, disabling a customer with items is refused as it is for a table.
        assertTrue(ShadowToast.showedToast(alt.getString(R.string.naopossodesativarcta)));
        assertEquals("0", AppHost.consulta("SELECT desativar FROM contas WHERE id=11"));

        // check1 changes while the same editor stays open, and the next save follows the new
        // value, so the setting is read at save time.
        sql("UPDATE parametros SET check1=1 WHERE id=1");
        desativa(alt);
        menu(alt, R.id.action_salvar);
        assertTrue(ShadowToast.showedToast(alt.getString(R.string.msg_clientetemlanc)));
        // With check1 at 1 the customer with items is not refused: it is stored with desativar 2,
        // not the 1 of a plain disable, and a warning toast is shown.
        assertEquals("2", AppHost.consulta("SELECT desativar FROM contas WHERE id=11"));
        assertEquals(alt.getString(R.string.contatemmovimento), exclui(alt));
        assertEquals("2", AppHost.consulta("SELECT ctrreg FROM contas WHERE id=11"));
    }
}
