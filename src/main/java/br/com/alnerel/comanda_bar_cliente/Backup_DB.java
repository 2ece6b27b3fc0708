package br.com.alnerel.comanda_bar_cliente;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Screen that copies the app's internal database file to a document the user picks through the
 * system file picker.
 */
public class Backup_DB extends AppCompatActivity {

    private TextView statusTextView;
    private ActivityResultLauncher<Intent> createDbBackupLauncher;
    private String backupName, msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_db);

        ShowToolBar.setToolBar(this, 0);

        statusTextView = findViewById(R.id.statusTextView);
        Button backupButton = findViewById(R.id.backupButton);

        // The result launcher has to be registered here in onCreate, before the activity starts,
        // so it exists before the button can call launch().
        startCreateDBBackupLauncher();

        //Quando clicar no botão inicia o backup
        backupButton.setOnClickListener(v -> createBackupFile());

        // backupName is only the title suggested to the picker. The user may rename the file, so
        // the real name is read back from the returned Uri.
        backupName = Oper_Diversas.getBackupName(0);
        msg = "Nenhum local selecionado para backup:\n " + backupName;
        statusTextView.setText(msg);
    }

    /**
     * Opens the system "create document" picker. The copy itself starts only in the launcher's
     * result callback.
     */
    private void createBackupFile() {
        // Cria a intenção (Intent) para criar um novo documento
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*"); // Tipo MIME para o arquivo de backup (banco de dados)

        // Nome sugerido para o arquivo de backup
        intent.putExtra(Intent.EXTRA_TITLE, backupName);

        mensagem("Por favor, navegue até a pasta aonde deseja salvar o backup.");
        // Inicia a intenção (Intent) usando o ActivityResultLauncher
        createDbBackupLauncher.launch(intent);
    }

    private void startCreateDBBackupLauncher() {
        createDbBackupLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Back or cancel in the picker arrives here as a result other than RESULT_OK.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Uri backupFileUri = data.getData();
                            if (backupFileUri != null) {
                                msg = "Local selecionado para backup: " + Oper_Diversas.getFileNameUri(this, backupFileUri);
                                statusTextView.setText(msg);
                                // The copy runs on a worker thread so file I/O stays off the main
                                // thread. Every UI update from it goes through runOnUiThread.
                                mensagem(msg);
                                // Agora inicie o processo de backup do banco de dados interno para este backupFileUri
                                new Thread(() -> backupDatabase(backupFileUri)).start();
                            } else {
                                statusTextView.setText("Nenhum local selecionado para backup.");
                            }
                        }
                    } else {
                        statusTextView.setText("Criação de arquivo de backup cancelada.");
                    }
                });
    }

    // Local onde o backup do BD será armazenado;
    private void backupDatabase(Uri dest) {
        // Nome do banco de dados interno do Android
        File dbFile = getDatabasePath(Oper_Diversas.getInternalDBName());

        // Nothing is written to the picked document if the database file does not exist.
        if (!dbFile.exists()) {
            runOnUiThread(() -> { msg = "Banco de dados interno não encontrado para backup.";
                statusTextView.setText(msg);
                mensagem(msg);
            });
            return;
        }

        // Obter o ContentResolver para a dest
        try (InputStream in = new FileInputStream(dbFile);
             OutputStream out = getContentResolver().openOutputStream(dest)) { // Obtém um OutputStream para a dest de saída

            // openOutputStream can return null, so this is checked before any bytes are copied.
            if (out == null) {
                runOnUiThread(() ->{ msg = "Erro: Falha ao abrir stream de saída para backup.";
                                     statusTextView.setText(msg);
                                     mensagem(msg); });
                return;
            }

            // The copy goes in 1024-byte chunks. read() returns -1 at end of file, which ends the
            // loop.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            // Flushed before the success message so the text is not shown while data is still
            // buffered.
            out.flush();

            runOnUiThread(() -> { msg = "Backup do banco de dados criado com sucesso!";
                mensagem(msg);
                // The dialog shows the plain text, and the status line shows the location, e.g.
                // "...criado com sucesso em: backup.db".
                msg = msg.replace("!", " em: ") + Oper_Diversas.getFileNameUri(this, dest);
                statusTextView.setText(msg); });

        } catch (final IOException e) { // Use 'final' para a exceção capturada no runOnUiThread
            // getMessage() may be null, which appears as the text "null".
            runOnUiThread(() ->{ msg = "Erro ao criar backup do banco de dados: " + e.getMessage();
                                 statusTextView.setText(msg);
                                 mensagem(msg); });
        }
    }

    //Mensagem de interação com o operador no centro da tela.
    private void mensagem(String mensagem){ Message.boxOk(mensagem, this); }
}
