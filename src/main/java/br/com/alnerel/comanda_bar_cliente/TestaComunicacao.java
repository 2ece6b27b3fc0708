/*
 * Checks in two stages whether the device can reach the server, and leaves a title and a message
 * about the outcome for the caller to read. testaWiFi accepts either a connected WiFi or an active
 * hotspot on this phone. testaAmbos tries the server exchange in testaSocket only after that first
 * stage passes. Each test overwrites titulo and mensagem, so the getters report the last test run
 * and return null before any test has run.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Context;
import android.net.wifi.WifiManager;

import classes.Cliente;

import java.io.IOException;
import java.lang.reflect.Method;

public class TestaComunicacao {

    /**
     * Used for string resources and for the WiFi system service.
     */
    private final Context context;
    private String mensagem;
    private String titulo;

    public TestaComunicacao(Context context){
        this.context=context;
        mensagem =null;
        titulo =null;
    }


    public String mensagem() { return mensagem;}
    public String titulo() { return titulo;}


    /**
     * Returns true when WiFi is connected, or, failing that, when the hotspot is on. titulo and
     * mensagem are set on every outcome, and the hotspot text replaces the disconnected text only
     * when the hotspot check succeeds.
     */
    public boolean testaWiFi(){
        //--------------------------------------------
        // testa conexão com a rede WiFi
        //--------------------------------------------
        boolean retorno;

        WifiUtils testarWifi = new WifiUtils(context);

        retorno = testarWifi.isConnected();

        titulo= context.getString(R.string.gg_wifi);
        if (retorno){
            mensagem= context.getString(R.string.c14_wifi_conectado);

        }else{
            mensagem= ">> " + context.getString(R.string.c14_wifi_desconectado) + " <<";
        }


        if (!retorno) {
            retorno = isHotspotEnabled();  // testa compartilhamento (tethering tb conhecido como HotSpot) //
            if (retorno){
                titulo= "HotSpot";
                mensagem= "Smartphone servidor está roteando.";
            }
        }


        return retorno;
    }

    /**
     * When the network stage fails the socket is never tried, so false comes back with the WiFi
     * title and message still in place.
     */
    public boolean testaAmbos(){
        //--------------------------------------------
        // Testa WiFi e Socket
        //--------------------------------------------

        boolean retorno,retorno2;
        retorno=false;

        retorno2 = testaWiFi();

        if (retorno2){
            retorno= testaSocket();
        }


        return retorno;
    }


    /**
     * Returns true only when Cliente.enviar answers 1 for the communication-test code. Any other
     * reply, or a RuntimeException or IOException, gives false and a failure message that ends
     * with the error text.
     */
    public boolean testaSocket(){
        //--------------------------------------------
        // processa teste, conexão com o servidor
        //--------------------------------------------
        boolean retorno;
        int retorno_processamento = -1;
        String msg_erro= context.getString(R.string.gg_erro) + ": ";

        retorno =  true;

        int versaoServer = 0;
        try {
            // The wait is never below 2000: a configured timeout of 500 becomes 2000, while 5000
            // stays 5000.
            int tempo= Math.max(MainActivity.timeout, 2000);
            Cliente socketClient = new Cliente(MainActivity.ip, MainActivity.porta, tempo, 512);
            retorno_processamento = socketClient.enviar(Const.TESTE_COMUNICACAO);
            if (retorno_processamento == 1)
                versaoServer = socketClient.retornoCliente();
        } catch (RuntimeException | IOException e) {
            msg_erro = e.getMessage();
        }

        if (retorno_processamento == 1){
            titulo = context.getString(R.string.c14_tit_comun_ok);
            mensagem = context.getString(R.string.c14_msg_comun_ok);
            // Example: if the required version is 5, a reply of 3 appends the update notice, while
            // 5 or 7 append nothing. A 0, meaning no version was read, also appends nothing.
            if (versaoServer > 0 && versaoServer < Const.VERSAO_DATASERVER)  // versão do servidor pode ser maior que a requerida //
                mensagem = mensagem + context.getString(R.string.c14_atualizar_versaoDS) + " " + versaoServer + ".";
        }else{
            retorno = false;
            titulo = context.getString(R.string.c14_tit_comun_falhou);
            mensagem = context.getString(R.string.c14_msg_comun_falhou) + "\r\n\n" + msg_erro + ".";
        }

        if (retorno_processamento != 1) retorno = false;

        return retorno;
    }


    /**
     * Looks up the WifiManager method isWifiApEnabled by reflection and invokes it. A missing
     * method, denied access or any other exception yields false.
     */
    private boolean isHotspotEnabled() {
        //--------------------------------------------
        // testa Hotspot WiFi (Compartilhamento)
        //--------------------------------------------
        try {
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            if(wifiManager != null)
            {
                final Method method = wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
                method.setAccessible(true);
                return (Boolean) method.invoke(wifiManager);
            } else return  false;
        } catch (Exception e) {
            return false;
        }
    }

}
