/*
 * Exercises the till screen Caixa, opened from main-list row 2, and the withdrawal history, opened
 * through Outros row 1. Tests seed saldocaixa and itenscaixa directly with SQL, then compare the
 * till fields with values formatted by FormatoDecimal. They also check what a withdrawal writes
 * back: row 1 emptied and its sum moved to history row 2. The confirm helper presses the positive
 * button of the DialogFragment tagged "dialog", which the withdraw button shows.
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
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CashTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.prepara(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Taps through the shadow list without idling the looper; segue then takes the intent the tap
     * started.
     */
    private static Activity clica(Activity a, int pos) {
        shadowOf((ListView) a.findViewById(R.id.listView1)).performItemClick(pos);
        return a;
    }

    private static String txt(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Requires an AppCompatActivity showing a DialogFragment tagged "dialog"; otherwise the cast
     * or the null fragment fails the test.
     */
    private static void confirma(Activity a) {
        DialogFragment d = (DialogFragment) ((androidx.appcompat.app.AppCompatActivity) a)
                .getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) d.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The five value fields in screen order; index i pairs with esperado[i].
     */
    private static final int[] VALORES = {R.id.editValor01, R.id.editValor02, R.id.editValor03,
            R.id.editValor04, R.id.editValor05};

    @Test
    public void showsTillAndWithdrawalMovesItToHistory() {
        // Values 10+20+30+40+5 give the 105 total, while valor10=7 is expected in the separate
        // service field.
        sql("UPDATE saldocaixa SET valor1=10, valor2=20, valor3=30, valor4=40, valor5=5, valor10=7 WHERE id=1");
        Caixa caixa = segue(clica(main, 2), Caixa.class);
        double[] esperado = {10, 20, 30, 40, 5};
        // QTITENSCAIXA bounds the loop, so it must not exceed five, the length of VALORES and
        // esperado.
        for (int i = 0; i < Const.QTITENSCAIXA; i++) assertEquals(FormatoDecimal.formata(esperado[i]), txt(caixa, VALORES[i]));
        assertEquals(FormatoDecimal.formata(105.0), txt(caixa, R.id.editTotal));
        assertEquals(FormatoDecimal.formata(7.0), txt(caixa, R.id.editServico));
        assertEquals("Dinheiro", txt(caixa, R.id.textValor01));

        caixa.findViewById(R.id.btnretirar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirma(caixa);

        assertEquals(caixa.getString(R.string.msg_proc_ret_caixa), ShadowToast.getTextOfLatestToast());
        // After withdrawal, row 1 sums to 0 with an empty date, and row 2 holds 105+7 = 112 with a
        // date set.
        assertEquals("0", AppHost.consulta("SELECT valor1+valor2+valor3+valor4+valor5+valor10 FROM saldocaixa WHERE id=1"));
        assertEquals("", AppHost.consulta("SELECT data FROM saldocaixa WHERE id=1"));
        assertEquals("112", AppHost.consulta("SELECT valor1+valor2+valor3+valor4+valor5+valor10 FROM saldocaixa WHERE id=2"));
        assertEquals("41", AppHost.consulta("SELECT COUNT(*) FROM saldocaixa"));
        assertFalse(AppHost.consulta("SELECT data FROM saldocaixa WHERE id=2").isEmpty());
    }

    @Test
    public void historyOpensTheWithdrawalReadOnly() {
        // History row 2 gets 12.5 and 3, so its expected total is 15.5.
        sql("UPDATE saldocaixa SET valor1=12.5, valor4=3, data='2024-05-06 07:08:09' WHERE id=2");
        Activity outros = segue(clica(main, 5), Outros.class);
        HistoricoRetiradas hist = segue(clica(outros, 1), HistoricoRetiradas.class);
        ListView l = hist.findViewById(R.id.listView1);
        assertEquals(1, l.getAdapter().getCount());
        shadowOf(l).performItemClick(0);
        Caixa caixa = segue(hist, Caixa.class);
        // The stored date 2024-05-06 07:08:09 is expected after the title as 06/05/2024 07:08:09.
        assertEquals(caixa.getString(R.string.tit_form_caixa2) + " 06/05/2024 07:08:09", txt(caixa, R.id.textView1));
        assertEquals(FormatoDecimal.formata(12.5), txt(caixa, R.id.editValor01));
        assertEquals(FormatoDecimal.formata(3.0), txt(caixa, R.id.editValor04));
        assertEquals(FormatoDecimal.formata(15.5), txt(caixa, R.id.editTotal));
        // A history entry opens read-only: the withdraw button and the service field are hidden.
        assertEquals(View.GONE, caixa.findViewById(R.id.btnretirar).getVisibility());
        assertEquals(View.GONE, caixa.findViewById(R.id.editServico).getVisibility());
    }

    @Test
    public void emptyTillCannotBeWithdrawnAndEmptyHistoryCloses() {
        Caixa caixa = segue(clica(main, 2), Caixa.class);
        // With the seed till and no values set, the withdraw button starts disabled.
        assertFalse(caixa.findViewById(R.id.btnretirar).isEnabled());
        Activity outros = segue(clica(main, 5), Outros.class);
        HistoricoRetiradas hist = segue(clica(outros, 1), HistoricoRetiradas.class);
        // With no withdrawal in history, the screen shows semmovimento and finishes.
        assertEquals(hist.getString(R.string.semmovimento), ShadowToast.getTextOfLatestToast());
        assertTrue(hist.isFinishing());
    }

    @Test
    public void fewerThanFiveCashItemsCloseTheTill() {
        // Leaves only cash items with id up to 3.
        sql("DELETE FROM itenscaixa WHERE id > 3");
        Caixa caixa = segue(clica(main, 2), Caixa.class);
        assertTrue(caixa.isFinishing());
    }

    @Test
    public void cashItemOrderLabelsTheMatchingValue() {
        // Giving item 4 ordem 0 moves its label "Pix" to the first slot, and its value valor4=40
        // moves with it; Dinheiro with valor1=1 shifts to the second slot.
        sql("UPDATE itenscaixa SET ordem=0 WHERE id=4");
        sql("UPDATE saldocaixa SET valor1=1, valor4=40 WHERE id=1");
        Caixa caixa = segue(clica(main, 2), Caixa.class);
        assertEquals("Pix", txt(caixa, R.id.textValor01));
        assertEquals(FormatoDecimal.formata(40.0), txt(caixa, R.id.editValor01));
        assertEquals("Dinheiro", txt(caixa, R.id.textValor02));
        assertEquals(FormatoDecimal.formata(1.0), txt(caixa, R.id.editValor02));
    }
}
