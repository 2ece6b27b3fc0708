/*
 * Prints a text report on the cashier-location printer and then shows the same text in a fixed
 * dialog. Each call reads the printer settings fresh through LerDadosRelatorio, replacing the
 * field defaults. The report is padded with leading and trailing line feeds. In multi-user mode
 * without local printing it goes to the server through LerServidor; otherwise it goes straight to
 * a WiFi socket printer or over Bluetooth. When WiFi is selected but not connected, a message is
 * shown and the method returns without printing or showing the dialog.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Context;

import classes.Oper_String;

import java.io.IOException;

public class ImprimeRelatorio {

    private final Context context;

    /**
     * These defaults are overwritten by lerDadosImpressao on every call with a non-empty report.
     */
    private String ip = "192.168.1.180";
    private int porta = 8080;

    private int saltoinicial = 0;
    private int saltofinal = 2;

    private String cmd_inicial = "";
    private String cmd_final = "";
    private String encoding = "utf-8";

    private int imprimirvia = 0;
    private String printername = "";
    private boolean enviarelatorio = true;

    public ImprimeRelatorio(Context context) {
        this.context = context;
    }

    public void imprimirRelatorio(String relatorio) {

        // An empty report returns before the settings are read, and no dialog is shown.
        if (relatorio.equals("")) {
            return;
        }

        lerDadosImpressao();

        if (imprimirvia == Const.VIA_WIFI) {
            // impressão via WiFi exige rede WiFi conectada
            WifiUtils wifi = new WifiUtils(context);
            if (!wifi.isConnected()) {
                mensagem(context.getString(R.string.wifiativado));
                return;
            }
        }

        // When sending is turned off, nothing is printed, but the dialog below still shows the
        // report.
        if (enviarelatorio) {

            if (saltoinicial > 0) {
                relatorio = Oper_String.saltoLinha(saltoinicial, "") + relatorio;
            }

            if (saltofinal > 0) {
                relatorio += Oper_String.saltoLinha(saltofinal, ".");
            }

            if (MainActivity.multi_usuario && !MainActivity.imprimir_local) {

                LerServidor ls = new LerServidor(context);
                ls.imprimeTexto(relatorio, 1);
            } else {

                if (imprimirvia == Const.VIA_WIFI) {
                    // imprime via WiFi
                    try {
                        PrintWiFi printer = new PrintWiFi(ip, porta);
                        printer.imprime(relatorio, cmd_inicial, cmd_final);
                    } catch (IOException e) {
                        // não foi possível imprimir
                        mensagem(e.getMessage());
                    }
                } else {
                    // imprime via Bluetooth
                    bluetoothDireto(relatorio);
                }
            }
        }

        // Shows the padded text, since relatorio was reassigned above.
        Message.boxOkFixo(null, relatorio, context);
    }

    /**
     * resposta is 0 on success and 1 when the connection could not open. An IOException sets it to
     * 2, and enviaDados may also return a nonzero value. Any nonzero value shows the printer's own
     * message.
     */
    private void bluetoothDireto(String dados) {

        int resposta = 0;
        PrintBluetooth printer = new PrintBluetooth(context, printername, encoding);

        try {
            // conecta no bluetooth
            if (printer.openBluetooth() == 0) {
                // envia dados para a impressora
                boolean linesimples = true;
                resposta = printer.enviaDados(dados, cmd_inicial, cmd_final, linesimples);
            } else {
                resposta = 1;
            }

        } catch (IOException e) {
            resposta = 2;
        }

        if (resposta > 0) {
            mensagem(printer.mensagem());
        }
    }

    /**
     * Loads the ten printer settings for the cashier location into the fields.
     */
    private void lerDadosImpressao() {

        LerDadosRelatorio ldr = new LerDadosRelatorio(context);
        ldr.lerlocalImpressoras(Const.LOCAL_CAIXA);
        printername = ldr.nomeImpressora().trim();
        enviarelatorio = ldr.enviarRelatorio();
        ip = ldr.ipImpressora();
        porta = ldr.portaImpressora();
        saltoinicial = ldr.saltoInicial();
        saltofinal = ldr.saltoFinal();
        cmd_inicial = ldr.comandoInicial();
        cmd_final = ldr.comandoFinal();
        imprimirvia = ldr.imprimirVia();
        encoding = ldr.codificacaoCaracter();
    }

    private void mensagem(String msg) {
        Message.boxOk(msg, context);
    }
}
