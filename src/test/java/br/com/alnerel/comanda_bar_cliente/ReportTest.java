/*
 * Tests for the two period reports, with a loopback ServerSocket standing in for the network
 * printer. setUp points printer 1 at that socket in network mode, so anything printed arrives as
 * bytes that recebido reads and compares with the expected lines. Each report is reached by
 * clicking through main, Relatorios and SelecPeriodo. The next activity is built by hand from the
 * intent the previous one started, because Robolectric does not start activities by itself.
 * executa writes straight into the app's database to set up the rows each report sums.
 */
package br.com.alnerel.comanda_bar_cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.alnerel.comanda_bar_cliente.AppHost.wifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

/** Sales summary and withdrawals summary: Main → Relatórios → period → report → cash-desk printer. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private MainActivity main;
    private ServerSocket impressora;

    @Before
    public void setUp() throws Exception {
        AppHost.prepara(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        impressora = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
        // A bounded accept means a report that never prints fails the read instead of hanging the
        // test.
        impressora.setSoTimeout(3000);
        // imprimirvia 0 with this ip and port sends printer 1's output to the socket above.
        executa("UPDATE impressoras SET imprimirvia = 0, ip = '127.0.0.1', porta = ? WHERE id = 1", impressora.getLocalPort());
    }

    @After
    public void tearDown() throws Exception {
        impressora.close();
    }

    @Test
    public void salesSummaryListsClosedItemsOfThePeriodAndPrintsThem() throws Exception {
        // Printing goes through only with Wi-Fi reported on, as
        // wifiPrinterWithoutWifiWarnsAndShowsNothing shows.
        wifi(true);
        // Values are account, product, quantity, price, date and ctrreg. In January with ctrreg 2
        // or 3, product 1 sells 2+1 = 3 at 4 and product 3 sells 2 at 9. The February row and the
        // ctrreg 1 row are left out, and the row at 23:00 on the 31st counts because the period
        // ends at 23:59:59. The total is 3×4 + 2×9 = 30.
        String[] ins = {"(1, 1, 2, 4, '2024-01-10 12:00:00', 2)", "(1, 1, 1, 4, '2024-01-20 21:00:00', 3)",
                "(2, 3, 2, 9, '2024-01-31 23:00:00', 2)", "(2, 3, 5, 9, '2024-02-01 10:00:00', 2)",
                "(3, 5, 1, 25, '2024-01-15 10:00:00', 1)"};
        for (String v : ins)
            executa("INSERT INTO comanda (id_conta, id_produto, quantidade, preco, data, ctrreg) VALUES " + v);

        Activity resumo = abreRelatorio(0, "01/01/2024", "31/01/2024");
        assertTrue(resumo instanceof ResumoVendas);
        ListView lista = resumo.findViewById(R.id.listView1);
        // Two product rows plus a total row.
        assertEquals(3, lista.getAdapter().getCount()); // água, cerveja, total

        // The print button first asks for confirmation through the dialog fragment that confirma
        // presses.
        resumo.findViewById(R.id.fab_cupom).performClick();
        confirma(resumo);
        // Blocks until the app connects and closes the connection, or the 3 s timeout runs out.
        String impresso = recebido();
        assertTrue(impresso, impresso.contains("Água mineral\n3 un x " + FormatoDecimal.formata(4.0)));
        assertTrue(impresso, impresso.contains("Cerveja long neck\n2 un x " + FormatoDecimal.formata(9.0)));
        assertTrue(impresso, impresso.contains("Total.......: ") && impresso.contains(FormatoDecimal.formata(30.0)));
        assertFalse(impresso, impresso.contains("Batata"));
        // After printing, the report text is also shown in a dialog.
        assertTrue(mensagemMostrada().contains("Cerveja long neck"));
    }

    @Test
    public void withdrawalsSummarySumsThePeriodAndPrintsIt() throws Exception {
        wifi(true);
        // Rows 2 and 3 fall in January and row 4 in February, so valor1 sums to 50+10 = 60 and
        // valor3 to 20. The total is 80 = 60 + 20, while valor10's 5 is shown as service and not
        // added to it.
        executa("UPDATE saldocaixa SET valor1 = 50, valor3 = 20, valor10 = 5, data = '2024-01-15 18:00:00' WHERE id = 2");
        executa("UPDATE saldocaixa SET valor1 = 10, data = '2024-01-20 18:00:00' WHERE id = 3");
        executa("UPDATE saldocaixa SET valor1 = 1000, data = '2024-02-10 18:00:00' WHERE id = 4");

        Activity resumo = abreRelatorio(1, "01/01/2024", "31/01/2024");
        assertTrue(resumo instanceof ResumoCaixa);
        assertEquals(FormatoDecimal.formata(60.0), texto(resumo, R.id.editValor01));
        assertEquals(FormatoDecimal.formata(20.0), texto(resumo, R.id.editValor03));
        assertEquals(FormatoDecimal.formata(80.0), texto(resumo, R.id.editTotal));
        assertEquals(FormatoDecimal.formata(5.0), texto(resumo, R.id.editServico));

        resumo.findViewById(R.id.btnretirar).performClick();
        confirma(resumo);
        String impresso = recebido();
        assertTrue(impresso, impresso.contains("Período: 01/01/2024 a 31/01/2024"));
        // Each printed line is the label padded to 18 columns followed by the amount right-aligned
        // in 14, as String.format("%14s") builds it here.
        assertTrue(impresso, impresso.contains("Dinheiro          " + String.format("%14s", FormatoDecimal.formata(60.0))));
        assertTrue(impresso, impresso.contains("Total             " + String.format("%14s", FormatoDecimal.formata(80.0))));
        assertTrue(impresso, impresso.contains("Serviço           " + String.format("%14s", FormatoDecimal.formata(5.0))));
        assertTrue(mensagemMostrada().contains("Dinheiro"));
    }

    @Test
    public void periodChecksRejectInvalidDatesAndAnEndBeforeTheStart() {
        Activity periodo = periodo(0);
        // 31/02 is not a real date, "2024-01-31" is not in dd/MM/yyyy form, and an end before the
        // start is refused. Each case leaves only a toast and starts no activity.
        preenche(periodo, "31/02/2024", "31/01/2024");
        assertEquals("A data inicial não é válida!", ShadowToast.getTextOfLatestToast());
        preenche(periodo, "01/01/2024", "2024-01-31");
        assertEquals("A data final não é válida!", ShadowToast.getTextOfLatestToast());
        preenche(periodo, "10/01/2024", "09/01/2024");
        assertEquals("A data final não pode ser menor que a data inicial!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(periodo).getNextStartedActivity());
        // a date without time gets the start / end of the day
        preenche(periodo, "01/01/2024", "31/01/2024");
        Intent i = shadowOf(periodo).getNextStartedActivity();
        assertEquals("01/01/2024 00:00:00", i.getStringExtra("data_ini"));
        assertEquals("31/01/2024 23:59:59", i.getStringExtra("data_fim"));
    }

    @Test
    public void emptyPeriodOffersNoPrinting() {
        // With no sales in the period, a semmovimento toast appears and the print button is
        // hidden. The withdrawals summary instead disables its button.
        Activity vendas = abreRelatorio(0, "01/01/2024", "31/01/2024");
        assertEquals(main.getString(R.string.semmovimento), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, vendas.findViewById(R.id.fab_cupom).getVisibility());
        Activity caixa = abreRelatorio(1, "01/01/2024", "31/01/2024");
        assertFalse(caixa.findViewById(R.id.btnretirar).isEnabled());
    }

    @Test
    public void fewerThanFiveCashItemsCloseTheWithdrawalsSummary() {
        // Only items 1 to 3 remain, and with fewer than five the summary is already finishing once
        // it is set up.
        executa("DELETE FROM itenscaixa WHERE id > 3");
        assertTrue(abreRelatorio(1, "01/01/2024", "31/01/2024").isFinishing());
    }

    @Test
    public void wifiPrinterWithoutWifiWarnsAndShowsNothing() throws Exception {
        // Wi-Fi is never turned on in this test, so the confirmed print is refused with the
        // wifiativado toast.
        executa("UPDATE saldocaixa SET valor1 = 50, data = '2024-01-15 18:00:00' WHERE id = 2");
        Activity resumo = abreRelatorio(1, "01/01/2024", "31/01/2024");
        resumo.findViewById(R.id.btnretirar).performClick();
        confirma(resumo);
        assertEquals(main.getString(R.string.wifiativado), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.solicconfrelat), mensagemMostrada()); // no report dialog after it
        // The shorter timeout makes the expected empty wait quick. Any connection at all fails the
        // test.
        impressora.setSoTimeout(300);
        try (Socket s = impressora.accept()) {
            throw new AssertionError("printed without Wi-Fi");
        } catch (java.net.SocketTimeoutException esperado) {
            // nothing reached the printer
        }
    }

    // --- helpers ---

    private Activity periodo(int linha) {
        // Main row 4 opens Relatorios, and linha chooses the report inside it: 0 for sales, 1 for
        // withdrawals, as abreRelatorio maps them.
        shadowOf((ListView) main.findViewById(R.id.listView1)).performItemClick(4);
        Activity rel = Robolectric.buildActivity(Relatorios.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf((ListView) rel.findViewById(R.id.listView1)).performItemClick(linha);
        return Robolectric.buildActivity(SelecPeriodo.class, shadowOf(rel).getNextStartedActivity()).setup().get();
    }

    private Activity abreRelatorio(int linha, String ini, String fim) {
        Activity periodo = periodo(linha);
        preenche(periodo, ini, fim);
        Intent i = shadowOf(periodo).getNextStartedActivity();
        // Row 0 opens the sales summary, and any other row opens the withdrawals summary.
        Class<? extends Activity> cls = linha == 0 ? ResumoVendas.class : ResumoCaixa.class;
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private void preenche(Activity periodo, String ini, String fim) {
        ((EditText) periodo.findViewById(R.id.editDataIni)).setText(ini);
        ((EditText) periodo.findViewById(R.id.editDataFim)).setText(fim);
        // The Processar button is found by its text in the window's view tree, so the button needs
        // no id.
        botao((ViewGroup) periodo.getWindow().getDecorView(), "Processar").performClick();
    }

    private static View botao(ViewGroup g, String texto) {
        // Searches depth-first and returns the first Button whose text equals texto, or null. A
        // nested group that contains a match is searched twice, once to find it and once to return
        // it.
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof Button && texto.contentEquals(((Button) v).getText())) return v;
            if (v instanceof ViewGroup && botao((ViewGroup) v, texto) != null) return botao((ViewGroup) v, texto);
        }
        return null;
    }

    private static void confirma(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation is looked up by its fragment tag "dialog", so the activity must be a
        // FragmentActivity and the fragment must already be shown. The idle above makes sure it
        // is.
        DialogFragment d = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) d.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String mensagemMostrada() {
        // Reads the message of whichever AlertDialog was shown last, which may be a confirmation
        // rather than a report.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private String recebido() throws Exception {
        // Takes one connection and reads until the app closes it.
        try (Socket s = impressora.accept(); InputStream in = s.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            // Platform line separators become "\n", so the checks written with "\n" hold on any
            // operating system.
            return b.toString().replace(System.lineSeparator(), "\n");
        }
    }

    private static void executa(String sql, Object... args) {
        // Each call opens the app's database file read-write and closes it afterwards. args are
        // bound to the ? placeholders in order.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(Const.DB_PATH + "db_comanda_x.db", null,
                SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL(sql, args);
        }
    }
}
