/*
 * Robolectric tests of multi-user mode. In setUp each test starts a server on a fresh temporary
 * database file, registers the device under the first Const.TAM_ID_DISP characters of
 * AppHost.ANDROID_ID, stores the server's address in the local parametros row, and restarts
 * MainActivity so it reads that row. Tests then drive the screens through list clicks, dialog
 * buttons and menu items. They compare rows on the server (srv.consulta) with rows in the local
 * db_comanda.db (AppHost.consulta). The main looper is idled before each UI step, so posted work
 * and dialogs are in place when the next click is made.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import servidor.ServidorStandIn;

/** Multi-user work against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // all of Cadastros' rows on screen
public class MultiUserTest {

    /**
     * The server started in setUp for each test and stopped in tearDown.
     */
    private ServidorStandIn srv;
    /**
     * Kept so the timer test can pause and resume the running main screen.
     */
    private ActivityController<MainActivity> ctl;
    /**
     * Path of the server's database file. The migration test also looks for its ".bak" backup next
     * to it.
     */
    private File arquivo;
    /**
     * The current main screen. It is replaced whenever a test restarts MainActivity to reread
     * settings.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.prepara(true);
        wifi(true);
        // createTempFile only reserves a unique name. The file is deleted, so the server is handed
        // a path with no file at it.
        arquivo = File.createTempFile("servidor", ".db");
        arquivo.delete();
        srv = new ServidorStandIn(arquivo.getPath());
        srv.registra(AppHost.ANDROID_ID.substring(0, Const.TAM_ID_DISP));
        // The port that inicia returns is the one written into parametros below.
        int porta = srv.inicia(0);
        Robolectric.buildActivity(MainActivity.class).setup();               // creates db_comanda.db
        sql("UPDATE parametros SET ip = '127.0.0.1', porta = ?, tipo_verif = 1 WHERE id = 1", porta);
        ctl = Robolectric.buildActivity(MainActivity.class).setup();         // reads the server settings
        main = ctl.get();
    }

    @After
    public void tearDown() throws Exception {
        srv.para();
    }

    /**
     * Opens the local database for each statement and closes it with try-with-resources, so a
     * change is on disk before the next screen reads it. The args fill the ? placeholders in
     * order.
     */
    private static void sql(String s, Object... args) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(Const.DB_PATH + "db_comanda.db", null,
                SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL(s, args);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so the list and the effects of any earlier click are settled, then clicks row
     * pos and follows the intent this starts.
     */
    private static <T extends Activity> T abre(Activity a, int pos, Class<T> cls) {
        idle();
        shadowOf((ListView) a.findViewById(R.id.listView1)).performItemClick(pos);
        return segue(a, cls);
    }

    /** Presses "Yes" on the latest dialog, then returns the next one's message. */
    private static String sim() {
        // Idled before the click so the dialog being answered has been shown, and after it so the
        // next dialog has been shown.
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return mensagem();
    }

    private static String mensagem() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Asserts that the next started intent targets cls, so a wrong screen fails here instead of in
     * a later lookup. It then builds that screen with setup.
     */
    private static <T extends Activity> T segue(Activity a, Class<T> cls) {
        idle();
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(cls, it).setup().get();
    }

    private static void texto(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void menu(Activity a, int id) {
        shadowOf(a).clickMenuItem(id);
        idle();
    }

    /** Cadastros row 0, "Atualizar DB local", confirmed. */
    private void atualiza() {
        // Main row 3 is Cadastros. Confirming must end in the msg_db_atualizado dialog.
        Cadastros cad = abre(main, 3, Cadastros.class);
        shadowOf((ListView) cad.findViewById(R.id.listView1)).performItemClick(0);
        assertEquals(cad.getString(R.string.msg_db_atualizado), sim());
    }

    /** The device's row on the server, copied by "Atualizar DB local" and read at the next start. */
    private void dispositivo(String sets) throws Exception {
        // sets is pasted into the UPDATE as a SET clause, for example "check1 = 0". The update
        // copies the row, and the new main screen reads it at start.
        srv.executa("UPDATE dispositivos SET " + sets);
        atualiza();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void item(int conta, int produto, double quant, int ctrreg, String data) throws Exception {
        // data is an SQL expression pasted into the statement, such as datetime('now',
        // 'localtime') or a quoted literal, while the other values are bound as strings. The price
        // is taken from the product's row on the server. For example, item(1, 3, 2, 1, ...) puts
        // quantity 2 of product 3 on account 1, and the second statement marks that account open.
        srv.executa("INSERT INTO comanda (id_conta, id_produto, quantidade, preco, data, ctrreg) SELECT ?, id, ?, preco, "
                + data + ", ? FROM produtos WHERE id = ?", "" + conta, "" + quant, "" + ctrreg, "" + produto);
        srv.executa("UPDATE contas SET aberta = 1 WHERE id = ?", "" + conta);
    }

    @Test
    public void updateLocalDbCopiesServerRows() throws Exception {
        // Changes to the server that only the update can bring to the local database.
        srv.executa("UPDATE produtos SET nome = 'Chope', preco = 12 WHERE id = 3");
        srv.executa("INSERT INTO grupos (id, nome, controle) VALUES (3, 'Doces', 3)");
        atualiza();
        assertEquals("Chope|12.0", AppHost.consulta("SELECT nome || '|' || preco FROM produtos WHERE id = 3"));
        assertEquals("Doces", AppHost.consulta("SELECT nome FROM grupos WHERE id = 3"));
        // The update also sets this static flag so that settings are reread.
        assertTrue(MainActivity.reiniciar_configuracoes);
    }

    private Activity produto(int conta, int grupo, int produto, Class<? extends Activity> cls) {
        // Follows main row 0 to Contas, then the account row, the group row and the product row.
        // The last screen's class depends on settings: tests that set opcaoform1 = 1 expect
        // Quantidade2, and the others expect Quantidade1.
        return abre(abre(abre(abre(main, 0, Contas.class), conta, Grupos.class), grupo, Produtos.class), produto, cls);
    }

    @Test
    public void orderOnQuantidade2IsWrittenOnTheServer() throws Exception {
        // opcaoform1 is read at start, hence the restart.
        sql("UPDATE parametros SET opcaoform1 = 1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity q = produto(0, 0, 0, Quantidade2.class);
        texto(q, R.id.editQuantidade, "2");
        q.findViewById(R.id.btnSalvar).performClick();
        // Account row 0 is account 1. The row is on the server with the server's price, ctrreg 1
        // and enviar 0, and no local ctrreg 1 row is left, while the local account is marked open.
        assertEquals("1|3|2.0|9.0|1|0", srv.consulta("SELECT id_conta || '|' || id_produto || '|' || quantidade"
                + " || '|' || preco || '|' || ctrreg || '|' || enviar FROM comanda WHERE ctrreg = 1"));
        assertEquals("0", AppHost.consulta("SELECT COUNT(*) FROM comanda WHERE ctrreg = 1"));
        assertEquals("1", AppHost.consulta("SELECT aberta FROM contas WHERE id = 1"));
    }

    /** A kitchen order keeps a local copy too; the list and the item screen still use the server's row. */
    @Test
    public void kitchenOrderOnQuantidade2KeepsTheServersId() throws Exception {
        // A row already on the server for account 2, so the new order is not the server's only
        // comanda row.
        item(2, 3, 1, 1, "datetime('now', 'localtime')");
        sql("UPDATE parametros SET opcaoform1 = 1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity q = produto(0, 1, 0, Quantidade2.class);                          // Batata frita, kitchen
        texto(q, R.id.editQuantidade, "2");
        q.findViewById(R.id.btnSalvar).performClick();
        // The kitchen order also keeps a local copy, marked pendente = 1.
        assertEquals("1", AppHost.consulta("SELECT COUNT(*) FROM comanda WHERE ctrreg = 1 AND pendente = 1"));
        AlteraComanda ac = abre(q, 0, AlteraComanda.class);
        // Row 0 of the list opens AlteraComanda. Its "id" extra must be the server's id for
        // product 5, not a local one.
        assertEquals(srv.consulta("SELECT id FROM comanda WHERE id_produto = 5"), "" + ac.getIntent().getIntExtra("id", 0));
        assertEquals("2.0", ((EditText) ac.findViewById(R.id.editQuant)).getText().toString());
    }

    @Test
    public void orderOnQuantidade1IsSentLater() throws Exception {
        // Account row 1 is account 2. Saving only stores the order locally with enviar = 1, and
        // nothing reaches the server until Enviar is pressed.
        Activity q = produto(1, 0, 0, Quantidade1.class);
        texto(q, R.id.editQuantidade, "3");
        q.findViewById(R.id.btnSalvar).performClick();
        assertEquals("1", AppHost.consulta("SELECT enviar FROM comanda WHERE ctrreg = 1 AND id_conta = 2"));
        assertEquals(null, srv.consulta("SELECT id FROM comanda WHERE ctrreg = 1"));
        q.findViewById(R.id.btnEnviar).performClick();
        assertEquals(q.getString(R.string.msg_comanda_enviada), mensagem());
        assertEquals("2|3|3.0", srv.consulta("SELECT id_conta || '|' || id_produto || '|' || quantidade"
                + " FROM comanda WHERE ctrreg = 1"));
        // After the send, no local row is still waiting to be sent.
        assertEquals("0", AppHost.consulta("SELECT COUNT(*) FROM comanda WHERE enviar = 1"));
    }

    /** Taken while Wi-Fi is off: kept locally, then sent by the main screen's 6-s timer once it is back. */
    @Test
    public void orderTakenOfflineIsSentByTheTimer() throws Exception {
        sql("UPDATE parametros SET opcaoform1 = 1");
        // ctl is replaced, so the pause and resume below act on this restarted screen.
        main = (ctl = Robolectric.buildActivity(MainActivity.class).setup()).get();
        wifi(false);
        Activity q = produto(2, 0, 0, Quantidade2.class);
        q.findViewById(R.id.btnSalvar).performClick();
        // Offline, the order stays local with enviar = 1, and the server has nothing.
        assertEquals("3|1|1", AppHost.consulta("SELECT id_conta || '|' || enviar || '|' || ctrreg FROM comanda WHERE ctrreg = 1"));
        assertNull(srv.consulta("SELECT id FROM comanda WHERE ctrreg = 1"));

        wifi(true);
        // Resuming the screen runs its timer again. Sleeping TEMPORIZAR plus 2000 ms gives it a
        // tick with margin, and idle runs the work that tick posted.
        ctl.pause().resume();                          // back on the main screen
        Thread.sleep(MainActivity.TEMPORIZAR + 2000);
        idle();
        assertEquals("3|3|1.0", srv.consulta("SELECT id_conta || '|' || id_produto || '|' || quantidade FROM comanda WHERE ctrreg = 1"));
        assertEquals("0", AppHost.consulta("SELECT COUNT(*) FROM comanda WHERE enviar = 1"));
        // The static pending flag is cleared once the rows have been sent.
        assertFalse(MainActivity.comanda_pendente);
    }

    /** The kitchen prints on this phone's Wi-Fi printer; its copy is for a USB printer, which only the server reaches. */
    @Test
    public void kitchenOrderIsFinishedThoughItsCopyIsForAUsbPrinter() throws Exception {
        // A loopback socket with a backlog of 1 acts as the Wi-Fi printer. Its port goes into
        // printer 1, which uses imprimirvia 0. Printer 2 is the USB printer, location 3 prints to
        // it, and location 2 replicates its orders to location 3.
        try (ServerSocket impressora = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            srv.executa("UPDATE impressoras SET imprimirvia = 0, ip = '127.0.0.1', porta = ? WHERE id = 1", "" + impressora.getLocalPort());
            srv.executa("INSERT INTO impressoras (id, nome, imprimirvia) VALUES (2, 'Caixa USB', 3)");
            srv.executa("INSERT INTO locais (id, nome, id_impressora, enviar_relatorio) VALUES (3, 'Balcão', 2, 1)");
            srv.executa("UPDATE locais SET replicar = 3 WHERE id = 2");
            Activity q = produto(0, 1, 0, Quantidade1.class);                      // Batata frita, kitchen
            q.findViewById(R.id.btnSalvar).performClick();
            q.findViewById(R.id.btnEnviar).performClick();
            // accept fails after 5 s instead of hanging when nothing is printed.
            impressora.setSoTimeout(5000);
            try (Socket s = impressora.accept()) {
                // readAllBytes returns once the app closes the connection, so the whole printed
                // text is checked.
                String impresso = new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(impresso, impresso.contains("- PEDIDO 0001 ") && impresso.contains(" Batata frita"));
            }
            // The order is numbered and no longer pending, both on the server and locally, even
            // though its copy goes to a printer this device cannot reach.
            assertEquals("1|0", srv.consulta("SELECT pedido || '|' || pendente FROM comanda WHERE id_produto = 5"));
            assertEquals("1|0", AppHost.consulta("SELECT pedido || '|' || pendente FROM comanda WHERE id_produto = 5"));
        }
    }

    /** A second send counts only its own rows. */
    @Test
    public void eachSendOfPendingRowsCountsAfresh() throws Exception {
        // A single EnviaPendencias is reused. Each round adds one pending row and sends it, so a
        // count of 1 both times shows the count does not carry over. The server ends with both
        // rows.
        EnviaPendencias envia = new EnviaPendencias(main);
        for (int id = 500; id <= 501; id++) {
            sql("INSERT INTO comanda (id, id_conta, id_produto, quantidade, preco, data, enviar, ctrreg) VALUES "
                    + "(" + id + ", 5, 1, 1, 4, datetime('now', 'localtime'), 1, 1)");
            assertTrue(envia.enviaDados(0));
            assertEquals(1, envia.quantRegistrosEnviados());
        }
        assertEquals("2", srv.consulta("SELECT COUNT(*) FROM comanda WHERE ctrreg = 1"));
    }

    /** A row left unsent for 40 minutes is dropped, not sent. */
    @Test
    public void staleOrderIsDroppedInsteadOfSent() throws Exception {
        // Dated 41 minutes ago, just past the 40-minute limit.
        sql("INSERT INTO comanda (id, id_conta, id_produto, quantidade, preco, data, enviar, ctrreg) VALUES "
                + "(500, 5, 1, 1, 4, datetime('now', 'localtime', '-41 minutes'), 1, 1)");
        Activity q = produto(1, 0, 0, Quantidade1.class);
        q.findViewById(R.id.btnEnviar).performClick();
        assertNull(srv.consulta("SELECT id FROM comanda WHERE ctrreg = 1"));
        // The stale row is kept locally but with enviar and ctrreg both 0, and the server never
        // receives it.
        assertEquals("0|0", AppHost.consulta("SELECT enviar || '|' || ctrreg FROM comanda WHERE id = 500"));
    }

    // ---------- registers: on the server, and copied to the local database

    @Test
    public void productAddedOnServerAndCopiedLocally() throws Exception {
        atualiza();                                   // the local spare rows the copy updates
        Activity lista = abre(abre(main, 3, Cadastros.class), 1, CadastroProdutos.class);
        lista.findViewById(R.id.fab).performClick();
        AlteraProduto alt = segue(lista, AlteraProduto.class);
        texto(alt, R.id.editProduto, "Pastel");
        // Typed with a decimal comma and stored as 12.5. Spinner position 1 is group id 2.
        texto(alt, R.id.editPreco, "12,50");
        ((Spinner) alt.findViewById(R.id.spinner1)).setSelection(1);
        menu(alt, R.id.action_salvar);
        // The server assigns the id, and the local copy must carry the same id with the same
        // values.
        String id = srv.consulta("SELECT id FROM produtos WHERE nome = 'Pastel' AND ctrreg = 1");
        assertEquals("Pastel|12.5|2|1", AppHost.consulta("SELECT nome || '|' || preco || '|' || id_grupo || '|' || ctrreg"
                + " FROM produtos WHERE id = ?", id));
    }

    @Test
    public void tableAddedOnServerAndCopiedLocally() throws Exception {
        atualiza();
        Activity lista = abre(abre(main, 3, Cadastros.class), 2, CadastroContas.class);
        lista.findViewById(R.id.fab).performClick();
        AlteraConta alt = segue(lista, AlteraConta.class);
        texto(alt, R.id.editNome, "Varanda");
        // Stored as taxaservico 8.0.
        texto(alt, R.id.editTxServ, "8");
        menu(alt, R.id.action_salvar);
        String id = srv.consulta("SELECT id FROM contas WHERE nome = 'Varanda' AND ctrreg = 1");
        assertEquals("Varanda|8.0|1", AppHost.consulta("SELECT nome || '|' || taxaservico || '|' || ctrreg FROM contas WHERE id = ?", id));
    }

    /** A bar with one group adds a second: the local copy is an insert, the first group stays. */
    @Test
    public void groupAddedOnServerAndCopiedLocally() throws Exception {
        // Group 2 is removed on both sides, leaving one group, so the new group takes id 2 and the
        // local copy has to insert it after Bebidas.
        srv.executa("DELETE FROM grupos WHERE id = 2");
        sql("DELETE FROM grupos WHERE id = 2");
        Activity lista = abre(abre(main, 3, Cadastros.class), 4, CadastroGrupos.class);
        lista.findViewById(R.id.fab).performClick();
        AlteraGrupo alt = segue(lista, AlteraGrupo.class);
        texto(alt, R.id.editNome, "Doces");
        menu(alt, R.id.action_salvar);
        assertEquals("Doces", srv.consulta("SELECT nome FROM grupos WHERE id = 2"));
        assertEquals("Bebidas,Doces", AppHost.consulta("SELECT group_concat(nome) FROM (SELECT nome FROM grupos ORDER BY id)"));
    }

    @Test
    public void printerAddedOnServerAndCopiedLocally() throws Exception {
        Activity lista = abre(abre(main, 3, Cadastros.class), 5, CadastroImpressora.class);
        lista.findViewById(R.id.fab).performClick();
        AlteraImpressora alt = segue(lista, AlteraImpressora.class);
        ((RadioButton) alt.findViewById(R.id.radioButton4)).setChecked(true);
        texto(alt, R.id.editPrinterName, "Caixa USB");
        menu(alt, R.id.action_salvar);
        assertEquals("Caixa USB|3", srv.consulta("SELECT nome || '|' || imprimirvia FROM impressoras WHERE id = 2"));
        assertEquals("Caixa USB|3", AppHost.consulta("SELECT nome || '|' || imprimirvia FROM impressoras WHERE id = 2"));
    }

    @Test
    public void locationAddedOnServerAndCopiedLocally() throws Exception {
        Activity lista = abre(abre(main, 3, Cadastros.class), 6, CadastroLocais.class);
        lista.findViewById(R.id.fab).performClick();
        AlteraLocal alt = segue(lista, AlteraLocal.class);
        // A location saved with only a name gets printer 1 and id 3 on both sides.
        texto(alt, R.id.editNome, "Bar");
        menu(alt, R.id.action_salvar);
        assertEquals("Bar|1", srv.consulta("SELECT nome || '|' || id_impressora FROM locais WHERE id = 3"));
        assertEquals("Bar|1", AppHost.consulta("SELECT nome || '|' || id_impressora FROM locais WHERE id = 3"));
    }

    // ---------- accounts, receipt, report: printed through the server when the device does not print

    @Test
    public void accountViewedAndReceiptPrintedByTheServer() throws Exception {
        item(1, 3, 2, 1, "datetime('now', 'localtime')");
        // check1 = 0 on the device's row makes the app stop printing locally, so the receipt goes
        // through the server.
        dispositivo("check1 = 0");
        assertFalse(MainActivity.imprimir_local);
        DadosContas dados = abre(abre(main, 1, Contas.class), 0, DadosContas.class);
        assertEquals(1 + 2, ((ListView) dados.findViewById(R.id.listView1)).getAdapter().getCount());
        dados.findViewById(R.id.fab_cupom).performClick();
        // Confirms printing the receipt.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The server records one print job, and element 1 is its text.
        assertEquals(1, srv.impressos().size());
        String cupom = srv.impressos().get(0)[1];
        assertTrue(cupom, cupom.startsWith("Bar Exemplo") && cupom.contains("Mesa 01") && cupom.contains("Cerveja long neck"));
        // The server updates the account and the location's receipt counter.
        assertEquals("2|1", srv.consulta("SELECT aberta || '|' || numerocupom FROM contas WHERE id = 1"));
        assertEquals("1", srv.consulta("SELECT numero_cupom FROM locais WHERE id = 1"));
    }

    @Test
    public void accountClosedOnTheServer() throws Exception {
        item(1, 3, 2, 1, "datetime('now', 'localtime')");
        // The local account is opened too, as it is on the server after item.
        sql("UPDATE contas SET aberta = 1 WHERE id = 1");
        DadosContas dados = abre(abre(main, 1, Contas.class), 0, DadosContas.class);
        dados.findViewById(R.id.fab_encerrar).performClick();
        Encerramento enc = segue(dados, Encerramento.class);
        texto(enc, R.id.editValor01, "20");
        // Pays 20 on the closing screen, and sim confirms.
        enc.findViewById(R.id.btnreceber).performClick();
        sim();
        // Closing moves every row of the account to ctrreg 2 on the server, fills the cash balance
        // row, and closes the account both on the server and locally.
        assertEquals("2", srv.consulta("SELECT group_concat(DISTINCT ctrreg) FROM comanda WHERE id_conta = 1"));
        assertEquals("19.8|1.8", srv.consulta("SELECT round(valor1, 2) || '|' || round(valor10, 2) FROM saldocaixa WHERE id = 1"));
        assertEquals("0", srv.consulta("SELECT aberta FROM contas WHERE id = 1"));
        assertEquals("0", AppHost.consulta("SELECT aberta FROM contas WHERE id = 1"));
    }

    @Test
    public void salesReportPrintedByTheServer() throws Exception {
        // A fixed date inside the period typed below, so the report includes this sale.
        item(2, 3, 2, 2, "'2024-01-10 12:00:00'");
        dispositivo("check1 = 0");
        SelecPeriodo periodo = abre(abre(main, 4, Relatorios.class), 0, SelecPeriodo.class);
        texto(periodo, R.id.editDataIni, "01/01/2024");
        texto(periodo, R.id.editDataFim, "31/01/2024");
        periodo.processar_Click(null);         // the "Processar" button's onClick
        ResumoVendas resumo = segue(periodo, ResumoVendas.class);
        resumo.findViewById(R.id.fab_cupom).performClick();
        sim();
        // Printed once, through the server, since check1 = 0.
        assertEquals(1, srv.impressos().size());
        assertTrue(srv.impressos().get(0)[1], srv.impressos().get(0)[1].contains("Cerveja long neck"));
    }

    // ---------- others: compact, migrate

    @Test
    public void compactingReachesTheServer() throws Exception {
        atualiza();                                   // the link was checked
        Outros outros = abre(main, 5, Outros.class);
        // Outros row 5 compacts the database, and the server is reached after confirmation.
        shadowOf((ListView) outros.findViewById(R.id.listView1)).performItemClick(5);
        sim();
        assertEquals("DB Server -> " + outros.getString(R.string.msg_compactdb_sucesso), ShadowToast.getTextOfLatestToast());
        // The server's last request carries the field 90, framed by SEP_CHAR_179 separators.
        assertTrue(srv.ultimoPedido(), srv.ultimoPedido().contains(Const.SEP_CHAR_179 + "90" + Const.SEP_CHAR_179));
    }

    /** Server to the single-user database, after the access password said "Yes". */
    @Test
    public void migrationServerToLocal() throws Exception {
        // The single-user database file that the migration writes into, started as a copy of the
        // current local database.
        Files.copy(Paths.get(Const.DB_PATH + "db_comanda.db"), Paths.get(Const.DB_PATH + "db_comanda_x.db"));
        // Account 4, product 2, quantity 3, read back below as "4|3.0".
        item(4, 2, 3, 1, "datetime('now', 'localtime')");
        atualiza();                                   // the link was checked
        MigrarDados mig = migrar(R.id.btnServerToLocal);
        assertEquals(mig.getString(R.string.msg_finalsvtolc), mensagem());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(Const.DB_PATH + "db_comanda_x.db", null, SQLiteDatabase.OPEN_READONLY);
             android.database.Cursor c = db.rawQuery("SELECT id_conta || '|' || quantidade FROM comanda WHERE ctrreg = 1", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("4|3.0", c.getString(0));
        }
    }

    /** Local to server, behind the master password: the server is backed up, then takes the local rows. */
    @Test
    public void migrationLocalToServer() throws Exception {
        atualiza();
        // A local change that only the migration can carry to the server.
        sql("UPDATE produtos SET nome = 'Chope' WHERE id = 3");
        MigrarDados mig = migrar(R.id.btnLocalToServer1);
        assertEquals(mig.getString(R.string.msg_finallctosv), mensagem());
        assertEquals("Chope", srv.consulta("SELECT nome FROM produtos WHERE id = 3 AND ctrreg = 1"));
        // The server database is backed up next to its file before it takes the local rows.
        assertTrue(new File(arquivo.getPath() + ".bak").exists());
    }

    /** The second option reads the single-user database; on a phone that never had one, the error is shown. */
    @Test
    public void migrationFromAMissingSingleUserDatabaseShowsTheError() throws Exception {
        atualiza();
        MigrarDados mig = migrar(R.id.btnLocalToServer2);
        // The error dialog is titled "Erro", yet LerLocal still reads this device's local
        // database.
        assertEquals("Erro", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("Bar Exemplo", new LerLocal(mig).lerColuna("SELECT empresa FROM parametros WHERE id = 1", null));
    }

    /** Outros row 8, a migration button confirmed, the Password screen's "Yes", then the last confirmation. */
    private MigrarDados migrar(int botao) {
        // Outros row 8 opens MigrarDados. The first sim confirms the chosen button, the Password
        // screen's result is fed back as "Yes", and the last sim confirms once more.
        MigrarDados mig = abre(abre(main, 5, Outros.class), 8, MigrarDados.class);
        mig.findViewById(botao).performClick();
        sim();
        Intent senha = shadowOf(mig).getNextStartedActivity();
        assertEquals(Password.class.getName(), senha.getComponent().getClassName());
        shadowOf(mig).receiveResult(senha, Activity.RESULT_OK, new Intent().putExtra("result", "Yes"));
        sim();
        return mig;
    }

    /** The SQL console's server button with a stored-procedure call that lacks its ":" reports it. */
    @Test
    public void sqlConsoleReportsAMalformedProcedureCall() {
        // Built directly, without navigating from the main screen.
        AjustaBancoDados tela = Robolectric.buildActivity(AjustaBancoDados.class).setup().get();
        texto(tela, R.id.editText1, "exec_sp=5");
        // Called as the button's onClick would be.
        tela.salvarServer_Click(null);
        assertTrue(((TextView) tela.findViewById(R.id.textView3)).getText().toString().startsWith("Erro "));
    }

    // ---------- settings and access flags

    @Test
    public void globalSettingsAreTheServers() throws Exception {
        // A value changed only on the server, to show the settings screen reads the server's row.
        srv.executa("UPDATE parametros SET empresa = 'Bar do Servidor' WHERE id = 1");
        menu(main, R.id.menu_config_global);
        ConfiguracaoGlobal cfg = segue(main, ConfiguracaoGlobal.class);
        assertEquals("Bar do Servidor", ((EditText) cfg.findViewById(R.id.editNomeEmpresa)).getText().toString());
        texto(cfg, R.id.editNomeEmpresa, "Bar Novo");
        texto(cfg, R.id.editQuantDias, "10");
        menu(cfg, R.id.action_salvar);
        // Saving writes to the server. The local row keeps its company name but gets num1 = 10.
        assertEquals("Bar Novo|10", srv.consulta("SELECT empresa || '|' || num1 FROM parametros WHERE id = 1"));
        assertEquals("Bar Exemplo|10", AppHost.consulta("SELECT empresa || '|' || num1 FROM parametros WHERE id = 1"));
    }

    /**
     * check2 (accounts) and check10 (others) set on the server grey their rows after the update and a restart,
     * also a row tapped once the list has scrolled.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land") // a phone on its side: the main list scrolls
    public void accessFlagsComeFromTheServer() throws Exception {
        // Both flags are copied into the local dispositivos row before the restart.
        dispositivo("check2 = 1, check10 = 1");
        assertEquals("1", AppHost.consulta("SELECT check2 FROM dispositivos WHERE id_dispositivo = 'a1b2c3d4'"));
        idle();
        ListView lista = main.findViewById(R.id.listView1);
        // Row 1, accounts, is refused with a dialog, and no activity starts.
        shadowOf(lista).performItemClick(1);
        assertEquals(main.getString(R.string.msg_acesso_negado), mensagem());
        assertNull(shadowOf(main).getNextStartedActivity());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Scrolls the list, and the check below proves it actually scrolled.
        lista.setSelection(5);
        idle();
        assertTrue(lista.getFirstVisiblePosition() > 0);
        // Position 5 is an adapter position, so the "others" row is still refused after scrolling.
        shadowOf(lista).performItemClick(5);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(main.getString(R.string.msg_acesso_negado), mensagem());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
