package br.com.alnerel.comanda_bar_cliente;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Screen that restores the database by copying a file chosen by the user over the internal
 * database file.
 */
public class Restaura_DB extends AppCompatActivity {

    private TextView statusTextView;
    private Button restoreButton;
    private String msg;

    private ActivityResultLauncher<Intent> pickDbBackupLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaura_db);
        ShowToolBar.setToolBar(this, 0);

        // Inicializa as Views
        statusTextView = findViewById(R.id.statusTextView);
        restoreButton = findViewById(R.id.restoreButton);

        // Configura o ActivityResultLauncher para o seletor de arquivos
        setupActivityResultLauncher();

        // Define o OnClickListener para o botão de restaurar
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Abre o seletor de arquivos quando o botão é clicado
                openFilePicker();
            }
        });

        msg = String.format("%s :\n",getString(R.string.msg_nenhum_arq_selecionado));
        String db_name = "db_comanda.db";
        // Builds the expected backup name for the hint. For example, "db_comanda.db" becomes
        // "db_comanda_s_?.db" in multi-user mode and "db_comanda_x_?.db" otherwise.
        msg += db_name.replace(".db",(MainActivity.multi_usuario ? "_s_?.db" : "_x_?.db"));
        msg += " (? = date)";
        statusTextView.setText(msg);
    }

    /**
     * Abre o seletor de arquivos nativo do sistema para o usuário escolher o backup.
     * Usa o Intent.ACTION_OPEN_DOCUMENT, que é o método moderno para acesso a arquivos.
     */
    private void openFilePicker() {
        // With CATEGORY_OPENABLE, the picker offers only documents that
        // ContentResolver.openInputStream can read.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Tipo de arquivo desejado (para qualquer arquivo binary, mas idealmente "application/x-sqlite3")
        intent.setType("application/octet-stream");
        // Orienta o usuário a localizar a pasta do backup.
        String msg_doc = "Por favor, navegue até a pasta onde localiza o backup.";
        // The guidance box is shown and the picker is launched right away, without waiting for the
        // box to be closed.
        mensagem(msg_doc);
        pickDbBackupLauncher.launch(intent);
    }

    /**
     * Configura o ActivityResultLauncher para lidar com o resultado da seleção do arquivo.
     */
    private void setupActivityResultLauncher() {
        // registerForActivityResult must run before the activity is started, which is why it is
        // called from onCreate.
        pickDbBackupLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A RESULT_OK with null data falls through both branches, so the status text
                    // keeps its previous value.
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Uri selectedFileUri = data.getData();
                            if (selectedFileUri != null) {
                                // Arquivo selecionado com sucesso
                                String msg0 = "Arquivo selecionado: " + Oper_Diversas.getFileNameUri(this,selectedFileUri);
                                msg = msg0;
                                statusTextView.setText(msg);
                                mensagem(msg0);
                                // Prepara a restauração (lida com a confirmação e execução)
                                showRestoreConfirmationDialog(selectedFileUri);
                            } else {
                                msg = "Nenhum arquivo selecionado.";
                                statusTextView.setText(msg);
                                mensagem(msg);
                            }
                        }
                    } else {
                        msg = "Seleção de arquivo cancelada.";
                        statusTextView.setText(msg);
                        mensagem(msg);
                    }
                });
    }

    /**
     * Solicita a confirmação do usuário antes de sobrescrever o DB atual.
     * @param backupFileUri A URI do arquivo de backup.
     */
    private void showRestoreConfirmationDialog(final Uri backupFileUri) {
        new AlertDialog.Builder(this)
                .setTitle("Confirmar Restauração")
                .setMessage("Tem certeza de que deseja restaurar o backup? Isso substituirá os dados atuais.")
                .setPositiveButton("Restaurar", (dialog, which) -> restoreDatabase(backupFileUri))
                .setNegativeButton("Cancelar", (dialog, which) -> {
                    dialog.dismiss();
                    // Cancelling closes the whole restore screen, not just the dialog.
                    this.finish();
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Executa a lógica de cópia dos dados do arquivo de backup para o DB interno.
     * Este método executa a I/O (Input/Output) na thread principal para simplicidade,
     * mas para arquivos maiores deve ser executado em uma AsyncTask.
     */
    private void restoreDatabase(Uri backupFileUri) {
        String dbName = Oper_Diversas.getInternalDBName();
        File dbFile = getDatabasePath(dbName);
        // Backup runs before the stream is opened or any byte is written, while the current
        // database file is still intact.
        backupAntesRestaurar();
        // try-with-resources closes the input stream on every path, including the early return
        // below.
        try (InputStream inputStream = getContentResolver().openInputStream(backupFileUri)) {
            if (inputStream == null) {
                runOnUiThread(() -> {
                    msg = "Falha ao abrir stream do arquivo de backup.";
                    statusTextView.setText(msg);
                    mensagem(msg);
                });
                return;
            }

            // Garante que o diretório de destino exista
            File destDir = dbFile.getParentFile();
            // Creates the databases folder when it does not exist yet, for example when no
            // database has been opened on this install.
            if (destDir != null && !destDir.exists()) {
                destDir.mkdirs();
            }

            // Abre o stream de output para um arquivo temporário, que substitui o banco de dados
            // interno só depois de copiado por inteiro
            File tmpFile = new File(dbFile.getPath() + ".tmp");
            try (FileOutputStream outputStream = new FileOutputStream(tmpFile)) {
                byte[] buffer = new byte[1024];
                int length;

                // Copia o conteúdo do backup para o DB
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.flush();
            }
            if (!tmpFile.renameTo(dbFile)) throw new IOException(tmpFile.getPath());

            // Sucesso na restauração
            runOnUiThread(() -> {
                msg = "Banco de dados restaurado com sucesso!";
                mensagem(msg);
                msg += " : " + dbFile.getAbsolutePath();
                statusTextView.setText(msg);
                // Disabled after success so the same restore cannot be repeated from this screen.
                restoreButton.setEnabled(false);
            });

        } catch (IOException e) {
            // Erro de I/O
            runOnUiThread(() -> {
                msg = "Erro ao restaurar banco de dados: " + e.getMessage();
                mensagem(msg);
                statusTextView.setText(msg);
            });
        }
    }
    private void backupAntesRestaurar(){
        Backup backup = new Backup(this);
        backup.processa_backup(3);
    }
    private void mensagem(String msg){
        Message.boxOk(msg,this);
    }
}
