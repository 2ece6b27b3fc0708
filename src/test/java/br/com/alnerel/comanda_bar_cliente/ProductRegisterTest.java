/*
 * Walks the product register from the main screen through Cadastros to CadastroProdutos and its
 * AlteraProduto form, checking the saved produtos rows, the form's messages and how the list and
 * order screens show the result. A form opens either from the list's FAB for a new product or from
 * a tapped list row for an existing one. It is filled through preenche, then saved or deleted
 * through AppHost.menu, whose returned message is compared with the app's strings. The list's
 * controller is kept so a pause and resume can reload the list after a save.
 */
package br.com.alnerel.comanda_bar_cliente;

import static org.junit.Assert.assertEquals;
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
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class ProductRegisterTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.prepara(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Presses the positive button of the dialog fragment tagged "dialog", then idles so the work
     * it posts runs.
     */
    private static void confirma(Activity a) {
        DialogFragment d = (DialogFragment) ((AppCompatActivity) a).getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) d.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Main row 3 leads to Cadastros and its row 1 to the product list; the controller is returned
     * so tests can pause and resume the list.
     */
    private ActivityController<CadastroProdutos> cadastro() {
        Activity cad = segue(clica(main, 3), Cadastros.class);
        return Robolectric.buildActivity(CadastroProdutos.class, shadowOf(clica(cad, 1)).getNextStartedActivity()).setup();
    }

    /**
     * A negative grupo leaves the spinner as it is; the idle lets the spinner's selection callback
     * run before saving. The cast requires the caller to pass an AlteraProduto.
     */
    private static AlteraProduto preenche(Activity a, String nome, String preco, int grupo) {
        ((EditText) a.findViewById(R.id.editProduto)).setText(nome);
        ((EditText) a.findViewById(R.id.editPreco)).setText(preco);
        if (grupo >= 0) ((Spinner) a.findViewById(R.id.spinner1)).setSelection(grupo);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlteraProduto) a;
    }

    private static AlteraProduto novo(CadastroProdutos lista) {
        lista.findViewById(R.id.fab).performClick();
        return segue(lista, AlteraProduto.class);
    }

    @Test
    public void addEditDisableDeleteAndShownInOrderFlow() {
        ActivityController<CadastroProdutos> ctl = cadastro();
        CadastroProdutos lista = ctl.get();
        // The price is typed with a comma and stored as 12.5; spinner position 1 is saved as group
        // id 2, and desativar as 0.
        AlteraProduto alt = preenche(novo(lista), "Pastel", "12,50", 1);
        assertEquals(alt.getString(R.string.salvoinclusao), menu(alt, R.id.action_salvar));
        String id = AppHost.consulta("SELECT id FROM produtos WHERE nome='Pastel' AND ctrreg=1");
        assertEquals("12.5|2|0", AppHost.consulta("SELECT preco||'|'||id_grupo||'|'||desativar FROM produtos WHERE id=?", id));

        // Pausing and resuming the list reloads it so the new product can be found by name.
        ctl.pause().resume();
        int pos = linhas(lista).indexOf("Pastel");
        assertTrue(pos >= 0);
        alt = segue(clica(lista, pos), AlteraProduto.class);
        assertEquals("Pastel", ((EditText) alt.findViewById(R.id.editProduto)).getText().toString());
        preenche(alt, "Pastel de queijo", "14", -1);
        assertEquals(alt.getString(R.string.salvoalteracao), menu(alt, R.id.action_salvar));
        // The same id is queried, so the edit updated the existing row; "14" is stored as 14.0.
        assertEquals("Pastel de queijo|14.0", AppHost.consulta("SELECT nome||'|'||preco FROM produtos WHERE id=?", id));

        // Order flow: main row 0, then Contas row 0, then the group Porções, whose product list
        // must include the renamed product.
        Activity contas = segue(clica(main, 0), Contas.class);
        Activity grupos = segue(clica(contas, 0), Grupos.class);
        Produtos produtos = segue(clica(grupos, linhas(grupos).indexOf("Porções")), Produtos.class);
        assertTrue(linhas(produtos).contains("Pastel de queijo"));

        ((CheckBox) alt.findViewById(R.id.chkDesativarProduto)).setChecked(true);
        menu(alt, R.id.action_salvar);
        assertEquals("1", AppHost.consulta("SELECT desativar FROM produtos WHERE id=?", id));
        ctl.pause().resume();
        // A disabled product stays in the register list, shown with a "* " prefix.
        assertTrue(linhas(lista).contains("* Pastel de queijo"));

        menu(alt, R.id.action_excluir);
        confirma(alt);
        assertEquals(alt.getString(R.string.excluidoregistro), ShadowToast.getTextOfLatestToast());
        // Deleting sets ctrreg to 0 but leaves the row in the table, and it closes the form.
        assertEquals("0", AppHost.consulta("SELECT ctrreg FROM produtos WHERE id=?", id));
        assertTrue(alt.isFinishing());
    }

    @Test
    public void blankNameZeroPriceAndMissingGroupAreRefused() {
        CadastroProdutos lista = cadastro().get();
        // The three refusals are checked in turn: blank name, then zero price, then missing group.
        AlteraProduto alt = preenche(novo(lista), "", "5", 0);
        assertEquals(alt.getString(R.string.produtoembranco), menu(alt, R.id.action_salvar));
        preenche(alt, "Coxinha", "0", 0);
        assertEquals(alt.getString(R.string.msg_precoprodzero), menu(alt, R.id.action_salvar));
        // An extra grupos row with id 0 is added before a new form is opened with the spinner left
        // alone, and that save is refused for lacking a group.
        sql("INSERT INTO grupos (id, nome) VALUES (0, '')");
        alt = preenche(novo(lista), "Coxinha", "5", -1);
        assertEquals(alt.getString(R.string.msg_selgrupoprod), menu(alt, R.id.action_salvar));
        // None of the three attempts stored a row.
        assertEquals("0", AppHost.consulta("SELECT COUNT(*) FROM produtos WHERE nome='Coxinha'"));
    }

    @Test
    public void productWithOpenItemsCannotBeDisabledOrDeleted() {
        // An open comanda item for product 3 blocks both disabling and deleting that product.
        sql("INSERT INTO comanda (id, id_conta, id_produto, quantidade, preco, ctrreg) VALUES (1, 1, 3, 1, 9, 1)");
        CadastroProdutos lista = cadastro().get();
        AlteraProduto alt = segue(clica(lista, linhas(lista).indexOf("Cerveja long neck")), AlteraProduto.class);
        ((CheckBox) alt.findViewById(R.id.chkDesativarProduto)).setChecked(true);
        menu(alt, R.id.action_salvar);
        // showedToast accepts any toast shown during the test, not only the latest one.
        assertTrue(ShadowToast.showedToast(alt.getString(R.string.naopossodesativarprod)));
        assertEquals("0", AppHost.consulta("SELECT desativar FROM produtos WHERE id=3"));
        menu(alt, R.id.action_excluir);
        confirma(alt);
        assertEquals(alt.getString(R.string.produtotemmovimento), ShadowToast.getTextOfLatestToast());
        // The product row keeps desativar 0 and ctrreg 1.
        assertEquals("1", AppHost.consulta("SELECT ctrreg FROM produtos WHERE id=3"));
    }
}
