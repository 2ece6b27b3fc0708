package br.com.alnerel.comanda_bar_cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.alnerel.comanda_bar_cliente.AppHost.wifi;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import classes.ConfereDados;
import servidor.ServidorStandIn;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    /**
     * Splits the check prefix from the rest of a request, as read back through srv.ultimoPedido.
     */
    private static final String S = Const.SEP_CHAR_179;
    private ServidorStandIn srv;
    private int porta;
    private MainActivity main;
    private ServerSocket rele;

    @Before
    public void setUp() throws Exception {
        AppHost.prepara(true);
        wifi(true);
        File db = File.createTempFile("servidor", ".db");
        db.delete();
        srv = new ServidorStandIn(db.getPath());
        // inicia(0) returns the port actually bound, which configura writes into the settings.
        porta = srv.inicia(0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Closing the relay also ends its thread, whose next accept fails.
        srv.para();
        if (rele != null) rele.close();
    }

    @Test
    public void settingsSavedAndLinkTestAnswered() {
        // A working link gives the success title and message, sets the static flag, and stores ip
        // and port in parametros row 1.
        AlertDialog d = configura(porta, R.string.c15_sem_verif);
        assertEquals("Comunicação OK", shadowOf(d).getTitle().toString());
        assertEquals(main.getString(R.string.c14_msg_comun_ok), shadowOf(d).getMessage().toString());
        assertTrue(MainActivity.comunic_server_Ok);
        assertEquals("127.0.0.1:" + porta, AppHost.consulta("SELECT ip || ':' || porta FROM parametros WHERE id = 1"));
    }

    @Test
    public void stoppedServerGivesTheFailureMessage() throws Exception {
        // The port no longer answers, so the link test fails. The failure message may carry more
        // text after its fixed start.
        srv.para();
        AlertDialog d = configura(porta, R.string.c15_sem_verif);
        assertEquals("Falha na comunicação", shadowOf(d).getTitle().toString());
        assertTrue(shadowOf(d).getMessage().toString().startsWith(main.getString(R.string.c14_msg_comun_falhou)));
        assertTrue(!MainActivity.comunic_server_Ok);
    }

    @Test
    public void unregisteredDeviceIsToldSoOnUpdateLocalDb() {
        // The device is never registered here. Main row 3 opens Cadastros, and its row 0 asks for
        // confirmation before it contacts the server.
        configura(porta, R.string.c15_sem_verif);
        shadowOf((ListView) main.findViewById(R.id.listView1)).performItemClick(3);
        Intent it = shadowOf(main).getNextStartedActivity();
        Cadastros cad = Robolectric.buildActivity(Cadastros.class, it).setup().get();
        shadowOf((ListView) cad.findViewById(R.id.listView1)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cadastro de dispositivos", shadowOf(d).getTitle().toString());
        assertEquals("Dispositivo não cadastrado no servidor!", shadowOf(d).getMessage().toString());
    }

    /** Each verification label gives its check prefix, and the data comes back whole. */
    @Test
    public void checkPrefixesRoundTrip() throws Exception {
        // Registers the device so the server answers the reads below.
        srv.registra("a1b2c3d4");
        int[] rotulos = {R.string.c15_sem_verif, R.string.c15_com_verif, R.string.c15_so_no_retorno};
        for (int rotulo : rotulos) {
            configura(porta, rotulo);
            assertEquals("Bebidas", new LerServidor(main).lerColuna("SELECT nome FROM grupos WHERE id = ?", new String[]{"1"}));
            // The check prefix is everything before the first separator.
            String pedido = srv.ultimoPedido(), check = pedido.substring(0, pedido.indexOf(S));
            // No verification sends "null" and return-only verification sends "sha1". Full
            // verification sends ConfereDados.digito of the rest of the request with 8.
            String esperado = rotulo == R.string.c15_sem_verif ? "null" : rotulo == R.string.c15_so_no_retorno ? "sha1"
                    : ConfereDados.digito(pedido.substring(pedido.indexOf(S) + 1), 8);
            // The label's text is the assertion message, so a failure names the mode that broke.
            assertEquals(main.getString(rotulo), esperado, check);
        }
    }

    /** A spoilt digest (request, then reply) gets -2 and is retried; three in a row give the data error. */
    @Test
    public void badDigestIsRetried() throws Exception {
        srv.registra("a1b2c3d4");
        configura(porta, R.string.c15_com_verif);
        // With n = 2, the first exchange has its request spoilt and the second its reply. The
        // third passes untouched, so the read succeeds after two retries.
        MainActivity.porta = rele(2);
        LerServidor ler = new LerServidor(main);
        assertEquals("Bebidas", ler.lerColuna("SELECT nome FROM grupos WHERE id = ?", new String[]{"1"}));
        assertEquals(1, ler.getResposta());

        // The first relay is closed before the next one takes over.
        rele.close();
        // With n = 3, the third exchange is spoilt as well, so all three tries fail and the read
        // gives null with -2.
        MainActivity.porta = rele(3);
        ler = new LerServidor(main);
        assertNull(ler.lerColuna("SELECT nome FROM grupos WHERE id = ?", new String[]{"1"}));
        assertEquals(-2, ler.getResposta());
        assertEquals("Erro nos dados, não foi possível receber os dados corretamente.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Op 40 takes the lowest free slot (ctrreg 0), appending 60 when none is free, and returns its id. */
    @Test
    public void slotAllocationReturnsLowestFreeId() throws Exception {
        srv.registra("a1b2c3d4");
        configura(porta, R.string.c15_sem_verif);
        // With no free slot, 60 rows are appended and the lowest, id 1, is taken for account 3
        // with quantity 2.0 and ctrreg 1.
        assertEquals(1, comanda(3));
        assertEquals("60", srv.consulta("SELECT COUNT(*) FROM comanda"));
        assertEquals("3|2.0|1", srv.consulta("SELECT id_conta || '|' || quantidade || '|' || ctrreg FROM comanda WHERE id = 1"));
        assertEquals("1", srv.consulta("SELECT aberta FROM contas WHERE id = 3")); // trigger update_comanda_ctrreg_1
        // Id 1 is taken, so the next lowest free slot is 2.
        assertEquals(2, comanda(4));
        srv.executa("UPDATE comanda SET ctrreg = 0 WHERE id = 1");
        // Setting id 1 back to ctrreg 0 makes it the lowest free slot again.
        assertEquals(1, comanda(4));
        srv.executa("UPDATE comanda SET ctrreg = 1");
        // With every row in use, another 60 are appended, and the first of them, 61, is returned.
        // That leaves 120 rows.
        assertEquals(61, comanda(4));
        assertEquals("120", srv.consulta("SELECT COUNT(*) FROM comanda"));
    }

    private int comanda(int conta) {
        LerServidor ler = new LerServidor(main);
        String[] cols = {"id_conta", "id_produto", "quantidade", "preco", "ctrreg"};
        String[] vals = {String.valueOf(conta), "1", "2", "4.0", "1"};
        // Saves one order line for the given account, with product 1, quantity 2 and price 4.0.
        // salvaRegistro must report 1.
        assertEquals(1, ler.salvaRegistro(vals, "comanda", cols, "id = ?", new String[]{"%1$s ctrreg"}));
        // The slot id chosen by the server, read from the reply to the save.
        return ler.retornoCliente();
    }

    /** Server settings through the menu's screen, then its link test; returns the dialog shown. */
    private AlertDialog configura(int p, int rotulo) {
        // Opens the settings screen through the options menu, then builds it from the intent main
        // started.
        shadowOf(main).clickMenuItem(R.id.menu_com_servidor);
        Config_Comun_Server cfg = Robolectric.buildActivity(Config_Comun_Server.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) cfg.findViewById(R.id.editIP)).setText("127.0.0.1");
        ((EditText) cfg.findViewById(R.id.editPorta)).setText(String.valueOf(p));
        Spinner sp = cfg.findViewById(R.id.spinner1);
        // Selects the entry whose text equals the label. If none matches, the spinner keeps its
        // default choice.
        for (int i = 0; i < sp.getCount(); i++)
            if (sp.getItemAtPosition(i).equals(main.getString(rotulo))) sp.setSelection(i);
        cfg.findViewById(R.id.btnTestarComun).performClick();
        // Whatever dialog the link test showed last.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A relay to the stand-in that spoils the digest of the first n checked exchanges: the request's, then the reply's. */
    private int rele(int n) throws IOException {
        // Kept in a field so tearDown and badDigestIsRetried can close it. Listens on loopback
        // only.
        rele = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        ServerSocket ss = rele;
        Thread t = new Thread(() -> {
            // k counts connections, and each connection carries one request and its reply: a UTF
            // string out, then an int, a UTF string and an int back. Below n, even k spoils the
            // request and odd k spoils the reply.
            for (int k = 0; ; k++) {
                try (Socket c = ss.accept(); Socket s = new Socket(InetAddress.getLoopbackAddress(), porta)) {
                    String pedido = new DataInputStream(c.getInputStream()).readUTF();
                    // Changes the first character of the check prefix: '0' becomes "1" and any
                    // other character becomes "0".
                    if (k < n && k % 2 == 0) pedido = (pedido.charAt(0) == '0' ? "1" : "0") + pedido.substring(1);
                    new DataOutputStream(s.getOutputStream()).writeUTF(pedido);
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    int cod = in.readInt();
                    String texto = in.readUTF();
                    int ret = in.readInt();
                    // Appending "x" to the reply text makes it no longer match its digest.
                    if (k < n && k % 2 == 1) texto += "x";
                    DataOutputStream out = new DataOutputStream(c.getOutputStream());
                    out.writeInt(cod);
                    out.writeUTF(texto);
                    out.writeInt(ret);
                } catch (IOException e) {
                    return;
                }
            }
        });
        // A daemon thread cannot keep the test JVM alive if the relay is never closed.
        t.setDaemon(true);
        t.start();
        return rele.getLocalPort();
    }
}
