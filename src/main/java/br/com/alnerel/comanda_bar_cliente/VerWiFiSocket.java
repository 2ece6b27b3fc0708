/*
 * Runs the WiFi-and-server test and, if asked, shows its title and message in an alert when it
 * fails. It stores the outcome in MainActivity.comunic_server_Ok before returning it. showAlert
 * wraps a single-button message box.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Context;

public class VerWiFiSocket {


    public static boolean seComOk(Context context, boolean mostraAlerta){
        //-----------------------------
        // Verifica se a conexão está Ok
        // retorna true (conexão Ok) ou false (erro na conexão)
        //-----------------------------
        boolean retorno;

        TestaComunicacao testaCom = new TestaComunicacao(context);

        retorno = testaCom.testaAmbos();

        if (mostraAlerta){
            if (!retorno)
                showAlert(context, testaCom.titulo(),testaCom.mensagem());
        }

        // Set on both success and failure, so the stored flag always reflects the latest check.
        MainActivity.comunic_server_Ok = retorno;

        return retorno;
    }


    public static void showAlert(Context context, String titulo, String mens){
        //----------------------------------------
        // mostra alerta
        //----------------------------------------
        Message.boxOkOnly(titulo,mens,context);

    }


}
