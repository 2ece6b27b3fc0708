/*
 * Tests for the register screens that drive the real activities the way a user would. Each test
 * walks from MainActivity to Cadastros and into one register list, follows each started activity
 * with AppHost.segue, and types into the form's fields. It then presses toolbar items and confirms
 * dialogs, and checks the outcome in three places: the latest toast, the database through
 * AppHost.consulta, and other screens that show the same data. The helpers run the main looper
 * after every click, menu press and confirmation, so posted work such as toasts, dialogs and
 * finishing has happened before anything is asserted.
 */
package br.com.alnerel.comanda_bar_cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.alnerel.comanda_bar_cliente.AppHost.sql;
import static br.com.alnerel.comanda_bar_cliente.AppHost.segue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Groups, printers, locations and cash item names, through Cadastros, in single-user mode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone tall enough to show all of Cadastros' rows
public class RegisterTest {

    /**
     * Every navigation starts from this activity's list, so cadastro and the order and cash-desk
     * flows all depend on it being rebuilt for each test.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each test starts from the same data the assertions take for
        // granted, such as group 1 "Bebidas", printer 1 "PRINTER" and the locations "Caixa" and
        // "Cozinha".
        AppHost.prepara(false);
        // setup() takes the activity through create, start and resume, so its list is filled
        // before the first clica.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // ---------- groups ----------

    @Test
    public void grupoIncluiAlteraApareceNosPedidosEExclui() {
        // Row 4 of Cadastros is the group register.
        CadastroGrupos lista = cadastro(4, CadastroGrupos.class);
        lista.findViewById(R.id.fab).performClick();
        AlteraGrupo tela = segue(lista, AlteraGrupo.class);
        // With the starting data, a new group's form proposes 3 for the ordering, and the saved
        // group is then looked up as id 3.
        assertEquals("3", texto(tela, R.id.editOrdenacao));
        escreve(tela, R.id.editNome, "Lanches");
        // The first save on a new record is an insert. The screen stays open, so the second save
        // below updates that same row instead of adding another, which is why id 3 ends up holding
        // "Lanches 2".
        assertTrue(menu(tela, R.id.action_salvar));
        assertEquals(tela.getString(R.string.salvoinclusao), ShadowToast.getTextOfLatestToast());
        escreve(tela, R.id.editNome, "Lanches 2");
        menu(tela, R.id.action_salvar);
        assertEquals("Lanches 2", AppHost.consulta("SELECT nome FROM grupos WHERE id = 3"));
        // Group 1 keeps its name, so the update touched only the edited row.
        assertEquals("Bebidas", AppHost.consulta("SELECT nome FROM grupos WHERE id = 1"));

        // the new group is offered in the order flow
        clica(main, 0);
        Contas contas = segue(main, Contas.class);
        clica(contas, 0);
        Grupos grupos = segue(contas, Grupos.class);
        assertTrue(posicao(grupos, "Lanches 2") >= 0);

        // delete it from the register list
        CadastroGrupos lista2 = cadastro(4, CadastroGrupos.class);
        clica(lista2, posicao(lista2, "Lanches 2"));
        AlteraGrupo tela2 = segue(lista2, AlteraGrupo.class);
        assertTrue(menu(tela2, R.id.action_excluir));
        // Delete only asks for confirmation. The row goes away only after the positive button is
        // pressed.
        confirma();
        assertEquals(tela2.getString(R.string.excluidoregistro), ShadowToast.getTextOfLatestToast());
        assertEquals("0", AppHost.consulta("SELECT count(*) FROM grupos WHERE id = 3"));
        // A successful delete also closes the form.
        assertTrue(tela2.isFinishing());
    }

    @Test
    public void grupoComProdutosAtivosNaoEExcluido() {
        CadastroGrupos lista = cadastro(4, CadastroGrupos.class);
        // Group 1 has active products, so the delete must be refused.
        clica(lista, posicao(lista, "Bebidas"));
        AlteraGrupo tela = segue(lista, AlteraGrupo.class);
        menu(tela, R.id.action_excluir);
        confirma();
        assertEquals(tela.getString(R.string.grupotemvinculo), ShadowToast.getTextOfLatestToast());
        assertEquals("Bebidas", AppHost.consulta("SELECT nome FROM grupos WHERE id = 1"));
        // A refused delete leaves the form open and the row untouched.
        assertFalse(tela.isFinishing());
    }

    // ---------- printers ----------

    @Test
    public void impressoraWiFiIncluidaAlteradaEExcluidaNaMesmaTelaNaoTocaAsOutras() {
        // Row 5 of Cadastros is the printer register.
        CadastroImpressora lista = cadastro(5, CadastroImpressora.class);
        lista.findViewById(R.id.fab).performClick();
        AlteraImpressora tela = segue(lista, AlteraImpressora.class);
        ((RadioButton) tela.findViewById(R.id.radioButton1)).setChecked(true);
        escreve(tela, R.id.editPrinterName, "Balcao");
        escreve(tela, R.id.editIp, "127.0.0.1");
        escreve(tela, R.id.editPorta, "9100");
        menu(tela, R.id.action_salvar);
        assertEquals(tela.getString(R.string.salvoinclusao), ShadowToast.getTextOfLatestToast());
        // A new printer gets id 2, next to the existing printer 1. The first radio button stores
        // imprimirvia 0. The four columns are joined with "|" so a single string comparison checks
        // them all.
        assertEquals("Balcao|127.0.0.1|9100|0", AppHost.consulta(
                "SELECT nome||'|'||ip||'|'||porta||'|'||imprimirvia FROM impressoras WHERE id = 2"));

        escreve(tela, R.id.editPrinterName, "Balcao 2");
        menu(tela, R.id.action_salvar);
        // A second save from the same screen is reported as a change, not a new inclusion.
        assertEquals(tela.getString(R.string.salvoalteracao), ShadowToast.getTextOfLatestToast());
        assertEquals("Balcao 2", AppHost.consulta("SELECT nome FROM impressoras WHERE id = 2"));
        // Printer 1 keeps both its name and its print mode (1) through the other printer's edits.
        assertEquals("PRINTER|1", AppHost.consulta("SELECT nome||'|'||imprimirvia FROM impressoras WHERE id = 1"));

        // menu reports whether the item was enabled. A printer saved on this screen can be deleted
        // at once.
        assertTrue(menu(tela, R.id.action_excluir));
        confirma();
        assertEquals(tela.getString(R.string.excluidoregistro), ShadowToast.getTextOfLatestToast());
        assertEquals("0", AppHost.consulta("SELECT count(*) FROM impressoras WHERE id = 2"));
        assertEquals("PRINTER", AppHost.consulta("SELECT nome FROM impressoras WHERE id = 1"));
    }

    @Test
    public void impressoraBluetoothGuardaCodificacaoEWhatsAppGuardaONumero() {
        CadastroImpressora lista = cadastro(5, CadastroImpressora.class);
        clica(lista, posicao(lista, "PRINTER"));
        AlteraImpressora tela = segue(lista, AlteraImpressora.class);
        // Printer 1 opens in the second mode (imprimirvia 1), with the encoding spinner visible
        // and set to "utf-8".
        assertTrue(((RadioButton) tela.findViewById(R.id.radioButton2)).isChecked());
        Spinner codif = tela.findViewById(R.id.spinner1);
        assertEquals("utf-8", codif.getSelectedItem());
        assertEquals(View.VISIBLE, codif.getVisibility());
        // The chosen spinner position is stored by its text: position 4 saves "IBM850" in
        // xencoding, and the print mode stays 1.
        codif.setSelection(4);
        menu(tela, R.id.action_salvar);
        assertEquals("IBM850|1", AppHost.consulta("SELECT xencoding||'|'||imprimirvia FROM impressoras WHERE id = 1"));

        lista.findViewById(R.id.fab).performClick();
        AlteraImpressora nova = segue(lista, AlteraImpressora.class);
        ((RadioButton) nova.findViewById(R.id.radioButton3)).setChecked(true);
        assertEquals(nova.getString(R.string.whatsapp), texto(nova, R.id.txtImpressora));
        assertFalse(nova.findViewById(R.id.editIp).isEnabled());
        escreve(nova, R.id.editPrinterName, "5511988887777");
        menu(nova, R.id.action_salvar);
        assertEquals("5511988887777|2", AppHost.consulta("SELECT nome||'|'||imprimirvia FROM impressoras WHERE id = 2"));
    }

    @Test
    public void impressoraUsadaPorUmLocalNaoEExcluida() {
        CadastroImpressora lista = cadastro(5, CadastroImpressora.class);
        clica(lista, posicao(lista, "PRINTER"));
        AlteraImpressora tela = segue(lista, AlteraImpressora.class);
        // This edit is never saved. After the refused delete the field shows the stored name
        // "PRINTER" again.
        escreve(tela, R.id.editPrinterName, "outro");
        menu(tela, R.id.action_excluir);
        confirma();
        assertEquals(tela.getString(R.string.impressoratemvinculo), ShadowToast.getTextOfLatestToast());
        assertEquals("PRINTER", texto(tela, R.id.editPrinterName));
        // The count stays at 1, so neither the edit nor the delete reached the table.
        assertEquals("1", AppHost.consulta("SELECT count(*) FROM impressoras"));
    }

    // ---------- locations ----------

    @Test
    public void localIncluidoAlteradoEExcluido() {
        // Row 6 of Cadastros is the location register.
        CadastroLocais lista = cadastro(6, CadastroLocais.class);
        lista.findViewById(R.id.fab).performClick();
        AlteraLocal tela = segue(lista, AlteraLocal.class);
        // With the starting data, a new location's form proposes id 3.
        assertEquals("3", texto(tela, R.id.editIdLocal));
        escreve(tela, R.id.editNome, "Bar");
        escreve(tela, R.id.editUltPedido, "7");
        menu(tela, R.id.action_salvar);
        assertEquals(tela.getString(R.string.salvoinclusao), ShadowToast.getTextOfLatestToast());
        // The location is saved with printer 1 although the test never picks one, and
        // editUltPedido's 7 goes to numero_pedido.
        assertEquals("Bar|1|7", AppHost.consulta(
                "SELECT nome||'|'||id_impressora||'|'||numero_pedido FROM locais WHERE id = 3"));

        escreve(tela, R.id.editNome, "Bar 2");
        menu(tela, R.id.action_salvar);
        assertEquals("Bar 2", AppHost.consulta("SELECT nome FROM locais WHERE id = 3"));
        // Location 2 "Cozinha" is unchanged by the edits to location 3.
        assertEquals("Cozinha", AppHost.consulta("SELECT nome FROM locais WHERE id = 2"));

        // a new id typed in: the next save and the delete follow the local to it
        escreve(tela, R.id.editIdLocal, "5");
        menu(tela, R.id.action_salvar);
        escreve(tela, R.id.editNome, "Bar 5");
        menu(tela, R.id.action_salvar);
        assertEquals(tela.getString(R.string.salvoalteracao), ShadowToast.getTextOfLatestToast());
        assertEquals("5|Bar 5", AppHost.consulta("SELECT id||'|'||nome FROM locais WHERE id IN (3, 5)"));

        assertTrue(menu(tela, R.id.action_excluir));
        confirma();
        assertEquals(tela.getString(R.string.excluidoregistro), ShadowToast.getTextOfLatestToast());
        // One below the 4 rows that localRecusas reaches after adding one location, so the
        // location moved to id 5 is fully gone.
        assertEquals("3", AppHost.consulta("SELECT count(*) FROM locais"));
    }

    @Test
    public void localRecusas() {
        // id must be greater than zero
        CadastroLocais lista = cadastro(6, CadastroLocais.class);
        lista.findViewById(R.id.fab).performClick();
        AlteraLocal tela = segue(lista, AlteraLocal.class);
        // Id 0 is rejected with idlocalmaiorzero before anything is written. The name "Zero" is
        // kept in the field for the next save.
        escreve(tela, R.id.editIdLocal, "0");
        escreve(tela, R.id.editNome, "Zero");
        menu(tela, R.id.action_salvar);
        assertEquals(tela.getString(R.string.idlocalmaiorzero), ShadowToast.getTextOfLatestToast());
        assertEquals("0", AppHost.consulta("SELECT count(*) FROM locais WHERE nome = 'Zero'"));

        // a location with active products
        escreve(tela, R.id.editIdLocal, "3");
        menu(tela, R.id.action_salvar);
        // Product 1 is tied to location 3 directly in the database after the save, so the delete
        // check must read the link from the table.
        sql("UPDATE produtos SET id_local = 3 WHERE id = 1");
        assertTrue(menu(tela, R.id.action_excluir));
        confirma();
        // Refused with localtemvinculo, and location 3 keeps its name.
        assertEquals(tela.getString(R.string.localtemvinculo), ShadowToast.getTextOfLatestToast());
        assertEquals("Zero", AppHost.consulta("SELECT nome FROM locais WHERE id = 3"));

        // ids 1 and 2 offer no delete
        for (String nome : new String[] {"Caixa", "Cozinha"}) {
            clica(lista, posicao(lista, nome));
            AlteraLocal fixo = segue(lista, AlteraLocal.class);
            assertFalse(menu(fixo, R.id.action_excluir));
        }
        // The starting rows plus the one location that was saved with id 3.
        assertEquals("4", AppHost.consulta("SELECT count(*) FROM locais"));
    }

    // ---------- cash items ----------

    @Test
    public void itemDeCaixaRenomeadoApareceNoCaixaENoEncerramento() {
        // Row 7 of Cadastros is the cash item register.
        CadastroItensCaixa lista = cadastro(7, CadastroItensCaixa.class);
        clica(lista, posicao(lista, "Dinheiro"));
        AlteraItemCaixa tela = segue(lista, AlteraItemCaixa.class);
        escreve(tela, R.id.editItemCaixa, "Especie");
        menu(tela, R.id.action_salvar);
        assertEquals(tela.getString(R.string.salvoalteracao), ShadowToast.getTextOfLatestToast());
        // A rename changes only the name; item 1 keeps its ordem 1.
        assertEquals("Especie|1", AppHost.consulta("SELECT nome||'|'||ordem FROM itenscaixa WHERE id = 1"));

        // Main row 2 is the cash desk, whose first value label shows item 1's name.
        clica(main, 2);
        Caixa caixa = segue(main, Caixa.class);
        assertEquals("Especie", texto(caixa, R.id.textValor01));

        // Opens account 1 and gives it one order line (ctrreg 1), so Contas lists it and
        // DadosContas offers the close button.
        sql("UPDATE contas SET aberta = 1 WHERE id = 1");
        sql("INSERT INTO comanda (id, id_conta, id_produto, quantidade, preco, ctrreg) VALUES (1, 1, 1, 1, 4, 1)");
        // Main row 1 leads to Contas, then to the account's data, then through fab_encerrar to the
        // closing screen, where the same first label must show the new name.
        clica(main, 1);
        Contas contas = segue(main, Contas.class);
        clica(contas, 0);
        DadosContas dados = segue(contas, DadosContas.class);
        dados.findViewById(R.id.fab_encerrar).performClick();
        Encerramento enc = segue(dados, Encerramento.class);
        assertEquals("Especie", texto(enc, R.id.textValor01));
    }

    // ---------- helpers ----------

    private <T extends Activity> T cadastro(int linha, Class<T> cls) {
        // Main row 3 opens Cadastros, and linha picks the register inside it. Each call walks from
        // main again, so the list it returns is freshly loaded.
        clica(main, 3);
        Cadastros cad = segue(main, Cadastros.class);
        clica(cad, linha);
        return segue(cad, cls);
    }

    private static void clica(Activity a, int pos) {
        // Both activities must hold a ListView with id listView1. Idling the main looper lets the
        // click's posted work, such as starting the next activity, run before segue looks for it.
        shadowOf((ListView) a.findViewById(R.id.listView1)).performItemClick(pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Entries may carry a leading "* " marker, which is removed before comparing. The first exact
     * match wins, and -1 means no entry has that name.
     */
    private static int posicao(Activity a, String nome) {
        ListView l = a.findViewById(R.id.listView1);
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            if (nome.equals(l.getAdapter().getItem(i).toString().replace("* ", ""))) return i;
        return -1;
    }

    /**
     * Only fills the field. Nothing reaches the database until a menu action saves it.
     */
    private static void escreve(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses a toolbar menu item the way a tap does (a disabled item does nothing); tells if it was enabled. */
    private static boolean menu(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        Menu m = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        // The enabled state is read before the press, because the action may change the menu or
        // finish the activity.
        boolean ativo = m.findItem(id).isEnabled();
        m.performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return ativo;
    }

    private static void confirma() {
        // The first idle lets the confirmation dialog appear, and the last one runs what the
        // positive button triggers, such as the toast and finish. The most recent dialog is
        // assumed to be an AlertDialog.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
