/*
 * Robolectric tests of the CopiaImagem screen: copying an image from the public Downloads folder,
 * downloading an image or a zip from a local HTTP server, the error messages for bad input, and
 * the image permission prompt. Every test reaches the screen from MainActivity through Outros by
 * clicking list rows. Each test then checks toasts, the screen's message text, the files under the
 * app's image folder, and the names the spinners list, both in the screen and in AlteraProduto or
 * AlteraGrupo. File names carry a per-test digit and are deleted first, so a file already on disk
 * cannot decide the outcome.
 */
package br.com.alnerel.comanda_bar_cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageTest {

    /**
     * Bytes decoded once from Base64 and used as the content of every image file and zip entry the
     * tests write. Comparing them with Arrays.equals proves that a copy is byte-for-byte.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private Application app;
    private MainActivity main;
    /**
     * downloads is the public Downloads directory that the screen lists and downloads into.
     * imagens is the app's image folder, built by putting the package name into the
     * Const.PATH_IMAGE format.
     */
    private File downloads, imagens;
    /**
     * Set only by serve. tearDown stops it, and it stays null in tests that serve nothing.
     */
    private HttpServer servidor;

    @Before
    public void setUp() throws Exception {
        // Single-user setup. The permission is granted here so that most tests copy freely; the
        // permission test denies it again before opening the screen.
        app = AppHost.prepara(false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // mkdirs makes the folder when it is absent, so the Files.write calls below have somewhere
        // to write. It simply returns false when the folder already exists.
        downloads.mkdirs();
        imagens = new File(String.format(Const.PATH_IMAGE, app.getPackageName()));
        // The starting screen that abreCopiaImagem navigates from.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once and frees its port for the next test.
        if (servidor != null) servidor.stop(0);
    }

    @Test
    public void imageFromDownloadsReachesTheProductImageList() throws Exception {
        // Cleared in both folders, so only the copy below can create the destination file.
        apaga("foto1.png");
        Files.write(new File(downloads, "foto1.png").toPath(), PNG);
        copia(abreCopiaImagem(), "foto1.png");

        // The exact toast text names the copied file.
        assertEquals("Copied file: foto1.png", ShadowToast.getTextOfLatestToast());
        assertTrue(java.util.Arrays.equals(PNG, Files.readAllBytes(new File(imagens, "foto1.png").toPath())));
        Intent it = new Intent(main, AlteraProduto.class).putExtra("id_produto", 1).putExtra("produto", "Água mineral")
                .putExtra("origem", Const.ORIGEM_CADASTRO_PRODUTOS);
        // Opens the product editor for id 1 with the extras it reads. Its spinner2 must now list
        // the copied image.
        AlteraProduto produto = Robolectric.buildActivity(AlteraProduto.class, it).setup().get();
        assertTrue(itens(produto.findViewById(R.id.spinner2)).contains("foto1.png"));
    }

    /** The URL is fetched as typed; only the file's name is lowercased. */
    @Test
    public void imageFromUrlReachesTheGroupImageList() throws Exception {
        apaga("logo2.png");
        // HttpServer matches context paths case-sensitively. So only a request for the mixed-case
        // path gets these bytes, while the files on disk are expected under the lowercased name.
        serve("/Img/Logo2.png", PNG);
        CopiaImagem tela = abreCopiaImagem();
        // getPort returns the port chosen when serve bound to port 0.
        baixa(tela, "http://127.0.0.1:" + servidor.getAddress().getPort() + "/Img/Logo2.png");

        // textMsg holds this text once the download has ended well.
        assertEquals("Successful download!", texto(tela));
        // The download lands in Downloads first, and is then copied into the image folder.
        assertTrue(new File(downloads, "logo2.png").exists());
        assertTrue(java.util.Arrays.equals(PNG, Files.readAllBytes(new File(imagens, "logo2.png").toPath())));
        Intent it = new Intent(main, AlteraGrupo.class).putExtra("id_grupo", 1).putExtra("grupo", "Bebidas");
        AlteraGrupo grupo = Robolectric.buildActivity(AlteraGrupo.class, it).setup().get();
        assertTrue(itens(grupo.findViewById(R.id.spinner1)).contains("logo2.png"));
    }

    @Test
    public void zipFromUrlIsUnzippedIntoDownloadsAndItsImagesCopied() throws Exception {
        apaga("um3.jpg");
        apaga("dois3.png");
        // A zip with three entries: one inside a subfolder, one at the root, and one that is not
        // an image. Each entry holds the same bytes.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            for (String nome : new String[]{"fotos/um3.jpg", "dois3.png", "leia3.txt"}) {
                z.putNextEntry(new ZipEntry(nome));
                z.write(PNG);
                z.closeEntry();
            }
        }
        serve("/pacote/imagens3.zip", zip.toByteArray());
        CopiaImagem tela = abreCopiaImagem();
        baixa(tela, "http://127.0.0.1:" + servidor.getAddress().getPort() + "/pacote/imagens3.zip");

        assertEquals("Successful download!", texto(tela));
        // The text entry is unzipped into Downloads but not copied as an image. The image from
        // "fotos/" ends up in the image folder under its bare name.
        assertTrue(new File(downloads, "leia3.txt").exists());
        assertTrue(new File(imagens, "um3.jpg").exists());
        assertTrue(new File(imagens, "dois3.png").exists());
        assertFalse(new File(imagens, "leia3.txt").exists());
        // The screen's own spinner is refreshed after the download and lists the extracted images,
        // not the zip.
        List<String> lista = itens(tela.findViewById(R.id.spinner1));
        assertTrue(lista.contains("um3.jpg") && lista.contains("dois3.png") && !lista.contains("imagens3.zip"));
    }

    @Test
    public void brokenZipShowsItsErrorInsteadOfSuccess() throws Exception {
        // The entry is left open on purpose; closing the ZipOutputStream finishes it.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(new ZipEntry("cinco5.png"));
            z.write(new byte[4096]);
        }
        // Keeps 40 bytes: the fixed 30-byte local header plus the 10-character name "cinco5.png".
        // The entry's compressed data is therefore cut off, and inflating runs out of input.
        serve("/quebrado5.zip", java.util.Arrays.copyOf(zip.toByteArray(), 40));
        CopiaImagem tela = abreCopiaImagem();
        baixa(tela, "http://127.0.0.1:" + servidor.getAddress().getPort() + "/quebrado5.zip");

        // The exception's message is shown in textMsg in place of the success text.
        assertEquals("Unexpected end of ZLIB input stream", texto(tela));
    }

    /** Without the images permission the screen asks for it; copies wait for the answer, which is told. */
    @Test
    public void imagePermissionIsAskedAndItsAnswerDecidesTheCopy() throws Exception {
        // Denied before the screen is built, so its creation asks for the permission.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        apaga("foto4.png");
        Files.write(new File(downloads, "foto4.png").toPath(), PNG);
        CopiaImagem tela = abreCopiaImagem();
        // The request captured now holds the requestCode and permissions that are replayed as the
        // user's answer below.
        ShadowActivity.PermissionsRequest pedido = shadowOf(tela).getLastRequestedPermission();
        copia(tela, "foto4.png");
        // Without the permission, the copy is refused with a toast and no file is written.
        assertEquals(tela.getString(R.string.negadapermissao_img), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(imagens, "foto4.png").exists());

        // Simulates the user granting the permission, using the screen's own request code.
        tela.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(tela.getString(R.string.concedapermissao_img), ShadowToast.getTextOfLatestToast());
        copia(tela, "foto4.png");
        assertTrue(new File(imagens, "foto4.png").exists());
    }

    @Test
    public void refusesNoImageEmptyOrWrongUrlAndReportsAMissingFile() throws Exception {
        // Empties Downloads so the spinner has nothing to select, and pressing Copy gives the
        // no-image message.
        for (File f : downloads.listFiles()) f.delete();
        CopiaImagem tela = abreCopiaImagem();
        tela.findViewById(R.id.btnCopy).performClick();
        assertEquals(tela.getString(R.string.msg_sem_arq_imag), ShadowToast.getTextOfLatestToast());

        // A URL of spaces only counts as empty.
        baixa(tela, "  ");
        assertEquals(tela.getString(R.string.msg_url_para_download), ShadowToast.getTextOfLatestToast());
        // A .gif address is refused with the file-type message.
        baixa(tela, "http://127.0.0.1/foto.gif");
        assertEquals(tela.getString(R.string.msg_url_tipo_arquivo), ShadowToast.getTextOfLatestToast());

        // The server answers only /outro.png, so the request for /falta.png gets HttpServer's 404.
        // The screen reports "File Not Found: " and copies nothing.
        serve("/outro.png", PNG);
        baixa(tela, "http://127.0.0.1:" + servidor.getAddress().getPort() + "/falta.png");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("File Not Found: "));
        assertFalse(new File(imagens, "falta.png").exists());
    }

    private CopiaImagem abreCopiaImagem() {
        // MainActivity row 5 opens Outros, and Outros row 6 opens CopiaImagem. Each started intent
        // is rebuilt as a real activity with setup.
        shadowOf((ListView) main.findViewById(R.id.listView1)).performItemClick(5);
        Outros outros = Robolectric.buildActivity(Outros.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf((ListView) outros.findViewById(R.id.listView1)).performItemClick(6);
        return Robolectric.buildActivity(CopiaImagem.class, shadowOf(outros).getNextStartedActivity()).setup().get();
    }

    /** Types the URL, presses Download and lets the background download and its ending run. */
    private void baixa(CopiaImagem tela, String url) throws Exception {
        // Reset, so the loop below reacts only to a toast raised by this download.
        ShadowToast.reset();
        ((EditText) tela.findViewById(R.id.editurl)).setText(url);
        tela.findViewById(R.id.btnDownload).performClick();
        // Waits at most 250 rounds of 20 ms, about 5 s, idling the main looper each round so that
        // posted progress and completion code runs. It stops early once a toast appears, or once
        // textMsg no longer ends with "/100". For example, "37/100" keeps waiting, but "Successful
        // download!" ends the loop.
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null
                && texto(tela).endsWith("/100"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void copia(CopiaImagem tela, String nome) {
        Spinner spinner = tela.findViewById(R.id.spinner1);
        // Selects the spinner position holding that name, then presses Copy.
        spinner.setSelection(itens(spinner).indexOf(nome));
        tela.findViewById(R.id.btnCopy).performClick();
    }

    private void serve(String caminho, byte[] corpo) throws Exception {
        // Bound to the loopback address on port 0, so the system picks a free port. A backlog of 0
        // uses the default.
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servidor.createContext(caminho, troca -> {
            // Sends a fixed-length 200 response with the given bytes. close ends the exchange.
            troca.sendResponseHeaders(200, corpo.length);
            troca.getResponseBody().write(corpo);
            troca.close();
        });
        servidor.start();
    }

    private void apaga(String nome) {
        // delete just returns false when a file is absent, so the helper works whether or not the
        // file exists.
        new File(imagens, nome).delete();
        new File(downloads, nome).delete();
    }

    private static String texto(CopiaImagem tela) {
        return ((TextView) tela.findViewById(R.id.textMsg)).getText().toString();
    }

    private static List<String> itens(Spinner spinner) {
        Adapter a = spinner.getAdapter();
        List<String> l = new ArrayList<>();
        // Adapter items are turned into strings, so the lists compare by their displayed names.
        for (int i = 0; i < a.getCount(); i++) l.add(a.getItem(i).toString());
        return l;
    }
}
