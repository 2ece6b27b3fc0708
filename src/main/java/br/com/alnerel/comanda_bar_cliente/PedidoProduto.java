/*
 * Builds one ticket per location from an account's order items and sends each ticket to that
 * location's output: a Wi-Fi socket printer, a Bluetooth printer, a WhatsApp message or, in
 * multi-user mode without local printing, the server. imprimePedido drives the work.
 * lerDadosPedidos first builds the ticket bodies and the parallel idsLocal list. Then, for each
 * body, lerDadosImpressao loads the printer fields and cabecalho adds the header; if a replica
 * location is set, lerDadosImpressoraReplicar overwrites the same fields and a copy is sent.
 * Printer fields, status and the Bluetooth link are shared instance state, so each block's order
 * of reads and sends matters.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.ContentValues;
import android.content.Context;

import classes.EnviaToWhatsApp;
import classes.Oper_Data;
import classes.Oper_String;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PedidoProduto {
    private final String CRLF = "\r\n";
    /**
     * Ticket width in characters; the dash line and the name line of the header are sized to it.
     */
    private final int QTCOLREL = 32;
    /**
     * A run of QTCOLREL dashes, made by turning the zero chars of a fresh array into '-';
     * reduzTracos looks for exactly this run.
     */
    private final String tracos = new String(new char[QTCOLREL]).replace("\0", "-");
    private PrintBluetooth printbt;
    private final Context context;
    private final boolean blerserver;
    private boolean salvarnumped;
    private boolean env_rel_replica;
    private boolean enviarrelatorio;
    /**
     * Index 0 tells whether the current block's main ticket was delivered and index 1 whether its
     * replica was.
     */
    private final boolean[] dadosenviados;
    /**
     * Last Bluetooth result, shared by the open, send and close helpers; any value other than 0
     * makes later sends fail until a new open.
     */
    int status;
    private String nomelocal;
    private String printer_name;
    private String encoding;
    private int numeropedido;
    private int imprimirvia;
    private int porta;
    private String ip;
    private int saltoinicial;
    private int saltofinal;
    private int id_local_replicar;
    private String mens_retorno;
    /**
     * Filled by lerDadosPedidos in the same order as the blocks it returns, one id per block.
     */
    private ArrayList<Integer> idsLocal;
    /**
     * Both stay empty, so the printer classes add no command bytes.
     */
    private final String cmd_inicial = "";
    private final String cmd_final = "";

    public PedidoProduto(Context context, boolean blerserver) {
        mens_retorno = null;
        ip = "192.168.1.180";
        porta = 9100;
        saltoinicial = 0;
        saltofinal = 2;
        imprimirvia = 1;
        printer_name = "";
        encoding = "utf-8";
        id_local_replicar = 0;
        nomelocal = "";
        dadosenviados = new boolean[2];
        enviarrelatorio = true;
        env_rel_replica = true;
        status = 0;

        this.context = context;
        this.blerserver = blerserver;
    }

    /**
     * Holds the USB notice or the message captured when a Bluetooth link closed with a nonzero
     * status; null if neither happened.
     */
    public String mensagem() {
        return mens_retorno;
    }

    /**
     * Covers only the main ticket of the last block handled, since index 0 is reset at the start
     * of each block.
     */
    public boolean dadosEnviados() {
        return dadosenviados[0];
    }

    /**
     * Imprime o Pedido.
     * Dispara envio de Mensagem para Whatsapp.
     *
     * @param id_conta     -  id da Conta a ser Impressa
     * @param nomecliente  -  Nome do Cliente para adicionar no cabeçalho de impressão
     * @param id_comanda   -  id da comanda referente a conta enviada. Se for igual a 0 imprime todos os pedidos pendentes da conta
     * @return String com a impressão dos pedidos ou null se a impressora for USB
     */
    public String imprimePedido(int id_conta, String nomecliente, int id_comanda) throws IOException {
        // This call also refills idsLocal, which the loop reads by idx_pedido, so it must run
        // first.
        String[] pedidos = lerDadosPedidos(id_conta, id_comanda);
        int id_local = 0;
        int idx_pedido = 0;
        String impressoraAberta = null;
        int via_aberta = -1;
        boolean abriu = false;
        String impressao = "";
        for (String strpedido : pedidos) {

            dadosenviados[0] = false;
            id_local = idsLocal.get(idx_pedido);
            // Loads the printer fields for this block; a replica from the previous block may have
            // overwritten them.
            lerDadosImpressao(id_comanda, id_local);

            if (MainActivity.imprimir_local) {
                // A Bluetooth link stays open across consecutive blocks for the same printer. It
                // is closed before a block that targets another printer name or another via, and
                // forgetting its name lets a later block for that printer open it again.
                if (abriu) {
                    if (!printer_name.equals(impressoraAberta) || imprimirvia != via_aberta) {
                        fechaBlueTooth();
                        abriu = false;
                        impressoraAberta = null;
                    }
                }
                if (imprimirvia == Const.VIA_BLUETOOTH) {
                    if (!printer_name.equals(impressoraAberta)) {
                        abreBlueTooth();
                        abriu = true;
                        impressoraAberta = printer_name; //diferente de nulo
                    }
                }
            }

            // Set after the open/close step, so the next block compares against this block's via.
            via_aberta = imprimirvia;

            if (imprimirvia == Const.VIA_WIFI) {
                if (!WiFiConectado()) break;
            }

            strpedido = cabecalho(nomecliente, nomelocal, numeropedido) + strpedido;

            if (imprimirvia == Const.VIA_WHATSAPP) {
                // The block ends with the dash line plus CRLF; lastIndexOf finds that final CRLF,
                // the substring drops it, and the triple backticks make WhatsApp show the text in
                // monospace so columns stay aligned.
                String strzap = reduzTracos(strpedido);
                int pos = strzap.lastIndexOf(CRLF);
                strzap = strzap.substring(0, pos).trim();
                strzap = "```" + strzap + "```";
                EnviaToWhatsApp sendtowhatsapp = new EnviaToWhatsApp(context);
                sendtowhatsapp.sendMessage(printer_name, strzap);
                // Counted as sent without any reply from sendMessage.
                dadosenviados[0] = true;

            } else {
                // The leading and trailing line counts come from the location settings and are
                // only added for printer output.
                strpedido = saltoinicial > 0 ? Oper_String.saltoLinha(saltoinicial, "") + strpedido : strpedido;
                strpedido = saltofinal > 0 ? strpedido + Oper_String.saltoLinha(saltofinal, ".") : strpedido;
            }

            //----------------------- Rotina para Replicar ---------------------
            int cref = id_local_replicar > 0 ? 1 : 0;
            // Keeps the main via, so a WhatsApp ticket is not sent again to a printer while its
            // replica still can be.
            int imp = imprimirvia;
            int idx = 0;
            int id_local_imp = id_local; //id_local impressora
            int repete;
            do {

                // When enviarrelatorio is false the main ticket is not sent, dadosenviados[0]
                // stays false and the block is marked as not printed.
                if (imp != Const.VIA_WHATSAPP && enviarrelatorio) {

                    // In multi-user mode without local printing, the server prints for the
                    // location in id_local_imp. A reply of 1 counts as sent.
                    if (MainActivity.multi_usuario && !MainActivity.imprimir_local) {  //envia para o servidor
                        LerServidor lerServidor = new LerServidor(context);
                        int e = lerServidor.imprimeTexto(strpedido, id_local_imp);
                        dadosenviados[idx] = e == 1;
                    } else {
                        if (imprimirvia == Const.VIA_WIFI) {
                            PrintWiFi printwifi = new PrintWiFi(ip, porta);
                            dadosenviados[idx] = printwifi.imprime(strpedido, cmd_inicial, cmd_final);

                        } else if (imprimirvia == Const.VIA_BLUETOOTH) {
                            dadosenviados[idx] = enviaDadosBlueTooth(strpedido);
                        } else if (imprimirvia == Const.VIA_USB) {
                            // A main printer on the USB via returns null at once, so the remaining
                            // blocks and the text built so far are dropped. A replica on USB is
                            // only left unprinted.
                            dadosenviados[idx] = false;
                            mens_retorno = context.getString(R.string.impressora_usb);
                            if (idx == 0) return null;
                        }
                    }
                }

                if (cref > 0) {
                    // Replaces printer_name, imprimirvia, ip, saltos and nomelocal with the
                    // replica location's values; the next block's lerDadosImpressao restores its
                    // own.
                    lerDadosImpressoraReplicar(id_local_replicar);

                    if (env_rel_replica) {
                        // A replica on another Bluetooth printer gets its own link.
                        if (MainActivity.imprimir_local && imprimirvia == Const.VIA_BLUETOOTH && !printer_name.equals(impressoraAberta)) {
                            if (abriu) fechaBlueTooth();
                            abreBlueTooth();
                            abriu = true;
                            impressoraAberta = printer_name;
                            via_aberta = imprimirvia;
                        }
                        id_local_imp = id_local_replicar;
                        enviarrelatorio = true;
                        // The replica label also stays in the text returned for this block.
                        strpedido = context.getString(R.string.replica) + CRLF + strpedido;
                        //pedido enviado por WhatsApp: a réplica passa a ser enviada à impressora
                        if (imp == Const.VIA_WHATSAPP) imp = 1;
                        // Trace with a replica and env_rel_replica true: the first pass has cref
                        // 1, so repete is 1, idx becomes 1 and cref 0; the second pass sends the
                        // replica, takes the else branch with repete 0, and the loop ends. Without
                        // a replica there is a single pass.
                        repete = cref;
                    } else {
                        repete = 0;
                    }
                } else {
                    repete = cref;
                }
                idx++;
                cref = repete - 1;

            } while (repete > 0);
            //-------------------------------------------------------------------

            if (dadosenviados[0]) {
                TerminaPedidos terminapedido = new TerminaPedidos(context);
                terminapedido.finalizaEnvio(salvarnumped, id_conta, id_comanda, id_local, numeropedido);

            } else {
                // The failure notice goes before the text, so the caller sees which block did not
                // print.
                strpedido = context.getString(R.string.msg_pedido_nao_impresso) + CRLF + CRLF + strpedido;
            }

            // Each block, whether it was sent or not, is appended with a blank line after it.
            impressao += strpedido + CRLF + CRLF;
            idx_pedido++;
        }
        if (abriu) fechaBlueTooth();
        return impressao;
    }

    /**
     * Reduz o tracejado por causa do zap
     */
    private String reduzTracos(String strpedido) {

        // A 23-dash line that replaces the 32-dash one in WhatsApp text.
        String tzap = new String(new char[23]).replace("\0", "-");
        strpedido = strpedido.replace(tracos, tzap);
        // Shortens these dash runs to 5 and 6 dashes; the full-width line was already replaced
        // above, so only these marked runs match.
        strpedido = strpedido.replace("*---------- ", "*----- ");
        strpedido = strpedido.replace(" ----------*", " ------*");

        return strpedido;
    }

    private String cabecalho(String nomecliente, String nomelocal, int numeropedido) {

        String operador = lerOperador(15);
        // nomelocal is cut or padded to exactly 14 chars, so with " - " and an operator of at most
        // 15 chars the line is at most 14+3+15 = 32 columns, matching QTCOLREL.
        nomelocal = nomelocal.length() > 14 ? nomelocal.substring(0, 14) : nomelocal;
        nomelocal = Oper_String.padRight(nomelocal, 14);

        String cp = context.getString(R.string.nomepedido).replace("_", " ");
        // Order 7 prints as 0007 through %04d, followed by the current date and time in the %s
        // slot.
        cp = "- " + cp + " %04d   %s -";
        String strcb;
        if (!salvarnumped)
            cp = context.getString(R.string.segunda_via) + CRLF + cp;
        strcb = String.format(cp, numeropedido, Oper_Data.getDate("dd/MM/yy HH:mm"));

        strcb = strcb + CRLF + tracos + CRLF;
        strcb = strcb + nomecliente + CRLF + nomelocal + " - " + operador + CRLF;
        strcb = strcb + tracos + CRLF;

        return strcb;
    }

    private String[] lerDadosPedidos(int id_conta, int id_comanda) {

        String sql;
        String[] args = null;
        // With id_comanda 0, every pending row of the account is taken (in multi-user mode only
        // rows with enviar = 0); otherwise just the given row.
        if (id_comanda == 0) {
            sql = MainActivity.multi_usuario ? "c.enviar = 0 AND" : "";
            sql = String.format("c.ctrreg = 1 AND %s c.pendente = 1 AND c.id_conta = ?", sql);
            args = new String[]{String.valueOf(id_conta)};
        } else {
            sql = "c.id = ?";
            args = new String[]{String.valueOf(id_comanda)};
        }
        String cmd = "SELECT id_local, quantidade, obs, nome, unidade FROM comanda AS c ";
        cmd += "INNER JOIN produtos AS p ON p.id = c.id_produto ";
        // Sorting by p.id_local keeps each location's rows together, which the grouping loop below
        // relies on.
        sql = String.format(cmd + "WHERE %s ORDER BY p.id_local, c.data", sql);


        String[] campos = {"id_local", "quantidade", "obs", "nome", "unidade"};
        ContentValues[] cv;
        // Rows come from the server or the local database depending on the constructor flag.
        if (blerserver) {
            LerServidor lerServidor = new LerServidor(context);
            cv = lerServidor.getContentValues(Const.SQL_DADOS2, sql, args, campos);

        } else {
            LerLocal lerLocal = new LerLocal(context);
            cv = lerLocal.getContentValues(sql, args, false);
        }

        List<String> pedidos = new ArrayList<>();
        idsLocal = new ArrayList<>();
        StringBuilder strpedido = new StringBuilder();
        if (cv != null) {

            int achado = -1;
            for (ContentValues regitem : cv) {
                int valor = regitem.getAsInteger("id_local");
                // A new id_local closes the previous block with a dash line; for the first row the
                // builder is still empty, so nothing is pushed. Rows with id_local 3, 3, 5 give
                // idsLocal [3, 5] and two blocks.
                if (valor != achado) {
                    achado = valor;
                    idsLocal.add(achado);
                    if (!strpedido.toString().isEmpty()) {
                        strpedido.append(tracos).append(CRLF);
                        pedidos.add(strpedido.toString());
                        strpedido = new StringBuilder();
                    }
                }
                strpedido.append(regitem.getAsString("quantidade").trim()).append(" ");
                strpedido.append(regitem.getAsString("unidade").trim()).append(" ");
                strpedido.append(regitem.getAsString("nome").trim()).append(CRLF);

                String obs = regitem.getAsString("obs").trim();
                if (!obs.isEmpty()) {
                    strpedido.append(obs).append(CRLF);
                }
            }

            // Pushes the last group; with no rows both lists stay empty and the caller's loop
            // never runs.
            if (!strpedido.toString().isEmpty()) {
                strpedido.append(tracos).append(CRLF);
                pedidos.add(strpedido.toString());
            }
        }

        return pedidos.toArray(new String[0]);
    }

    /**
     * Lê os dados cadastrados da Impressora para Replicar o Pedido
     */
    private void lerDadosImpressoraReplicar(int id_local) {

        LerDadosRelatorio dadosrelatorio = new LerDadosRelatorio(context);
        dadosrelatorio.lerlocalImpressoras(id_local);
        // Only the print settings are read here, not replicar, so a replica cannot start another
        // replica.
        imprimirvia = dadosrelatorio.imprimirVia();
        if (imprimirvia == Const.VIA_WIFI) {
            ip = dadosrelatorio.ipImpressora();
            porta = dadosrelatorio.portaImpressora();
            // A fixed name for Wi-Fi, so Bluetooth name comparisons never match it; the encoding
            // is not changed for Wi-Fi.
            printer_name = "#Via_WiFi#";
        } else {
            printer_name = dadosrelatorio.nomeImpressora().trim();
            encoding = dadosrelatorio.codificacaoCaracter();
        }

        saltoinicial = dadosrelatorio.saltoInicial();
        saltofinal = dadosrelatorio.saltoFinal();
        nomelocal = dadosrelatorio.nomeLocal();
        env_rel_replica = dadosrelatorio.enviarRelatorio();
    }

    /**
     * Lê os dados cadastrados da Impressora para imprimir o Pedido
     */
    private void lerDadosImpressao(int id_comanda, int id_local) {

        // A nonzero number stored in the row keeps salvarnumped false; otherwise the next number
        // from the location parameters is used and flagged to be saved.
        salvarnumped = false;
        numeropedido = 0;
        if (id_comanda > 0) numeropedido = lerNumeroPedido(id_comanda);

        LerDadosRelatorio dadosrelatorio = new LerDadosRelatorio(context);
        dadosrelatorio.lerParametrosPedido(id_local);
        if (numeropedido == 0) {
            numeropedido = dadosrelatorio.numeroPedido();  //número do pedido a ser salvo
            salvarnumped = true;
        }
        imprimirvia = dadosrelatorio.imprimirVia();
        if (imprimirvia == Const.VIA_WIFI) {
            ip = dadosrelatorio.ipImpressora();
            porta = dadosrelatorio.portaImpressora();
            printer_name = "#Via_WiFi#";
        } else {
            printer_name = dadosrelatorio.nomeImpressora().trim();
            encoding = dadosrelatorio.codificacaoCaracter();
        }

        saltoinicial = dadosrelatorio.saltoInicial();
        saltofinal = dadosrelatorio.saltoFinal();
        id_local_replicar = dadosrelatorio.replicar();
        nomelocal = dadosrelatorio.nomeLocal();
        enviarrelatorio = dadosrelatorio.enviarRelatorio();
    }

    private int lerNumeroPedido(int id) {
        String cmd = String.format("SELECT pedido FROM comanda WHERE id = %d", id);
        LerDadosX opdados = OpDados.getDB(context);
        String pedido = opdados.lerColuna(cmd, null);
        // Parses the text read from the pedido column.
        return Integer.parseInt(pedido);
    }

    private void abreBlueTooth() {
        //Print Bluetooth
        printbt = new PrintBluetooth(context, printer_name, encoding);
        try {
            status = printbt.openBluetooth();

        } catch (IOException e) {
            // An IOException is also reported as status 2.
            status = 2;
        }
    }

    private boolean enviaDadosBlueTooth(String strpedido) {
        //Print Bluetooth
        boolean dadosEnviados = false;
        // Sends only over a link that opened with status 0; sendData returns 0 on success or 2 on
        // a write error.
        if (status == 0) {
            try {
                status = printbt.enviaDados(strpedido, cmd_inicial, cmd_final, false);

            } catch (IOException e) {
                status = 2;
            }
        }
        if (status == 0) dadosEnviados = true;
        return dadosEnviados;
    }

    private void fechaBlueTooth() {
        printbt.closeBluetooth();
        // closeBluetooth does not change the status, so this copies the last open or send result;
        // a message is kept only for positive codes.
        status = printbt.status();
        if (status > 0) mens_retorno = printbt.mensagem();
    }

    private String lerOperador(int max_car) {
        // The first 8 chars of the device id are the key looked up in the dispositivos table.
        String id_dispositivo = MainActivity.id_dispositivo.substring(0, 8);
        LerLocal lerlocal = new LerLocal(context);

        String sql = "SELECT descricao FROM dispositivos WHERE id_dispositivo = ?";
        String[] args = new String[]{id_dispositivo};
        String operador = lerlocal.lerColuna(sql, args);
        operador = operador == null ? "" : operador.trim();
        // Trimmed again after truncation, so the cut never leaves a trailing space.
        if (operador.length() > max_car) operador = operador.substring(0, max_car).trim();
        return operador;
    }

    private boolean WiFiConectado() {
        // Checked before each block sent by Wi-Fi.
        WifiUtils wifi = new WifiUtils(context);
        return wifi.isConnected();
    }
}
