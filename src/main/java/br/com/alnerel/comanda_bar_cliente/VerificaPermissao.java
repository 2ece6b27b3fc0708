/*
 * Checks the runtime permissions needed for Bluetooth or for reading images, choosing them by
 * Android API level, and requests any that are missing. permissao_concedida starts true and turns
 * false when a request is sent. onRequestPermissionsResult sets it again and also stores and shows
 * a granted or denied message for the request code. Because the request is asynchronous, the flag
 * read right after a check shows only whether a request was needed.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Built around a passed-in context. Requests cast that context to Activity, so callers must pass
 * an Activity. The answer to a request goes to that Activity; CopiaImagem hands it to
 * onRequestPermissionsResult here.
 */
public class VerificaPermissao extends AppCompatActivity {

    /**
     * Used for permission checks, resource strings and message boxes, and cast to Activity when
     * requesting.
     */
    private final Context context;

    private boolean permissao_concedida=true;
    /**
     * Stays empty until a result for a known request code arrives.
     */
    private String mens_retorno = "";

    //---------- constantes ---------------
    private static final int IMAGE_PERMISSION_CODE = 101;
    /**
     * Request codes that tie a result back to either the Bluetooth check or the image check.
     */
    private static final int BLUETOOTH_PERMISSION_CODE = 102;


    public VerificaPermissao(Context context){
        permissao_concedida = true;
        mens_retorno = "";
        this.context = context;
    }


    public boolean permissaoConcedida(){return permissao_concedida;}
    public String mensagem(){return mens_retorno;}



    /*******************************************
    * processamento do Bluetooth
     ******************************************/
    public void checkAndRequestPermissionsBlueTooth() {
        // On API 31 and higher only BLUETOOTH_CONNECT is checked. Below that, both BLUETOOTH and
        // BLUETOOTH_ADMIN are checked, and any that is missing goes into the same single request.
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {   // API>=31 //
            if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.BLUETOOTH_CONNECT);
            }

        } else {   // API<31 //
            if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.BLUETOOTH);
            }
            if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.BLUETOOTH_ADMIN);
            }
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // The request is asynchronous, so there is no permission yet; a later check sees the
            // user's answer.
            permissao_concedida = false;
            ActivityCompat.requestPermissions((Activity) this.context, listPermissionsNeeded.toArray(new String[0]), BLUETOOTH_PERMISSION_CODE);
        }else{
            permissao_concedida = true; // não necessita de permissão //
        }
    }


    /*******************************************
     * processamento de Imagens
     ******************************************/
    public void checkAndRequestPermissionsImage() {
        // On API 33 and higher READ_MEDIA_IMAGES is checked; below that, READ_EXTERNAL_STORAGE.
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {   // API>=33 (android 13) //
            if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES);
            }

        } else {   // API<33 //
            if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);

            }
        }

        if (!listPermissionsNeeded.isEmpty()) {
            permissao_concedida = false;
            ActivityCompat.requestPermissions((Activity) this.context, listPermissionsNeeded.toArray(new String[0]), IMAGE_PERMISSION_CODE);
        }else{
            permissao_concedida = true; // não necessita de permissão //
        }
    }



    /*******************************************
    * retorno das permissões
     ******************************************/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts true, so an empty grantResults array counts as granted.
        boolean permissao = true;

        if (requestCode == BLUETOOTH_PERMISSION_CODE){
            // A single denied permission in the batch makes the whole request false.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    permissao = false;
                    break;
                }
            }

            permissao_concedida = permissao;
            atr_mensagem(requestCode, permissao);
            return;
        }


        if (requestCode == IMAGE_PERMISSION_CODE){
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    permissao = false;
                    break;
                }
            }

            permissao_concedida = permissao;
            atr_mensagem(requestCode, permissao);
            return;
        }

        // Any other request code still sets the flag, but atr_mensagem has no case for it, so no
        // message is shown.
        permissao_concedida = permissao;
        atr_mensagem(requestCode, permissao);
    }


    /**
     * Picks the granted or denied string for the request code, stores it for mensagem(), and shows
     * it in an OK box on the stored context.
     */
    private void atr_mensagem(int requestCode, boolean permissao){
        //-------------------------------------------------
        // Atribui mensagem de retorno e mostra em caixa de mensagem
        //-------------------------------------------------
        switch (requestCode) {
            case IMAGE_PERMISSION_CODE:
                if (permissao)
                    mens_retorno = context.getString(R.string.concedapermissao_img);
                else
                    mens_retorno =  context.getString(R.string.negadapermissao_img);

                Message.boxOk(this.mens_retorno,context);
                break;

            case BLUETOOTH_PERMISSION_CODE:
                if (permissao)
                    mens_retorno = context.getString(R.string.concedapermissaobluetooth);
                else
                    mens_retorno = context.getString(R.string.negadapermissaobluetooth);

                Message.boxOk(this.mens_retorno,context);  // informa por caixa de mensagem //
                break;

        }
    }


}
