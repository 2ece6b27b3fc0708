/*
 * An activity that fills a spinner with image names listed from the public Downloads folder and
 * copies the chosen one through CopyImage. It also downloads a .zip, .jpg, .jpeg or .png from a
 * typed URL into Downloads. downloadFile sets fileDestino and namefile before starting
 * DownloadFileFromURL. The task writes the bytes on a background thread and reports any failure
 * through the shared field mens. onPostExecute then either shows that error or calls
 * finalizaDownload, which unzips when needed, copies the images and refreshes the spinner. Copying
 * is refused while permissao_concedida is false.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import classes.CopyImage;
import classes.ZipManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class CopiaImagem extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private Spinner spinner1;
    private EditText editUrl;
    private ProgressBar progressBar;
    private TextView txtmsg;
    /**
     * fileDestino and namefile are written by downloadFile before the task starts. The background
     * thread writes into fileDestino, and onPostExecute hands namefile to finalizaDownload.
     */
    private File fileDestino;
    private String namefile;
    final String INI_URL = "https://www.";

    private boolean permissao_concedida = false;

    /**
     * Carries messages shared with the download task. It is reset to null in onPreExecute, so a
     * non-null value after doInBackground means the download failed.
     */
    private String mens = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copia_imagem);
        ShowToolBar.setToolBar(this, 0);

        // Permission is checked only here, in onCreate; the answer to its request arrives in
        // onRequestPermissionsResult. copiarArquivo refuses to copy while permissao_concedida is false.
        verificaPermissaoFotoImagem();
        Button btncopy = findViewById(R.id.btnCopy);
        btncopy.setEnabled(true);

        spinner1 = findViewById(R.id.spinner1);
        spinner1.setOnItemSelectedListener(this);
        editUrl = findViewById(R.id.editurl);
        editUrl.setText("https://www.download.example/image/imagens.zip");

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        txtmsg = findViewById(R.id.textMsg);

        preencheSpinner();

    }

    /**
     * When the selected spinner entry equals the literal " None", a no-image message is shown
     * instead of copying.
     */
    public void copiar_Click(View view) {
        String nomearquivo = spinner1.getSelectedItem().toString();
        if(!nomearquivo.equals( " None")){
            copiarArquivo(nomearquivo);
        }else{
            mensagem(getString(R.string.msg_sem_arq_imag));
        }
    }
    public void cancelar_Click(View view) {
        finish();
    }

    /**
     * A success message appears only when CopyImage reports true. A false result shows nothing,
     * and an IOException shows its message in a dialog.
     */
    private void copiarArquivo(String nomearquivo) {

        if (!permissao_concedida) {
            mensagem(getString(R.string.negadapermissao_img));
            return;
        }
        try {
            CopyImage c_imag = new CopyImage(this);
            if(c_imag.copiarArquivo(nomearquivo)){
                mens = "Copied file: " + nomearquivo;
                mensagem(mens);
                txtmsg.setText(mens);
            }
        } catch (IOException e) {
            mensagem(e.getMessage());
        }

    }

    /**
     * On any exception, only the message is shown, and the spinner keeps whatever adapter it had
     * before.
     */
    private void preencheSpinner() {
        try {
            File diretorio = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            CopyImage c_image = new CopyImage(this);
            ArrayList<String> itensList = c_image.listaImagens(diretorio.toString());
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, itensList);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner1.setAdapter(dataAdapter);
            txtmsg.setText("");

        } catch (Exception ex) {
            mensagem(ex.getMessage());
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void mensagem(String mess) {
        Message.boxOk( mess, this);
    }
    public void download_Click(View view) throws IOException {

        KeyboardUtils.hideKeyboard(this);

        String url;
        // The URL is trimmed and written back so the field shows exactly what is downloaded. Only
        // the checks and the file name use it lowercased.
        url = editUrl.getText().toString().trim();
        editUrl.setText(url);
        String nome = url.toLowerCase();
        if (url.isEmpty() || nome.endsWith(INI_URL)) {
            mensagem(getString(R.string.msg_url_para_download));
            return;
        }

        // The extension test uses the lowercased copy, so "PHOTO.PNG" is accepted as well as
        // "photo.png".
        if (!(nome.endsWith(".zip") || nome.endsWith(".jpg") || nome.endsWith(".jpeg") || nome.endsWith(".png"))) {
            mensagem(getString(R.string.msg_url_tipo_arquivo));
            return;
        }
        downloadFile(url) ;
    }

    private void verificaPermissaoFotoImagem() {
        VerificaPermissao permissao = new VerificaPermissao(this);
        permissao.checkAndRequestPermissionsImage();
        // The flag is read straight after the request. onRequestPermissionsResult reads it again
        // once the user answers.
        permissao_concedida = permissao.permissaoConcedida();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A new VerificaPermissao processes the result, and its answer replaces
        // permissao_concedida.
        VerificaPermissao permissao = new VerificaPermissao(this);
        permissao.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissao_concedida = permissao.permissaoConcedida();
    }
    private void downloadFile(String url) {
        txtmsg.setText("");
        // The text after the last "/", lowercased, becomes the file name in Downloads, e.g.
        // ".../image/Imagens.zip" gives "imagens.zip". FileOutputStream replaces any existing file
        // of that name.
        namefile = url.substring(url.lastIndexOf("/") + 1).toLowerCase();
        File diretorio = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        fileDestino = new File(diretorio, namefile);

        // An AsyncTask instance can run only once, so each download creates a new task.
        new DownloadFileFromURL().execute(url);

    }
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activatedProgressBar(true);
            mens = null;
        }

        @Override
        protected String doInBackground(String... param) {
            try {
                URL url = new URL(param[0]);
                // The content length comes from this connection, while the bytes are read through
                // a second stream from url.openStream().
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lengthOfFile = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                OutputStream output = new FileOutputStream(fileDestino);
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // total is a long, so total * 100 cannot overflow int for large files. For
                    // example, 512 of 2048 bytes publishes "25". An unknown length (-1) or 0
                    // publishes no progress.
                    total += count;
                    // publishing the progress....
                    if (lengthOfFile > 0) publishProgress("" + (int) ((total * 100) / lengthOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
            } catch (FileNotFoundException ef) {
                mens = "File Not Found: " + ef.getMessage();
            } catch (Exception e) {
                mens = "Exception: " + e.getMessage();
            }

            // The result is unused; success or failure is signalled only through mens.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Progress travels as strings and is parsed back into an int percentage here.
            publishProgressBar(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            activatedProgressBar(false);
            if (mens == null) {
                finalizaDownload(namefile);
            } else {
                mensagem(mens);
            }
        }
    }
    /**
     * A .zip is unzipped and each extracted .jpg, .jpeg or .png is copied. A single image is
     * copied directly. The spinner is then refilled. If unzipping fails, its error is shown and
     * nothing is copied.
     */
    private void finalizaDownload(String s_url) {

        // The default list holds just the downloaded file name; for a .zip it is replaced by the
        // names ZipManager.unzip returns.
        String[] itensList = {s_url};

        if (s_url.endsWith(".zip")) {
            try {
                itensList = ZipManager.unzip(s_url);
            } catch (IOException e) {
                txtmsg.setText(e.getMessage());
                return;
            }
        }
        for (String arqNome : itensList) {
            // The extension test here is case-sensitive; a directly downloaded file already has a
            // lowercased name.
            if (arqNome.endsWith(".jpg") || arqNome.endsWith(".jpeg") || arqNome.endsWith(".png")) {
                copiarArquivo(arqNome);
            }
        }
        // preencheSpinner clears txtmsg, so the success text must be set after it, or it would be
        // wiped.
        preencheSpinner();
        mens = "Successful download!";
        txtmsg.setText(mens);
    }
    /**
     * Values above 100 are ignored. For example, 25 with a maximum of 100 shows "25/100".
     */
    private void publishProgressBar(int valor) {
        if (valor <= 100) {
            progressBar.setProgress(valor);
            String msg = valor + "/" + progressBar.getMax();
            txtmsg.setText(msg);
        }
    }

    /**
     * With true, the bar is shown and reset to 0; with false, nothing is changed.
     */
    private void activatedProgressBar(boolean status) {
        if (status) {
            progressBar.setVisibility(View.VISIBLE);
            publishProgressBar(0);
        }
    }
}
