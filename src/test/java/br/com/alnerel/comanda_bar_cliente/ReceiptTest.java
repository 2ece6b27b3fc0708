/*
 * Closes accounts by producing their receipt and checks the exact text sent to a Wi-Fi printer on
 * a local socket, to a simulated Bluetooth printer, or to WhatsApp as a wa.me link. setUp seeds
 * two accounts with items. Each test then opens the receipt dialog through cupom, answers it with
 * aperta and captures the output; whatsApp reads the Intent started by the DadosContas screen that
 * cupom stored. Expected lines are rebuilt with linha, soma and f, which use the app's own
 * formatter and the 32-column layout. Database checks confirm the account status, its receipt
 * number and the running number in locais.
 */
package br.com.alnerel.comanda_bar_cliente;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.alnerel.comanda_bar_cliente.AppHost.sql;
import static br.com.alnerel.comanda_bar_cliente.AppHost.segue;
import static br.com.alnerel.comanda_bar_cliente.AppHost.wifi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** The account receipt: cash desk printer over Wi-Fi or Bluetooth, WhatsApp, split/note/zero fee, number wrap. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptTest {

    /**
     * Kept for granting runtime permissions in the Bluetooth test.
     */
    private Application app;
    private MainActivity main;
    /**
     * Set by cupom and read by whatsApp and the split test, so cupom must run first.
     */
    private DadosContas dados;

    @Before
    public void setUp() throws Exception {
        app = AppHost.prepara(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        item(1, 3, 2);      // Mesa 01: 2 x 9,00 + 1 x 25,00 = 43,00, 10 % service 4,30
        item(1, 5, 1);
        item(11, 7, 2);     // João Silva (delivery, fee 5): 76,00
    }

    @Test
    public void receiptPrintsOnTheCashDeskWiFiPrinter() throws Exception {
        // Port 0 picks a free port and a backlog of 1 suits the single connection; the printer row
        // is then pointed at that port on the loopback address.
        try (ServerSocket impressora = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            sql("UPDATE impressoras SET imprimirvia = 0, ip = '127.0.0.1', porta = " + impressora.getLocalPort() + " WHERE id = 1");
            wifi(true);

            // Both timeouts make accept and read fail after five seconds rather than hang if
            // nothing connects or the link stays open.
            impressora.setSoTimeout(5000);
            aperta(cupom("Mesa 01"), AlertDialog.BUTTON_POSITIVE);
            String impresso;
            try (Socket s = impressora.accept()) {
                s.setSoTimeout(5000);
                // readAllBytes returns only once the app closes the connection, so the whole
                // receipt is read.
                impresso = new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            }
            assertTrue(impresso, impresso.startsWith("Bar Exemplo\n    ** SEM VALOR FISCAL **\nData: "));
            assertTrue(impresso, impresso.contains("    N: 001\nMesa 01\n"));
            // Each item line puts quantity and unit price on the left and the line total
            // right-aligned in 32 columns; 43 plus the 10 % fee of 4.3 gives the total of 47.3.
            assertTrue(impresso, impresso.contains("Batata frita\n" + linha("1.0 pc x " + f(25), f(25))
                    + "Cerveja long neck\n" + linha("2.0 un x " + f(9), f(18))));
            assertTrue(impresso, impresso.contains(soma("Subtotal..", f(43)) + soma("Serviço...", f(4.3))
                    + soma("Total.....", f(47.3))));
            // The first receipt takes number 1 from locais, and the account is stored with aberta
            // 2 and that number.
            assertEquals("1", AppHost.consulta("SELECT numero_cupom FROM locais WHERE id = 1"));
            assertEquals("2|1", AppHost.consulta("SELECT aberta || '|' || numerocupom FROM contas WHERE id = 1"));
        }
    }

    @Test
    public void receiptPrintsOnTheCashDeskBluetoothPrinter() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("PRINTER");      // impressoras id 1, Bluetooth (imprimirvia 1)
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // A 65536-byte pipe buffer holds the whole receipt, so the app's writes do not block
        // waiting for a reader.
        PipedInputStream impresso = new PipedInputStream(1 << 16);
        shadowOf(socket).setOutputStream(new PipedOutputStream(impresso));
        sql("UPDATE impressoras SET cmd_final = '27, 112, 0, 200, 0xFA' WHERE id = 1");   // opens the cash drawer

        aperta(cupom("Mesa 01"), AlertDialog.BUTTON_POSITIVE);
        // Only bytes already in the pipe are read, so the receipt must be fully written by the
        // time aperta returns.
        byte[] lido = new byte[impresso.available()];
        impresso.read(lido);
        String texto = new String(lido, StandardCharsets.UTF_8);
        assertTrue(texto, texto.startsWith("Bar Exemplo\n") && texto.contains(soma("Total.....", f(47.3))));
        // The cmd_final bytes follow the text as the last five bytes; 200 and 0xFA need byte casts
        // because Java bytes are signed.
        assertArrayEquals(new byte[]{27, 112, 0, (byte) 200, (byte) 0xFA}, Arrays.copyOfRange(lido, lido.length - 5, lido.length));
        assertEquals("2", AppHost.consulta("SELECT aberta FROM contas WHERE id = 1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));     // the app closes the link
    }

    @Test
    public void deliveryReceiptGoesByWhatsAppToTheCustomerPhone() throws Exception {
        // The neutral button sends the receipt to WhatsApp at the delivery account's phone number.
        aperta(cupom("João Silva"), AlertDialog.BUTTON_NEUTRAL);
        String cupom = whatsApp("5511999990001");
        // The text is wrapped in triple backticks, and the delivery fee of 5 turns the subtotal of
        // 76 into 81.
        assertTrue(cupom, cupom.startsWith("```Bar Exemplo\n") && cupom.endsWith("---```"));
        assertTrue(cupom, cupom.contains("    N: 001\nJoão Silva\n"));
        assertTrue(cupom, cupom.contains(soma("Subtotal..", f(76)) + soma("Entrega...", f(5))
                + soma("Total.....", f(81))));
        assertEquals("2|1", AppHost.consulta("SELECT aberta || '|' || numerocupom FROM contas WHERE id = 11"));
    }

    /** A note "+number/ text" sends the receipt to that number instead of the printer. */
    @Test
    public void splitNoteAndZeroedServiceFee() throws Exception {
        AlertDialog d = cupom("Mesa 01");
        View[] campos = campos(d);
        ((CheckBox) campos[0]).setChecked(true);
        ((EditText) campos[1]).setText("2");
        ((EditText) campos[2]).setText("+55 11 98888-7777/ Mesa da janela");
        aperta(d, AlertDialog.BUTTON_POSITIVE);
        // The note's number before the slash, stripped of + and separators, becomes the wa.me
        // number, and the text after the slash ends the receipt.
        String cupom = whatsApp("5511988887777");
        assertFalse(cupom, cupom.contains("Serviço"));
        String rateio = "[ " + f(43) + "/2 = " + f(21.5) + " ]";
        // Centres the split line in 32 columns: (32 - length) / 2 spaces go before it and %-32s
        // pads the rest, so a 20-character line gets 6 spaces on each side.
        rateio = String.format("%-32s", " ".repeat((32 - rateio.length()) / 2) + rateio);
        assertTrue(cupom, cupom.contains(soma("Total.....", f(43)) + "-".repeat(32) + "\n" + rateio + "\n"
                + "-".repeat(32) + "\n\nMesa da janela"));
        // The account row stores fecharconta 10 with a zero service fee, and row 2 of the
        // DadosContas list shows the total without the fee.
        assertEquals("1", AppHost.consulta("SELECT fecharconta = 10 AND taxaservico = 0 FROM contas WHERE id = 1"));
        assertTrue(AppHost.linhas(dados).get(2).endsWith("R$  " + f(43)));
    }

    @Test
    public void receiptNumberWrapsAfter999() throws Exception {
        // Starting from 999, the next receipt number wraps to 1 and is printed as 001.
        sql("UPDATE locais SET numero_cupom = 999 WHERE id = 1");
        aperta(cupom("João Silva"), AlertDialog.BUTTON_NEUTRAL);
        assertTrue(whatsApp("5511999990001").contains("    N: 001\n"));
        assertEquals("1", AppHost.consulta("SELECT numero_cupom FROM locais WHERE id = 1"));
    }

    // ---- helpers

    /** Main "contas" → open account → DadosContas → receipt button; returns the receipt dialog. */
    private AlertDialog cupom(String conta) {
        // Main row 1 opens the account list; the account row is found by its shown text.
        clica(main, 1);
        Contas contas = segue(main, Contas.class);
        clica(contas, AppHost.linhas(contas).indexOf(conta));
        dados = segue(contas, DadosContas.class);
        // The receipt button opens a plain AlertDialog, fetched as the latest one Robolectric
        // recorded.
        dados.findViewById(R.id.fab_cupom).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void aperta(AlertDialog d, int botao) {
        d.getButton(botao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The receipt text sent to WhatsApp at that number. */
    private String whatsApp(String numero) throws Exception {
        // Idling first lets the send posted by the button start its Intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent it = shadowOf(dados).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        String uri = it.getDataString();
        assertTrue(uri, uri.startsWith("https://wa.me/" + numero + "?text="));
        // The offset of 5 skips "text="; the rest is URL-decoded back into the receipt text.
        return URLDecoder.decode(uri.substring(uri.indexOf("text=") + 5), "UTF-8");
    }

    /** Checkbox (zero fee), split count and note of the receipt dialog. */
    private static View[] campos(AlertDialog d) {
        // Only direct children of the dialog view are scanned, in layout order, and callers index
        // the result by that order.
        ViewGroup v = (ViewGroup) shadowOf(d).getView();
        List<View> r = new ArrayList<>();
        for (int i = 0; i < v.getChildCount(); i++)
            if (v.getChildAt(i) instanceof EditText || v.getChildAt(i) instanceof CheckBox) r.add(v.getChildAt(i));
        return r.toArray(new View[0]);
    }

    private static String linha(String esq, String dir) {
        // Pads with spaces between esq and dir to 32 characters; with 14 and 5 characters it
        // inserts 13 spaces, and String.repeat throws if the two together exceed 32.
        return esq + " ".repeat(32 - esq.length() - dir.length()) + dir + "\n";
    }

    private static void item(int conta, int produto, double quant) {
        // The comanda row copies the product's current price, and the account is set to aberta 1.
        sql("INSERT INTO comanda (id_conta, id_produto, quantidade, preco, data, ctrreg) SELECT " + conta + ", id, " + quant
                        + ", preco, datetime('now'), 1 FROM produtos WHERE id = " + produto,
                "UPDATE contas SET aberta = 1 WHERE id = " + conta);
    }

    private static void clica(Activity a, int pos) {
        ListView l = a.findViewById(R.id.listView1);
        // The row view comes from the adapter so performItemClick gets a real view for that
        // position.
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
    }

    /** A sum line of the receipt: label, currency and the value right-aligned in 13 columns. */
    private static String soma(String rotulo, String valor) {
        // A 10-character label plus " R$ " and 13 value columns makes a 27-character line.
        return rotulo + " R$ " + String.format("%13s", valor) + "\n";
    }

    private static String f(double v) {
        // Delegates to the app's formatter so expected numbers match what it prints.
        return FormatoDecimal.formata(v);
    }
}
