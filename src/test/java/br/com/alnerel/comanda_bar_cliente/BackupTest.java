/*
 * Drives the backup and restore screens end to end under Robolectric. Each screen is reached from
 * the main list through Outros and a yes/no box, and the system document picker is then answered
 * with a content URI registered on the shadow content resolver. Backup writes into an in-memory
 * stream that the test saves and opens as SQLite. Restore reads a saved copy of the database, and
 * the test checks both the restored row and the copy of the replaced database left in the cache
 * folder. Every test begins in single-user mode, and the last one switches to multi-user and
 * expects both rows refused.
 */
package br.com.alnerel.comanda_bar_cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import classes.Oper_Data;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    private MainActivity main;
    private File dbFile;

    @Before
    public void setUp() throws Exception {
        // Restores the static state a fresh process has and selects single-user mode before
        // MainActivity is built, so the activity starts from that state.
        AppHost.prepara(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The single-user database file; the restore tests snapshot it or feed it to the picker.
        dbFile = new File(Const.DB_PATH + "db_comanda_x.db");
    }

    @Test
    public void backupCopiesTheDatabaseToThePickedDocument() throws Exception {
        // Marks row 1 with a value that can only be in the backup if the copy was taken after this
        // update.
        AppHost.sql("UPDATE produtos SET nome = 'Antes do backup' WHERE id = 1");
        Activity tela = abreDaOutros(3, Backup_DB.class);
        tela.findViewById(R.id.backupButton).performClick();
        // Whatever the backup writes lands in this stream; the URI is only the key the shadow
        // resolver maps to it.
        ByteArrayOutputStream destino = new ByteArrayOutputStream();
        Uri uri = Uri.parse("content://docs/backup.db");
        shadowOf(main.getContentResolver()).registerOutputStream(uri, destino);
        responde(tela, Intent.ACTION_CREATE_DOCUMENT, uri);

        TextView status = tela.findViewById(R.id.statusTextView);
        // The status text reaches "sucesso" only when the copy ends, so this waits: up to 250
        // rounds of a 20 ms sleep plus a main-looper idle, about 5 seconds in all.
        for (int i = 0; i < 250 && !status.getText().toString().contains("sucesso"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Backup do banco de dados criado com sucesso em: backup.db", status.getText().toString());
        // SQLite opens a file path, not bytes, so the captured backup goes to a temp file first.
        File copia = File.createTempFile("copia", ".db");
        Files.write(copia.toPath(), destino.toByteArray());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(copia.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals("Antes do backup", db.compileStatement("SELECT nome FROM produtos WHERE id = 1").simpleQueryForString());
        }
    }

    @Test
    public void restoreReplacesTheDatabaseAndKeepsACopyOfTheOldOne() throws Exception {
        File arquivo = File.createTempFile("bkp", ".db");
        // Snapshots the database before the change below; this snapshot is the document the
        // restore will read.
        Files.copy(dbFile.toPath(), arquivo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Changed after the snapshot, so the restored database should hold the seed name and the
        // replaced one 'Mudado'.
        AppHost.sql("UPDATE produtos SET nome = 'Mudado' WHERE id = 1");

        Activity tela = abreDaOutros(4, Restaura_DB.class);
        tela.findViewById(R.id.restoreButton).performClick();
        Uri uri = Uri.parse("content://docs/bkp.db");
        shadowOf(main.getContentResolver()).registerInputStream(uri, new FileInputStream(arquivo));
        responde(tela, Intent.ACTION_OPEN_DOCUMENT, uri);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Banco de dados restaurado com sucesso!", ShadowToast.getTextOfLatestToast());
        // Row 1 of the snapshot still has its seed name, since only the later update renamed it.
        assertEquals("Água mineral", new LerLocal(main).lerColuna("SELECT nome FROM produtos WHERE id = 1", null));
        // The replaced database is expected in the cache folder as the single-user name plus "_R_"
        // and today's date in yyyyMMdd form.
        File anterior = new File(main.getCacheDir(), "db_comanda_x_R_" + Oper_Data.getDate("yyyyMMdd") + ".db");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(anterior.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals("Mudado", db.compileStatement("SELECT nome FROM produtos WHERE id = 1").simpleQueryForString());
        }
    }

    @Test
    public void pickerCancelledOrRestoreDeclinedLeavesTheDatabase() throws Exception {
        Activity backup = abreDaOutros(3, Backup_DB.class);
        backup.findViewById(R.id.backupButton).performClick();
        // Answers the create-document request with RESULT_CANCELED and no data, as when the user
        // backs out of the picker.
        shadowOf(backup).receiveResult(shadowOf(backup).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals("Criação de arquivo de backup cancelada.",
                ((TextView) backup.findViewById(R.id.statusTextView)).getText().toString());

        AppHost.sql("UPDATE produtos SET nome = 'Mudado' WHERE id = 1");
        Activity tela = abreDaOutros(4, Restaura_DB.class);
        tela.findViewById(R.id.restoreButton).performClick();
        Uri uri = Uri.parse("content://docs/outro.db");
        // A real database file is offered so the restore reaches its confirm box; declining there
        // must copy nothing.
        shadowOf(main.getContentResolver()).registerInputStream(uri, new FileInputStream(dbFile));
        responde(tela, Intent.ACTION_OPEN_DOCUMENT, uri);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining closes the screen and leaves row 1 as 'Mudado'.
        assertTrue(tela.isFinishing());
        assertEquals("Mudado", AppHost.consulta("SELECT nome FROM produtos WHERE id = 1"));
    }

    @Test
    public void backupAndRestoreAreSingleUserOnly() throws Exception {
        // Switches to multi-user, and MainActivity is rebuilt after it so the new state is in
        // force.
        AppHost.prepara(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Outros outros = Robolectric.buildActivity(Outros.class).setup().get();
        for (int pos : new int[]{3, 4}) {
            // Cleared for each position so the check sees only the toast that row raised.
            ShadowToast.reset();
            shadowOf((ListView) outros.findViewById(R.id.listView1)).performItemClick(pos);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(main.getString(R.string.c16_msg_somonouser), ShadowToast.getTextOfLatestToast());
        }
        // Neither row started a screen.
        assertEquals(null, shadowOf(outros).getNextStartedActivity());
    }

    /** Main row Outros, then the Outros row pos, confirmed in the yes/no box; returns the screen it opens. */
    private Activity abreDaOutros(int pos, Class<? extends Activity> tela) {
        // Position 5 of the main list opens Outros.
        shadowOf((ListView) main.findViewById(R.id.listView1)).performItemClick(5);
        Outros outros = Robolectric.buildActivity(Outros.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf((ListView) outros.findViewById(R.id.listView1)).performItemClick(pos);
        shadowOf(Looper.getMainLooper()).idle();
        // Accepts the yes/no box Outros shows before it starts the chosen screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent it = shadowOf(outros).getNextStartedActivity();
        assertEquals(tela.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(tela, it).setup().get();
    }

    /** The system picker's answer: the document the user chose. */
    private void responde(Activity tela, String acao, Uri uri) {
        // Pops the screen's pending for-result request, checks its action, and answers it with
        // RESULT_OK and the chosen URI as data.
        Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
        assertEquals(acao, pedido.getAction());
        shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
