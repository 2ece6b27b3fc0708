package br.com.alnerel.comanda_bar_cliente;

import classes.ConverteComandosPrinter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Use essa class para imprimir via Wi-Fi (socket).
 * Passe a String com os dados para impressão a ser enviada para a impressora.
 *
 */
public class PrintWiFi {

    private final String ip;
    private final int porta;

    public PrintWiFi(String ip, int porta) {
        this.ip = ip;
        this.porta = porta;
    }

    @SuppressWarnings("SameParameterValue")
    public boolean imprime(String dados, String cmd_inicial, String cmd_final) throws IOException {

        Socket clientSocket = null;
        boolean impressosucesso = false;

        try {
            clientSocket = new Socket();
            // The connection attempt waits at most 2500 ms. A timeout or refusal throws
            // IOException to the caller, while an unknown host only returns false.
            clientSocket.connect(new InetSocketAddress(ip, porta), 2500);
            OutputStream outToclientSocket = clientSocket.getOutputStream();
            PrintWriter out = new PrintWriter(outToclientSocket, true);

            if (!cmd_inicial.equals("")) {
                char[] buffer = ConverteComandosPrinter.stringToCharComandos(cmd_inicial.trim());
                if (buffer != null)  out.println(buffer);
            }

            out.println(dados);
            // PrintWriter never throws on write errors; checkError tells whether the data was
            // written, not that the printer confirmed it.
            impressosucesso = !out.checkError();

            if (!cmd_final.equals("")) {
                char[] buffer = ConverteComandosPrinter.stringToCharComandos(cmd_final.trim());
                if (buffer != null)  out.println(buffer);
            }

            out.flush();
            out.close();

        } catch (UnknownHostException ignored) {

        } finally {
            if (clientSocket != null) {
                try {
                    clientSocket.close();
                } catch (IOException ignored) {
                }
            }
        }
        return (impressosucesso);
    }
}
