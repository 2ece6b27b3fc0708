/*
 * Robolectric tests that seed items straight into comanda, then walk the screens from MainActivity
 * to check the shown totals, the amounts booked in saldocaixa when an account is closed, the rows
 * a closing leaves behind, and the Pix payload read back from the QR image. Each test follows
 * started intents with segue, drives lists with clica, and reads or writes fields with texto and
 * campo. Amounts are compared through f, so they are formatted as the app formats them. The
 * segundos counter gives seeded items increasing timestamps, so their order is stable.
 */
package br.com.alnerel.comanda_bar_cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.alnerel.comanda_bar_cliente.AppHost.sql;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

/** Open accounts, closing with payments, the Pix QR code and the closed-accounts history. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private MainActivity main;
    /**
     * Seconds added to the current time for each seeded item, so every item inserted later gets a
     * later data.
     */
    private int segundos;

    @Before
    public void setUp() throws Exception {
        AppHost.prepara(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void openAccountShowsItemsServiceTotalAndAdvance() {
        item(1, 3, 2);      // 2 x 9,00
        item(1, 5, 1);      // 1 x 25,00 -> 43,00 + 10 % = 47,30
        sql("UPDATE contas SET adiantamento = 10 WHERE id = 1");
        ActivityController<Contas> contas = contas();
        // Only Mesa 01 was opened through item, so it is the only account listed.
        assertEquals(Arrays.asList("Mesa 01"), AppHost.linhas(contas.get()));
        List<String> linhas = AppHost.linhas(dados(contas.get(), "Mesa 01").get());
        // Two item rows, one row holding subtotal and service, the total, and the advance; the
        // advance of 10 is shown apart and not taken off the 47,30 total.
        assertEquals(5, linhas.size());
        assertTrue(linhas.get(0), linhas.get(0).startsWith("Cerveja long neck") && linhas.get(0).endsWith(" " + f(18)));
        assertTrue(linhas.get(1), linhas.get(1).startsWith("Batata frita") && linhas.get(1).endsWith(" " + f(25)));
        assertTrue(linhas.get(2), linhas.get(2).matches("Subtotal\\.\\. R\\$ +\\Q" + f(43) + "\\E.Serviço\\.\\.\\. R\\$ +\\Q" + f(4.3) + "\\E"));
        assertTrue(linhas.get(3), linhas.get(3).startsWith("Total.....") && linhas.get(3).endsWith("R$  " + f(47.3)));
        assertEquals("Adiantamento R$ " + f(10), linhas.get(4));
    }

    @Test
    public void deliveryFeeIsAFixedAmountNotAPercentage() {
        item(11, 7, 2);     // 76,00; fee 5 -> 81,00 (5 % would give 79,80)
        DadosContas dados = dados(contas().get(), "João Silva").get();
        List<String> linhas = AppHost.linhas(dados);
        // For a customer the service line is labelled Entrega and holds the fixed 5,00.
        assertTrue(linhas.get(1), linhas.get(1).matches(".*Entrega\\.\\.\\. R\\$ +\\Q" + f(5) + "\\E"));
        assertTrue(linhas.get(2), linhas.get(2).endsWith("R$  " + f(81)));
        dados.findViewById(R.id.fab_encerrar).performClick();
        assertEquals(f(81), texto(segue(dados, Encerramento.class).get(), R.id.editTotalRec));
    }

    @Test
    public void closingTakesPaymentsIntoCashAndLeavesTheOpenList() {
        item(1, 3, 2);
        item(1, 5, 1);
        item(2, 1, 1);
        ActivityController<Contas> contas = contas();
        // Items on Mesa 01 and Mesa 02 list both accounts.
        assertEquals(2, AppHost.linhas(contas.get()).size());
        ActivityController<DadosContas> dados = dados(contas.get(), "Mesa 01");
        dados.get().findViewById(R.id.fab_encerrar).performClick();
        Encerramento enc = segue(dados.get(), Encerramento.class).get();
        assertEquals(f(47.3), texto(enc, R.id.editTotalRec));
        campo(enc, R.id.editValor01, "30");     // Dinheiro
        campo(enc, R.id.editValor04, "20");     // Pix
        assertEquals("Troco", texto(enc, R.id.textTroco));
        // 30 + 20 = 50 paid against 47,30 gives 2,70 change.
        assertEquals(f(2.7), texto(enc, R.id.editTroco));
        confirma(enc);
        assertTrue(texto(enc, R.id.textView1).endsWith("ENCERRADA"));
        // The change comes out of the cash item, 30 - 2,70 = 27,30, while valor10 holds the 4,30
        // service apart.
        assertEquals(27.3, numero("SELECT valor1 FROM saldocaixa WHERE id = 1"), 0.001);
        assertEquals(20, numero("SELECT valor4 FROM saldocaixa WHERE id = 1"), 0.001);
        assertEquals(4.3, numero("SELECT valor10 FROM saldocaixa WHERE id = 1"), 0.001);
        // Every item of the account moves from ctrreg 1 to 2, and the account is marked as not
        // open.
        assertEquals("2", AppHost.consulta("SELECT group_concat(DISTINCT ctrreg) FROM comanda WHERE id_conta = 1"));
        assertEquals("0", AppHost.consulta("SELECT aberta FROM contas WHERE id = 1"));
        // On resume, the items screen of the closed account finishes itself, and the reloaded open
        // list keeps only Mesa 02.
        dados.pause().resume();
        assertTrue(dados.get().isFinishing());
        contas.pause().resume();
        assertEquals(Arrays.asList("Mesa 02"), AppHost.linhas(contas.get()));
    }

    /** Dinheiro (id 1) is listed second, so the first field is Cartão débito (id 2). */
    @Test
    public void closingChecksAndChangeUseTheFirstListedCashItem() {
        sql("UPDATE itenscaixa SET ordem = 2 WHERE id = 1", "UPDATE itenscaixa SET ordem = 1 WHERE id = 2");
        item(1, 3, 2);
        item(1, 5, 1);
        ActivityController<DadosContas> dados = dados(contas().get(), "Mesa 01");
        dados.get().findViewById(R.id.fab_encerrar).performClick();
        Encerramento enc = segue(dados.get(), Encerramento.class).get();
        assertEquals("Cartão débito", texto(enc, R.id.textValor01));

        campo(enc, R.id.editAdiant, "5");       // the first field follows: 42,30 + 5 = 47,30
        assertEquals(f(42.3), texto(enc, R.id.editValor01));
        // The advance is saved on the account at once, before any closing.
        enc.findViewById(R.id.btnSalvaAdiant).performClick();
        assertEquals("Salvo adiantamento.", ShadowToast.getTextOfLatestToast());
        assertEquals(5, numero("SELECT adiantamento FROM contas WHERE id = 1"), 0.001);

        campo(enc, R.id.editValor01, "50");     // change with an advance still apart
        enc.findViewById(R.id.btnreceber).performClick();
        // Change is refused while an advance is still typed, so the advance must be cleared before
        // paying over the total.
        assertEquals(enc.getString(R.string.msg_adiant_zero), ShadowToast.getTextOfLatestToast());

        campo(enc, R.id.editAdiant, "");
        campo(enc, R.id.editValor01, "40");
        enc.findViewById(R.id.btnreceber).performClick();
        // 40 against 47,30 leaves 7,30 missing.
        assertEquals("Falta valor: $ " + f(7.3), ShadowToast.getTextOfLatestToast());
        assertEquals("Falta", texto(enc, R.id.textTroco));

        campo(enc, R.id.editValor01, "10");
        campo(enc, R.id.editValor02, "50");     // change 12,70 > 10,00 given in the first field
        enc.findViewById(R.id.btnreceber).performClick();
        // The message carries the 10,00 given in the first field, the only item change may come
        // from.
        assertEquals("Troco indevido: $ " + f(10), ShadowToast.getTextOfLatestToast());

        campo(enc, R.id.editValor02, "");
        campo(enc, R.id.editValor01, "50");
        confirma(enc);
        // The 50 in the first listed item, Cartão débito (id 2, so valor2), less 2,70 change books
        // 47,30, and Dinheiro gets nothing.
        assertEquals(47.3, numero("SELECT valor2 FROM saldocaixa WHERE id = 1"), 0.001);
        assertEquals(0, numero("SELECT valor1 FROM saldocaixa WHERE id = 1"), 0.001);
    }

    @Test
    public void closingWithCentsMovesTheAdvanceIntoTheItemThatCoversTheTotal() {
        item(1, 3, 2);
        item(1, 5, 1);      // 47,30
        Encerramento enc = encerramento("Mesa 01");
        // The 47,30 total less the 0,10 advance leaves 47,20 in the first field.
        campo(enc, R.id.editAdiant, f(0.1));
        assertEquals(f(47.2), texto(enc, R.id.editValor01));
        confirma(enc);
        // After confirmation the whole 47,30 is booked in valor1, with the advance folded into the
        // item that paid.
        assertEquals(47.3, numero("SELECT valor1 FROM saldocaixa WHERE id = 1"), 0.001);
    }

    @Test
    public void closingWithNoTillRowStartsOne() {
        // With no saldocaixa rows, the closing must create row 1 itself.
        sql("DELETE FROM saldocaixa");
        item(1, 3, 2);      // 18,00 + 10 % = 19,80
        confirma(encerramento("Mesa 01"));
        assertEquals(19.8, numero("SELECT valor1 FROM saldocaixa WHERE id = 1"), 0.001);
        assertEquals(1.8, numero("SELECT valor10 FROM saldocaixa WHERE id = 1"), 0.001);
    }

    @Test
    public void fewerThanFiveCashItemsCloseTheCheckout() {
        // Only the cash items with ids 1 to 3 remain.
        sql("DELETE FROM itenscaixa WHERE id > 3");
        item(1, 3, 2);
        // With so few cash items, the checkout screen finishes itself as soon as it opens.
        assertTrue(encerramento("Mesa 01").isFinishing());
    }

    @Test
    public void closingAfterAZeroedFeeRestoresTheRateAndKeepsTheItemsFeeFree() {
        item(1, 3, 2);
        item(1, 5, 1);
        sql("UPDATE contas SET fecharconta = taxaservico, taxaservico = 0 WHERE id = 1");   // as the receipt's "zero fee" leaves it
        DadosContas dados = dados(contas().get(), "Mesa 01").get();
        dados.findViewById(R.id.fab_encerrar).performClick();
        Encerramento enc = segue(dados, Encerramento.class).get();
        // With taxaservico at 0 the total is only the 43,00 of the items.
        assertEquals(f(43), texto(enc, R.id.editTotalRec));
        confirma(enc);
        assertEquals(0, numero("SELECT valor10 FROM saldocaixa WHERE id = 1"), 0.001);
        // The closing puts the rate kept in fecharconta back into taxaservico and clears
        // fecharconta.
        assertEquals("1", AppHost.consulta("SELECT taxaservico = 10 AND fecharconta = 0 FROM contas WHERE id = 1"));
        // Every closed item is left with -1 in its own taxaservico.
        assertEquals("-1", AppHost.consulta("SELECT group_concat(DISTINCT taxaservico) FROM comanda WHERE id_conta = 1"));
    }

    @Test
    public void pixQrCodeCarriesKeyReceiverCityAndAmount() throws Exception {
        sql("UPDATE dados_pix SET chavepix = 'pix@barexemplo.com.br', recebedor = 'Bar Exemplo', cidade = 'Sao Paulo' WHERE id = 1");
        item(1, 3, 2);
        item(1, 5, 1);
        DadosContas dados = dados(contas().get(), "Mesa 01").get();
        dados.findViewById(R.id.fab_encerrar).performClick();
        Encerramento enc = segue(dados, Encerramento.class).get();
        View botao = enc.findViewById(R.id.btnQRCodePix);
        assertEquals(View.VISIBLE, botao.getVisibility());
        // Clearing the first field leaves only the Pix field, so the QR amount is the 40,01 typed
        // there, not the 47,30 total.
        campo(enc, R.id.editValor01, "");
        campo(enc, R.id.editValor04, f(40.01));   // part paid by Pix; this amount's CRC is 0x0C80
        botao.performClick();
        QRCodePix qr = segue(enc, QRCodePix.class).get();

        Bitmap bmp = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_output)).getDrawable()).getBitmap();
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        // The pixels are decoded back with ZXing, so the test checks what a scanner would read,
        // not the string handed to the encoder.
        String lido = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();

        // Expected payload as TLV fields, tags 00 to 62 in order: tag 26 nests the Pix domain and
        // the key, and tag 62 nests the txid "***". It ends with tag 63 and length 04, ready for
        // the CRC.
        String esperado = tlv("00", "01") + tlv("26", tlv("00", "br.gov.bcb.pix") + tlv("01", "pix@barexemplo.com.br"))
                + tlv("52", "0000") + tlv("53", "986") + tlv("54", "40.01") + tlv("58", "BR")
                + tlv("59", "Bar Exemplo") + tlv("60", "Sao Paulo") + tlv("62", tlv("05", "***")) + "6304";
        // The CRC covers everything up to and including "6304" and is appended as four upper-case
        // hex digits.
        assertEquals(esperado + String.format("%04X", crc16(esperado)), lido);
        assertEquals("R$ " + f(40.01), texto(qr, R.id.txtValor));
    }

    @Test
    public void pixQrCodeWithoutPixDataAsksForItAndCloses() {
        sql("DELETE FROM dados_pix");
        // Built directly with the extras the checkout would pass: txid "***" and value 12.5.
        QRCodePix qr = Robolectric.buildActivity(QRCodePix.class,
                new Intent(main, QRCodePix.class).putExtra("txtid", "***").putExtra("valor", 12.5)).setup().get();
        assertEquals("Informe os dados do Pix em menu 3 pontos, Dados Pix.", ShadowToast.getTextOfLatestToast());
        // Without dados_pix the screen says where to fill the data in and finishes.
        assertTrue(qr.isFinishing());
    }

    @Test
    public void closedAccountHistoryListsClosingsAndReprintsTheReceipt() throws Exception {
        // Two closings of João Silva as Encerramento leaves them: ctrreg 2 and 3, closing time, receipt number.
        sql("INSERT INTO comanda (id_conta, id_produto, quantidade, preco, data, ctrreg, controle, enviar) VALUES "
                + "(11, 7, 2, 38, '2024-05-10 12:00:00', 2, '2024-05-10 13:00:00', 7), "
                + "(11, 1, 1, 4, '2024-05-11 12:00:00', 3, '2024-05-11 13:00:00', 8)");
        // Row 5 of the main list opens Outros, and its row 0 opens the list of accounts with
        // closings, where only João Silva has any.
        clica(main, 5);
        Activity outros = segue(main, Outros.class).get();
        clica(outros, 0);
        Contas contas = segue(outros, Contas.class).get();
        assertEquals(Arrays.asList("João Silva"), AppHost.linhas(contas));
        clica(contas, "João Silva");
        Activity encerradas = segue(contas, ContasEncerradas.class).get();
        // One row per closing, labelled by its controle time turned from yyyy-MM-dd to dd/MM/yyyy,
        // oldest first.
        assertEquals(Arrays.asList("Encerramento: 10/05/2024 13:00:00", "Encerramento: 11/05/2024 13:00:00"), AppHost.linhas(encerradas));
        clica(encerradas, 0);
        DadosContas dados = segue(encerradas, DadosContas.class).get();
        assertEquals("Conta encerrada", dados.getTitle().toString());
        assertEquals("João Silva\n10/05/2024 13:00:00", texto(dados, R.id.textView1));
        List<String> linhas = AppHost.linhas(dados);
        assertTrue(linhas.get(0).startsWith("Frango a passarinho"));
        // 2 x 38 + the fixed delivery fee of 5 = 81,00.
        assertTrue(linhas.get(2), linhas.get(2).endsWith("R$  " + f(81)));
        // A closed account can't be closed again, so Encerrar is hidden.
        assertEquals(View.INVISIBLE, dados.findViewById(R.id.fab_encerrar).getVisibility());

        dados.findViewById(R.id.fab_cupom).performClick();
        // The neutral button of the receipt dialog hands the receipt on; here it shows up as a
        // started wa.me intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String uri = shadowOf(dados).getNextStartedActivity().getDataString();
        assertTrue(uri, uri.startsWith("https://wa.me/5511999990001?text="));
        // The text after "text=" is URL-decoded back into the receipt.
        String cupom = URLDecoder.decode(uri.substring(uri.indexOf("text=") + 5), "UTF-8");
        // The receipt number comes from the closing's enviar value, so 7 shows as 007, and only
        // that closing's items are listed.
        assertTrue(cupom, cupom.contains("N: 007") && cupom.contains("Frango a passarinho") && !cupom.contains("Água"));
        assertFalse(cupom, cupom.contains("N: 001"));
        // A reprint takes no new number from locais.numero_cupom.
        assertEquals("0", AppHost.consulta("SELECT numero_cupom FROM locais WHERE id = 1"));
    }

    @Test
    public void accountWithoutClosingsShowsNoMovementAndCloses() {
        // Built directly with the intent the accounts list would send, for Mesa 01, which has no
        // closings.
        Intent it = new Intent(main, ContasEncerradas.class).putExtra("origem", Const.ORIGEM_CONTASENCERR).putExtra("id_conta", 1).putExtra("conta", "Mesa 01");
        Activity encerradas = Robolectric.buildActivity(ContasEncerradas.class, it).setup().get();
        assertEquals(main.getString(R.string.semmovimento), ShadowToast.getTextOfLatestToast());
        assertTrue(encerradas.isFinishing());
    }

    @Test
    public void searchedAccountOpensItsOwnEditorOnLongPress() {
        item(1, 3, 1);
        item(11, 7, 1);     // listed after Mesa 01
        Contas contas = contas().get();
        contas.findViewById(R.id.textView1).performClick();
        // Typing "Jo" in the search field filters the list to João Silva alone.
        campo(contas, R.id.inputSearch, "Jo");
        assertEquals(Arrays.asList("João Silva"), AppHost.linhas(contas));
        ListView l = contas.findViewById(R.id.listView1);
        // The long press is at position 0 of the filtered list, where Mesa 01 was before the
        // filter, so opening AlteraCliente shows the position maps to the searched row.
        l.getOnItemLongClickListener().onItemLongClick(l, l.getAdapter().getView(0, null, l), 0, 0);
        assertEquals(AlteraCliente.class.getName(), shadowOf(contas).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readingAnAccountAgainCountsItsServiceOnce() {
        item(1, 3, 2);      // 18,00 -> service 1,80
        LerComanda ler = new LerComanda(main, 10, 1, 0);
        String sql = "SELECT cmd.id, cmd.quantidade, pro.nome, cmd.preco, pro.unidade, cmd.taxaservico, pro.taxaservico "
                + "FROM comanda AS cmd INNER JOIN produtos AS pro ON pro.id = cmd.id_produto WHERE cmd.ctrreg = 1 AND cmd.id_conta = 1";
        // The same account is read twice on one LerComanda; the service must not add up across the
        // calls to 3,60.
        ler.lerDados(sql, null);
        List<String> linhas = Arrays.asList(ler.lerDados(sql, null));
        assertEquals(1.8, ler.totalServico(), 0.001);
        // The last line is the total, 18,00 + 1,80.
        assertTrue(linhas.get(linhas.size() - 1), linhas.get(linhas.size() - 1).endsWith("R$  " + f(19.8)));
    }

    // ---- helpers

    private Encerramento encerramento(String conta) {
        DadosContas dados = dados(contas().get(), conta).get();
        dados.findViewById(R.id.fab_encerrar).performClick();
        return segue(dados, Encerramento.class).get();
    }

    private void item(int conta, int produto, double quant) {
        segundos++;
        // Inserts one item of the product at that product's current price, stamped now plus
        // segundos, and marks the account open; both are given by id.
        sql("INSERT INTO comanda (id_conta, id_produto, quantidade, preco, data, ctrreg) SELECT " + conta + ", id, " + quant
                        + ", preco, datetime('now', '+" + segundos + " seconds'), 1 FROM produtos WHERE id = " + produto,
                "UPDATE contas SET aberta = 1 WHERE id = " + conta);
    }

    /**
     * Parses the single value the query returns.
     */
    private static double numero(String sql) {
        return Double.parseDouble(AppHost.consulta(sql));
    }

    /**
     * Row 1 of the main list opens the list of open accounts.
     */
    private ActivityController<Contas> contas() {
        clica(main, 1);
        return segue(main, Contas.class);
    }

    private ActivityController<DadosContas> dados(Contas contas, String conta) {
        clica(contas, conta);
        return segue(contas, DadosContas.class);
    }

    /**
     * Checks that the next started intent targets cls, then builds that Activity from the same
     * intent, so its extras reach it.
     */
    private static <T extends Activity> ActivityController<T> segue(Activity de, Class<T> cls) {
        Intent it = shadowOf(de).getNextStartedActivity();
        assertEquals(cls.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(cls, it).setup();
    }

    private static void clica(Activity a, int pos) {
        ListView l = a.findViewById(R.id.listView1);
        // The click passes a view from the adapter, as a tap on that row would.
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
    }

    private static void clica(Activity a, String nome) {
        // The position comes from the row texts the list shows.
        clica(a, AppHost.linhas(a).indexOf(nome));
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void campo(Activity a, int id, String valor) {
        ((EditText) a.findViewById(id)).setText(valor);
    }

    /** Presses Receber and confirms the closing in the yes/no dialog. */
    private static void confirma(Encerramento enc) {
        enc.findViewById(R.id.btnreceber).performClick();
        // Idles so the yes/no dialog is showing before its Yes button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles again, so the work posted by Yes has run before the test reads the database.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String f(double v) {
        // Uses the app's own FormatoDecimal, so expected amounts match the screen text whatever
        // separator it uses.
        return FormatoDecimal.formata(v);
    }

    private static String tlv(String id, String v) {
        // One field as id, two-digit length, value; tlv("58", "BR") gives "5802BR".
        return id + String.format("%02d", v.length()) + v;
    }

    private static int crc16(String s) {     // CRC-16/CCITT-FALSE, as the BR Code defines it
        // Starts at 0xFFFF; each byte is XORed into the high byte, then eight steps shift left,
        // XORing 0x1021 whenever bit 15 was set.
        int crc = 0xFFFF;
        // getBytes uses the default charset; the payloads here are ASCII, one byte per character.
        for (byte b : s.getBytes()) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        // Bits shifted above bit 15 never reach the lower 16, so masking at the end gives the
        // 16-bit result.
        return crc & 0xFFFF;
    }
}
